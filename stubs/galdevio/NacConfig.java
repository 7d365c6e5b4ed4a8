// Stand-in for the galdevio host's build config: debug logging is off.
package galdevio;

public class NacConfig {
    public static boolean isDebug() {
        return false;
    }
}
