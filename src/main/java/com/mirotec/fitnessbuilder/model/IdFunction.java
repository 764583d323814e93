/*
 * Guava function that maps a NotificationFilter.FilterType to its int id.
 * NotificationFilter.writeToParcel uses its single shared instance to turn the type set into ids.
 */
package com.mirotec.fitnessbuilder.model;

// Maps a NotificationFilter.FilterType to its id
final class IdFunction implements com.google.common.base.Function {

    private static final IdFunction INSTANCE = new IdFunction();

    private IdFunction() {
    }

    public static com.google.common.base.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        // The cast throws ClassCastException for anything that is not a FilterType.
        return ((NotificationFilter.FilterType) input).id;
    }
}
