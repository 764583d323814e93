package com.mirotec.fitnessbuilder.task;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Runs work on a background thread of its own, one piece after another. The start state is posted
 * on the bus when a piece is queued and the stop state when it has ended, so screens can refresh
 * their progress from isRunning(). A piece may carry a key, so a screen can ask whether that
 * particular work is still pending.
 */
public abstract class EventTask {

    protected final EventBus bus;
    private ExecutorService executor;
    private final Map<String, Integer> pendingKeys = new HashMap<>();
    private int pending;

    public EventTask(EventBus bus) {
        this.bus = bus;
    }

    public abstract TaskPriority getPriority();

    public abstract Object getStartState();

    public abstract Object getStopState();

    public void execute(Runnable task) {
        execute(task, null);
    }

    public void execute(final Runnable task, final String key) {
        synchronized (this) {
            pending++;
            if (key != null) {
                Integer count = pendingKeys.get(key);
                pendingKeys.put(key, count == null ? 1 : count + 1);
            }
        }
        bus.post(getStartState());
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Timber.e(e, "Task %1$s failed", key);
                } finally {
                    finished(key);
                    bus.post(getStopState());
                }
            }
        });
    }

    public synchronized boolean isRunning() {
        return pending > 0;
    }

    public synchronized boolean isRunning(String key) {
        return pendingKeys.containsKey(key);
    }

    private synchronized void finished(String key) {
        pending--;
        if (key != null) {
            int count = pendingKeys.get(key) - 1;
            if (count == 0) {
                pendingKeys.remove(key);
            } else {
                pendingKeys.put(key, count);
            }
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            final int priority = getPriority().threadPriority();
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, getClass().getSimpleName());
                thread.setPriority(priority);
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
