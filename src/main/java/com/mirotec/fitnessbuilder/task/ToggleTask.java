/*
 * An EventTask with no work of its own. It reports priority 1 and uses its ToggleState constants
 * as start and stop states. These are separate enum values from ContentTask's State constants even
 * though the names match.
 */
package com.mirotec.fitnessbuilder.task;

import org.greenrobot.eventbus.EventBus;

public class ToggleTask extends EventTask {

    public ToggleTask(EventBus bus) {
        super(bus);
    }

    @Override
    public TaskPriority getPriority() {
        return new TaskPriority(1);
    }

    @Override
    public Object getStartState() {
        return ToggleState.Start;
    }

    @Override
    public  Object getStopState() {
        return ToggleState.Stop;
    }

    public enum ToggleState {
        Start, Stop
    }
}
