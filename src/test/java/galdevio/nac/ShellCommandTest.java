package galdevio.nac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellCommandTest {

    @Test
    public void runsCommandsAndReturnsTheirOutputLines() throws Exception {
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
        final int[] started = {0};
        final int[] finished = {0};
        ShellCommand shell = ShellCommand.getNacShellCommandInstance(RuntimeEnvironment.getApplication());
        shell.setResponseCallBack(new ShellCommand.ShellCommandResponseEx() {
            @Override
            public void onShellCommandResponse(int id, String line) {
                lines.add(id + ":" + line);
            }

            @Override
            public void onShellCommandResponseStarted(int id) {
                started[0]++;
            }

            @Override
            public void onShellCommandResponseFinished(int id) {
                finished[0]++;
            }
        });

        shell.addCommand("echo", "first").addCommand("echo", "second").exec(7);
        shell.waitResponse(7);

        assertFalse(shell.hasExecError());
        assertEquals(java.util.Arrays.asList("7:first", "7:second"), lines);
        assertEquals(1, started[0]);
        assertEquals(1, finished[0]);

        // The queue was cleared: a second batch reports only its own output.
        lines.clear();
        shell.addCommand("echo", "again").syncExec();
        assertEquals(Collections.singletonList("-1:again"), lines);
        assertTrue(finished[0] == 2);
    }

    @Test
    public void waitResponseReturnsAtItsTimeoutAndEndsTheRead() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        ShellCommand shell = ShellCommand.getNacShellCommandInstance(RuntimeEnvironment.getApplication());
        shell.setResponseCallBack(new ShellCommand.ShellCommandResponseEx() {
            @Override
            public void onShellCommandResponse(int id, String line) {
            }

            @Override
            public void onShellCommandResponseStarted(int id) {
            }

            @Override
            public void onShellCommandResponseFinished(int id) {
                finished.countDown();
            }
        });

        shell.addCommand("sleep", "2").exec(3);
        long start = System.currentTimeMillis();
        shell.waitResponse(3, 200);

        assertTrue(System.currentTimeMillis() - start < 1500);
        assertTrue(shell.hasExecError());
        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }
}
