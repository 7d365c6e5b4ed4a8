// Stand-in for the Chromium engine behind Mercury (org.chromium.base): CommandLine, the engine's
// switches, kept in memory.
package org.chromium.base;

import java.util.HashMap;
import java.util.Map;

public class CommandLine {
    private static CommandLine sInstance;
    private final Map<String, String> mSwitches = new HashMap<String, String>();

    public static synchronized CommandLine getInstance() {
        if (sInstance == null) {
            sInstance = new CommandLine();
        }
        return sInstance;
    }

    public synchronized void appendSwitchWithValue(String name, String value) {
        mSwitches.put(name, value);
    }
}
