package com.lenovo.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskSchedulerTest {

    @Test
    public void waitingBackgroundTasksRunByPriorityAndUiTasksOnTheUiThread() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        final CountDownLatch busy = new CountDownLatch(4);
        final CountDownLatch releaseOne = new CountDownLatch(1);
        final CountDownLatch releaseRest = new CountDownLatch(1);
        // Four tasks hold the four pool threads, so the next ones wait in the queue.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch release = i == 0 ? releaseOne : releaseRest;
            scheduler.post(new PrioritizedTask(PrioritizedTask.PRIORITY_HIGH + 1) {
                @Override
                public void runSafely() {
                    busy.countDown();
                    try {
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        assertTrue(busy.await(5, TimeUnit.SECONDS));

        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(3);
        String[] names = {"low", "high", "default"};
        int[] priorities = {PrioritizedTask.PRIORITY_LOW, PrioritizedTask.PRIORITY_HIGH, PrioritizedTask.PRIORITY_DEFAULT};
        for (int i = 0; i < 3; i++) {
            final String name = names[i];
            scheduler.post(new PrioritizedTask(priorities[i]) {
                @Override
                public void runSafely() {
                    order.add(name);
                    done.countDown();
                }
            });
        }
        // A single free thread takes the waiting tasks one at a time, highest priority first.
        releaseOne.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        releaseRest.countDown();
        assertEquals(Arrays.asList("high", "default", "low"), order);

        final List<Boolean> onUi = new ArrayList<Boolean>();
        scheduler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                onUi.add(Looper.myLooper() == Looper.getMainLooper());
                throw new IllegalStateException("a failing task does not stop the thread");
            }
        }, 100);
        scheduler.schedule(new SafeRunnable() {
            @Override
            public void runSafely() {
                onUi.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(true, true), onUi);
    }
}
