/*
 * Serializable callback that maps one input of type T to a result of type R.
 */
package com.mirotec.fitnessbuilder.callback;

public interface Function<T, R> extends SerializableTask {
	R apply(T input);
}
