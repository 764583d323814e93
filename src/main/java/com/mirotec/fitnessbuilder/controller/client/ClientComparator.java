package com.mirotec.fitnessbuilder.controller.client;

import com.mirotec.fitnessbuilder.model.Workout4;

import java.util.Comparator;

/**
 * Stateless, so one shared instance serves every sort; ordering comes entirely from
 * SelectClientsFragment.access$2100, and non-Workout4 arguments throw ClassCastException.
 */
final class ClientComparator implements Comparator {

    private static final ClientComparator instance = new ClientComparator();

    private ClientComparator() {
    }

    /**
     * Get the shared comparator instance.
     */
    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return SelectClientsFragment.access$2100((Workout4) lhs, (Workout4) rhs);
    }
}
