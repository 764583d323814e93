/*
 * Builder contract; buildObject returns build's result typed as Object.
 */
package com.mirotec.fitnessbuilder.model;

public interface Buildable<T> {

    T build();

    default Object buildObject() {
        return build();
    }

}
