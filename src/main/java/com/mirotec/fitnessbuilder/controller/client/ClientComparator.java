package com.mirotec.fitnessbuilder.controller.client;

import com.mirotec.fitnessbuilder.model.Client;

import java.util.Comparator;

/**
 * Stateless, so one shared instance serves every sort; clients are ordered by their
 * names (formatName), as the client list is, and non-Client arguments throw ClassCastException.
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
        return ((Client) lhs).formatName().compareTo(((Client) rhs).formatName());
    }
}
