/*
 * Serializable callback that produces a value of type R from no input.
 */
package com.mirotec.fitnessbuilder.callback;

public interface Supplier<R> extends SerializableTask {
	R get();
}
