/*
 * Keeps a first-in first-out list of NetTask items and a fixed pool of eight WorkerThread2 objects
 * that are created up front but started lazily. dispatchTasks gives the head of the queue to each
 * idle worker. It starts a worker's thread on its first task and wakes it on later ones. submit
 * adds a task and dispatches in one step, while enqueue only adds, so a later dispatchTasks call
 * is needed. release must be the last call, because it nulls both lists.
 */
package unnamed;

import com.lenovo.browser.core.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs and dispatches task
 */
public class TaskDispatcher {
    private static final int WORKER_COUNT = 8;
    public static final byte PRIORITY_HIGH = 1;
    public static final byte PRIORITY_NORMAL = 2;
    public static final byte PRIORITY_LOW = 3;

    private List<NetTask> pendingTasks;
    private List<WorkerThread2> workers;

    private boolean stopped = false;


    public TaskDispatcher() {
        pendingTasks = new ArrayList<NetTask>();
        workers = new ArrayList<WorkerThread2>();
        createWorkers();
    }

    private void createWorkers() {
        for (int i = 0; i < WORKER_COUNT; i++) {
            WorkerThread2 thread = new WorkerThread2(this);
            workers.add(thread);
        }
    }

    public synchronized void enqueue(NetTask request) {
        pendingTasks.add(request);
    }

    /**
     * Makes one pass over the workers, and each idle worker takes at most one task; with ten tasks
     * pending and all eight workers idle, eight are assigned and two wait for the next dispatch.
     */
    public synchronized void dispatchTasks() {
        int size = workers.size();
        for (int i = 0; i < size; i++) {
            WorkerThread2 worker = workers.get(i);
            if (!worker.isBusy()) {
                NetTask task = dequeue();
                if (task != null) {
                    // Busy is set before the task is assigned and the thread is started, so a
                    // later pass does not pick this worker again while it runs.
                    worker.setBusy(true);
                    worker.assign(task);
                    if (worker.isStarted()) {
                        worker.wake();
                    } else {
                        worker.setStarted(true);
                        worker.start();
                    }
                }
            }

        }
    }

    public synchronized void submit(NetTask task) {
        pendingTasks.add(task);
        dispatchTasks();
    }

    public synchronized NetTask dequeue() {
        try {
            if (pendingTasks.size() > 0) {
                // Removing index 0 serves tasks in arrival order; an empty queue yields null.
                return pendingTasks.remove(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public void stopWorkers() {
        for (WorkerThread2 worker : workers) {
            // This only calls setActive(false) on each worker; unlike the queue methods, it does
            // not take the dispatcher's lock.
            worker.setActive(false);
        }
    }


    public synchronized void release() {
        pendingTasks.clear();
        pendingTasks = null;
        stopWorkers();
        workers.clear();
        workers = null;
    }
}
