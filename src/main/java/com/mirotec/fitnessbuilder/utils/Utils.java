package com.mirotec.fitnessbuilder.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the older screens: sizes, the image folders, and the text of suggested and past
 * reps.
 */
public class Utils {

	/** rep type 1 is cardio, any other strength (as in the older tables) */
	private static final int TYPE_CARDIO = 1;

	private Utils() {
	}

	public static int dipToPixels(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * A Date whose time of day in the default time zone is the elapsed time, for an "HH:mm:ss"
	 * format: 90000 ms gives 00:01:30.
	 */
	public static Date getDateFromMilliseconds(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		return new Date(calendar.getTimeInMillis() + milliseconds);
	}

	/** The folder images of this kind are kept in, made when missing. */
	public static File getRootStorageDirectory(Context context, FBImageInfo.ImageType imageType) {
		File dir = new File(new File(context.getFilesDir(), "images"), imageType.name().toLowerCase(Locale.US));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Pictures taken on the device wait here until the sync uploads them. */
	public static File getWaitingToUploadDirectory(Context context) {
		File dir = new File(context.getFilesDir(), "waiting_to_upload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Gives a list inside a scrolling view the height of all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static void showNotConnected(Context context) {
		Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
	}

	/** "push ups for life" becomes "Push Ups For Life". */
	public static String toTitleCase(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean startOfWord = true;
		for (char ch : text.toCharArray()) {
			if (Character.isWhitespace(ch)) {
				startOfWord = true;
				sb.append(ch);
			} else if (startOfWord) {
				sb.append(Character.toTitleCase(ch));
				startOfWord = false;
			} else {
				sb.append(Character.toLowerCase(ch));
			}
		}
		return sb.toString();
	}

	/** The suggested sets of a screen as HTML, one set a line: "Suggested:<br>1. 10 x 50". */
	public static String formatSuggestedReps(List<SuggestedReps> reps) {
		StringBuilder sb = new StringBuilder("<b>Suggested:</b>");
		int set = 1;
		for (SuggestedReps rep : reps) {
			sb.append("<br>").append(set++).append(". ");
			if (rep.type == TYPE_CARDIO) {
				sb.append(formatCardio(rep.time, rep.level, rep.incline, rep.speed, rep.distance, rep.calories,
						rep.minHr, rep.maxHr));
			} else {
				sb.append(formatStrength(rep.rep, rep.weight));
			}
			if (!TextUtils.isEmpty(rep.comment)) {
				sb.append(" (").append(TextUtils.htmlEncode(rep.comment)).append(')');
			}
		}
		return sb.toString();
	}

	/**
	 * Past sets as HTML, newest first as the cursor gives them, at most maxSets of them; each
	 * workout day starts a line with its date. An empty cursor gives an empty string.
	 */
	public static String formatHistoryReps(Cursor c, int maxSets) {
		StringBuilder sb = new StringBuilder();
		if (c == null) {
			return "";
		}
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		String lastDay = null;
		int count = 0;
		while (c.moveToNext() && count < maxSets) {
			String day = dateFormat.format(new Date((long) (getDouble(c, "dateArchived") * 1000)));
			if (!day.equals(lastDay)) {
				sb.append(sb.length() == 0 ? "<b>History:</b><br>" : "<br>").append(day).append(": ");
				lastDay = day;
			} else {
				sb.append(", ");
			}
			if (getInt(c, "type") == TYPE_CARDIO) {
				sb.append(formatCardio(getInt(c, "time"), getFloat(c, "level"), getFloat(c, "incline"),
						getFloat(c, "speed"), getFloat(c, "distance"), getFloat(c, "calories"),
						getFloat(c, "min_hr"), getFloat(c, "max_hr")));
			} else {
				sb.append(formatStrength(getInt(c, "rep"), getFloat(c, "weight")));
			}
			count++;
		}
		return sb.toString();
	}

	private static String formatStrength(int rep, float weight) {
		return weight > 0 ? rep + " x " + number(weight) : String.valueOf(rep);
	}

	private static String formatCardio(int seconds, float level, float incline, float speed, float distance,
			float calories, float minHr, float maxHr) {
		StringBuilder sb = new StringBuilder(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
		appendValue(sb, "level", level);
		appendValue(sb, "incline", incline);
		appendValue(sb, "speed", speed);
		appendValue(sb, "distance", distance);
		appendValue(sb, "calories", calories);
		if (minHr > 0 || maxHr > 0) {
			sb.append(", HR ").append(number(minHr)).append('-').append(number(maxHr));
		}
		return sb.toString();
	}

	private static void appendValue(StringBuilder sb, String name, float value) {
		if (value > 0) {
			sb.append(", ").append(name).append(' ').append(number(value));
		}
	}

	private static String number(float value) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);
		return nf.format(value);
	}

	private static int getInt(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}

	private static float getFloat(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getFloat(index);
	}

	private static double getDouble(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getDouble(index);
	}
}
