// Stand-in for the galdevio root host factory: there is no root host here, so the shell runs as a plain (unprivileged) sh process.
package galdevio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class RootHostFactory {
    private static final String END_MARK = "CMD_END_MARK";

    public static RootHost create(Context context) {
        return new ProcessHost(context);
    }

    /** Runs the commands with a plain "sh" process, not a root shell. */
    static class ProcessHost implements RootHost {
        private final Context context;
        private Process process;
        private OutputStream stdin;
        private BufferedReader stdout;
        private boolean started;

        ProcessHost(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public synchronized void beginSession() throws IOException {
            close();
            process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            stdin = process.getOutputStream();
            stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            started = false;
        }

        @Override
        public boolean usesScriptFile() {
            return false;
        }

        @Override
        public synchronized void write(String command) throws IOException {
            stdin.write(command.getBytes("UTF-8"));
        }

        @Override
        public synchronized void endCommands() throws IOException {
            stdin.write("exit\n".getBytes("UTF-8"));
        }

        @Override
        public synchronized void execute() throws IOException {
            stdin.flush();
            stdin.close();
        }

        @Override
        public String readLine() throws IOException {
            BufferedReader reader = stdout;
            if (reader == null) {
                return "Finished";
            }
            if (!started) {
                started = true;
                return "Started";
            }
            String line = reader.readLine();
            if (line == null || END_MARK.equals(line.trim())) {
                return "Finished";
            }
            return line;
        }

        @Override
        public synchronized void close() {
            if (process != null) {
                process.destroy();
                process = null;
            }
            stdout = null;
        }
    }
}
