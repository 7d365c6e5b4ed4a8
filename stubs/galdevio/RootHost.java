// Stand-in for the galdevio root host (a device's root shell channel): the session contract ShellCommand drives.
package galdevio;

import android.content.Context;

import java.io.IOException;

public interface RootHost {
    Context getContext();

    /** Opens the shell for one batch of commands. */
    void beginSession() throws IOException;

    /** Whether commands go through a script file instead of being written one by one. */
    boolean usesScriptFile();

    void write(String command) throws IOException;

    /** No more commands follow in this session. */
    void endCommands() throws IOException;

    void execute() throws IOException;

    /** The next output line, or null when none is ready; "...Started"/"...Finished" mark the ends. */
    String readLine() throws IOException;

    void close();
}
