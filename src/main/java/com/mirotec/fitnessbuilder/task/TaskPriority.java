package com.mirotec.fitnessbuilder.task;

/**
 * Priority of an EventTask's worker thread, from 1 (lowest, Thread.MIN_PRIORITY) to 10.
 */
public class TaskPriority {

    public final int value;

    public TaskPriority(int value) {
        this.value = value;
    }

    int threadPriority() {
        return Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, value));
    }
}
