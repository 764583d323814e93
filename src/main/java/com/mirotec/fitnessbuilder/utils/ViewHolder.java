package com.mirotec.fitnessbuilder.utils;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The views of one rep row of the older tracking list (platform.adapter.RepAdapter), kept as the
 * row's tag, with the rep it shows: repId is its row in the rep table, type 1 a cardio rep and any
 * other a strength rep.
 */
public class ViewHolder {
	public long repId;
	public int type;
	public TextView tvSetNum;
	public EditText etReps;
	public EditText etWeight;
	public EditText etLevel;
	public EditText etIncline;
	public EditText etSpeed;
	public EditText etDistance;
	public EditText etCalories;
	public EditText etMinHr;
	public EditText etMaxHr;
	public ImageButton ibComment;
	public ImageButton ibAddRow;
	public ImageButton ibDeleteRow;
}
