/*
 * A single shared event sink whose log methods accept events and do nothing with them.
 */
package unnamed;

public final class Tracker {

  public static final Tracker INSTANCE = new Tracker();

  public void log(Object event) {
  }

  public void log(Object event, String value) {
  }

  private Tracker() {}
}
