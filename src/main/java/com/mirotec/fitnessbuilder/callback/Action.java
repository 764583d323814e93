/*
 * Serializable no-argument callback that runs only for its side effects.
 */
package com.mirotec.fitnessbuilder.callback;

public interface Action extends SerializableTask {
	void execute();
}
