/*
 * Empty activity: it sets no content view and does nothing beyond the base onCreate.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

public class EmailOptions extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
