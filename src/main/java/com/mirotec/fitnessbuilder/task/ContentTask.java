/*
 * An EventTask that runs a caller-supplied callback with the stored context, the content resolver
 * and the base task's bus. runWith wraps the callback in a CallbackRunner and passes it to
 * execute. A null callback makes the runner do nothing. The task reports priority 1 and uses the
 * constants of its State enum as start and stop states.
 */
package com.mirotec.fitnessbuilder.task;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

public class ContentTask extends EventTask {

    protected final Context context;
    protected final ContentResolver resolver;

    public ContentTask(Context context, ContentResolver resolver, EventBus bus) {
        super(bus);
        this.context = context;
        this.resolver = resolver;
    }

    public void runWith(TriConsumer<Context, ContentResolver, EventBus> callback) {
        execute(new CallbackRunner(callback));
    }

    @Override
    public TaskPriority getPriority() {
        // A new TaskPriority of 1 is built on every call rather than shared.
        return new TaskPriority(1);
    }

    @Override
    public Object getStartState() {
        return State.Start;
    }

    @Override
    public  Object getStopState() {
        return State.Stop;
    }

    public enum State {
        Start, Stop
    }

    private class CallbackRunner implements Runnable {

        final TriConsumer<Context, ContentResolver, EventBus> callback;

        public CallbackRunner(TriConsumer<Context, ContentResolver, EventBus> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // A null callback passed to runWith is tolerated here: the runner returns without
            // work.
            if (callback != null) {
                callback.accept(context, resolver, bus);
            }
        }
    }
}
