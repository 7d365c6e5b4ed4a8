package unnamed;

import com.lenovo.browser.core.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One worker of a TaskDispatcher: it sends the NetTask it is given (method, headers, body,
 * timeout) and hands its connection to the task, whose owner reads the reply; then it asks
 * the dispatcher for more and waits for the next task. setActive(false) ends it.
 */
public class WorkerThread2 extends Thread {
    private final TaskDispatcher dispatcher;
    private NetTask task;
    private volatile boolean busy;
    private volatile boolean started;
    private volatile boolean active = true;

    public WorkerThread2(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public synchronized void assign(NetTask task) {
        this.task = task;
    }

    public synchronized void wake() {
        notifyAll();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setActive(boolean active) {
        this.active = active;
        wake();
    }

    @Override
    public void run() {
        while (active) {
            NetTask next;
            synchronized (this) {
                while (task == null && active) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                next = task;
                task = null;
            }
            if (next != null) {
                send(next);
            }
            busy = false;
            if (active) {
                dispatcher.dispatchTasks();
            }
        }
    }

    private static void send(NetTask task) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            // Handed on before it connects, so that a failed send reaches the owner as the error
            // its read of the reply throws.
            task.setConnection(connection);
            connection.setRequestMethod(task.getMethod() == NetTask.METHOD_POST ? "POST" : "GET");
            if (task.getTimeout() > 0) {
                connection.setConnectTimeout(task.getTimeout());
                connection.setReadTimeout(task.getTimeout());
            }
            Map<String, String> headers = task.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = task.getBody();
            if (body != null && task.getMethod() == NetTask.METHOD_POST) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            connection.connect();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
