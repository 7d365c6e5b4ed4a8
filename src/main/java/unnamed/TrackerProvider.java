/*
 * Hands out the single Tracker instance, whatever application is passed in; the class itself
 * cannot be instantiated.
 */
package unnamed;

import android.app.Application;

public final class TrackerProvider {

  public static Tracker provide(Application application) {
    return Tracker.INSTANCE;
  }

  private TrackerProvider() {
    // Throwing here means even reflective construction fails.
    throw new AssertionError();
  }
}
