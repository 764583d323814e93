/*
 * Serializable callback that receives one value of type T and returns nothing.
 */
package com.mirotec.fitnessbuilder.callback;

public interface Consumer<T> extends SerializableTask {
	void accept(T value);
}
