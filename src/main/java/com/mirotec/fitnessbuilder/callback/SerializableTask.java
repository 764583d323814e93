/*
 * Marker parent that makes each callback type extending it Java-serializable.
 */
package com.mirotec.fitnessbuilder.callback;

import java.io.Serializable;

public interface SerializableTask extends Serializable {
}
