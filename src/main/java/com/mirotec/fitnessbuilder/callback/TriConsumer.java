/*
 * Serializable callback that takes three values of types T1, T2 and T3 and returns nothing.
 */
package com.mirotec.fitnessbuilder.callback;

public interface TriConsumer<T1, T2, T3> extends SerializableTask {
	void accept(T1 t1, T2 t2, T3 t3);
}
