package unnamed;

/**
 * Whether the lists may be refreshed by pulling them down (a debug switch).
 */
public class PullRefreshConfig {
    public static boolean enabled = true;
}
