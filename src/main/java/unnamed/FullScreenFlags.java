/*
 * Holds one process-wide boolean flag, read and written through static accessors, with no
 * synchronization.
 */
package unnamed;

public class FullScreenFlags {

    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FullScreenFlags.enabled = enabled;
    }
}
