/*
 * Shows a "More Options" list dialog and starts the screen that matches the tapped entry.
 * getInstance stores a pro flag in the fragment arguments, and onCreateDialog reads it back to
 * pick one of two label arrays. The pro array is the normal one with "Nutrition" added in front.
 * The click handler finds the label at the tapped index in that same array and matches it by
 * string. Most labels open the in-app More activity with a page URI, two open external landing
 * pages, and the rest open About or News.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.More;
import com.mirotec.fitnessbuilder.activity.News;
import com.mirotec.platform.About;

public class MoreDialog extends DialogFragment {

	private final String[] normal = new String[] {
			"FitnessClass",
			"News", "Facebook", "Twitter", "Extras", "Help", "Guide"
	};

	private final String[] pro = new String[] {
			"Nutrition",
			"FitnessClass",
			"News", "Facebook", "Twitter", "Extras", "Help", "Guide"
	};

	/**
	 * Filled from the arguments in onCreateDialog; the click listener reads it again, so both use
	 * the same array.
	 */
	boolean isPro = false;

	/**
	 * The flag goes into the arguments rather than a field, so it comes back when the framework
	 * recreates the fragment.
	 */
	public static MoreDialog getInstance(boolean isPro) {
		MoreDialog f = new MoreDialog();
		Bundle b = new Bundle();
		b.putBoolean("isPro", isPro);
		f.setArguments(b);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		isPro = (getArguments() != null) ? getArguments().getBoolean("isPro", false) : false;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("More Options");
		builder.setItems((isPro ? pro : normal), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String value = isPro ? pro[item] : normal[item];
				if ("Nutrition".equals(value)) {
					// The page URI is passed as intent data for the More activity to load inside
					// the app.
					Intent intent = new Intent(getActivity(), More.class);
					intent.setData(Uri.parse("http://www.fitness-app.example/more/nutrition/index.html"));
					startActivity(intent);
				}
				else
				if ("Facebook".equals(value)) {
					// The URL comes from a string resource and is sent with ACTION_VIEW, so
					// whatever app handles that URL opens it.
					String url = getActivity().getString(R.string.facebook_landing);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
				else if ("Twitter".equals(value)) {
					String url = getActivity().getString(R.string.twitter_landing);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
				else if ("Extras".equals(value)) {
					Intent intent = new Intent(getActivity(), More.class);
					intent.setData(Uri.parse("http://www.fitness-app.example/more/extras/index.html"));
					startActivity(intent);
				}
				else if ("Guide".equals(value)) {
					Intent intent = new Intent(getActivity(), About.class);
					// CLEAR_TOP brings an About already in the task forward and finishes the
					// activities above it, instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else if ("Help".equals(value)) {
					Intent intent = new Intent(getActivity(), More.class);
					intent.setData(Uri.parse("http://www.fitness-app.example/more/help_android/index.html"));
					startActivity(intent);
				}
				else if ("FitnessClass".equals(value)) {
					Intent intent = new Intent(getActivity(), More.class);
					intent.setData(Uri.parse("http://www.fitness-app.example/more/fitnessclass_android.html"));
					startActivity(intent);
				}
				else if ("News".equals(value)) {
					Intent intent = new Intent(getActivity(), News.class);
					startActivity(intent);
				}
			}
		});
		AlertDialog alert = builder.create();
		return alert;
    }
}
