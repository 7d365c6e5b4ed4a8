/*
 * Calls the logger's verbose, debug, info, error and warn methods with an empty string, in that
 * order, and declares five static methods with empty bodies.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

public class LogStubTwo {

    public static void logAllLevels() {
        Logger.verbose("");
        Logger.debug("");
        Logger.info("");
        Logger.error("");
        Logger.warn("");
    }

    public static void reserveOne() {}

    public static void reserveTwo() {}

    public static void reserveThree() {}

    public static void reserveFour() {}

    public static void reserveFive() {}

}
