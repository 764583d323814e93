/*
 * Callback that takes a profile message to save, along with an async flag.
 */
package com.mirotec.fitnessbuilder.interfaces;

import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;

public interface OnSaveProfileListener {
	public void saveProfile(FitnessBuilderProtos.Profile profile, boolean async);
}
