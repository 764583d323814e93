/*
 * Shows home-screen feed rows in two layouts chosen by the row's type column. Types 1 and 4 use
 * the item layout and every other type uses the news layout. getView reuses a recycled view only
 * when its tag matches the row's type. It also flips the ViewSwitcher root to an error child when
 * sync_status is 2. setViewText and setViewImage change the values that SimpleCursorAdapter binds
 * from the mapped columns. They format dates, trim comments and pick gender-specific thumbnails.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HomeInfoAdapter extends SimpleCursorAdapter {
	private final FBImageDownloadQueue mImageDownloader;
	private final SimpleDateFormat sdf;
	private final SimpleDateFormat sdfShort;
	private boolean mIsMale = true;

	public HomeInfoAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
		// The gender setting is read once here, so changing it later has no effect on this
		// adapter.
		mIsMale = SettingsHelper.getInstance(context).getWorkoutImageIsMale();
		sdf = new SimpleDateFormat("MMM dd, yyyy");
		// Dates are formatted in the fixed EST zone, not the device's own zone.
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));

		sdfShort = new SimpleDateFormat("MMM dd");
		sdfShort.setTimeZone(TimeZone.getTimeZone("EST"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor c = getCursor();
		// The row is selected so that its status and type can be read before the base class binds
		// it.
		c.moveToPosition(position);
		int status = c.getInt(c.getColumnIndex("sync_status"));
		int type = c.getInt(c.getColumnIndex("type"));

		// if the type has changed ... update
		if (convertView != null) {
			// The tag holds the row type recorded when the view was last used, so a mismatch means
			// the other layout is needed.
			int currentType = ((Integer) convertView.getTag()).intValue();
			// change the view if the type has changed
			if (currentType != type) {
				if (type == 1 || type == 4)
					convertView = LayoutInflater.from(mContext).inflate(R.layout.home_info_item, null);
				else
					convertView = LayoutInflater.from(mContext).inflate(R.layout.home_info_news_item, null);
			}
		} else {
			if (type == 1 || type == 4)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_info_item, null);
			else
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_info_news_item, null);
		}

		// Both layouts must have a ViewSwitcher as their root for this cast to work.
		final ViewSwitcher vs = (ViewSwitcher) convertView;
		if (status == 2) {
			vs.setDisplayedChild(1); // error view
			TextView tvError = (TextView) vs.findViewById(R.id.tvError);
			tvError.setText(c.getString(c.getColumnIndex("comment")));
		} else {
			vs.setDisplayedChild(0); // regular view
		}
		convertView.setTag(type);
		// convertView is never null here, so the base class only binds the row into it and does
		// not call newView.
		return super.getView(position, convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The base class has already moved the cursor to the row being created, so the type read
		// here belongs to that row.
		Cursor c = getCursor();
		int type = c.getInt(c.getColumnIndex("type"));
		View v;
		if (type == 1 || type == 4) {
			v = LayoutInflater.from(mContext).inflate(R.layout.home_info_item, null);
		} else {
			v = LayoutInflater.from(mContext).inflate(R.layout.home_info_news_item, null);
		}
		v.setTag(type);
		return v;
	}

	@Override
	public void setViewText(TextView v, String text) {
		if (v.getId() == R.id.tvDate) {
			if (TextUtils.isEmpty(text)) {
				v.setText("");
				return;
			}
			// only type 1 items show a date, stored in milliseconds
			Cursor c = getCursor();
			if (c.getInt(c.getColumnIndex("type")) == 1) {
				// For type 1 rows the date column holds epoch milliseconds as text.
				long date = Long.parseLong(text);
				// if this is a workout of the week
				if (c.getInt(c.getColumnIndex("sub_type")) == 1) {
					// The week runs from the start day plus six more days of 86,400,000 ms each,
					// so a start on March 3 gives "MAR 03 - MAR 09".
					long endDate = date + 86400000l * 6;
					text = String.format("%s - %s", sdfShort.format(date), sdfShort.format(endDate)).toUpperCase();
				} else {
					Date d = new Date(date);
					text = sdf.format(d).toUpperCase();
				}
			} else {
				// Every type other than 1 shows an empty date.
				text = "";
			}
		} else if (v.getId() == R.id.tvCommentTitle) {
			// The title is hidden when it has no text; the text itself is still passed to the base
			// class below.
			v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		} else if (v.getId() == R.id.tvComment) {
			Cursor c = getCursor();
			int type = c.getInt(c.getColumnIndex("type"));
			if (type == 4 || type == 1) {
				// Only the first paragraph is kept, so "Intro\nMore" becomes "Intro". A leading
				// newline (index 0) keeps the whole text.
				int i = text.indexOf("\n");
				// if there is a \n then only return the first paragraph
				if (i > 0) {
					text = text.substring(0, i);
				}
			}
		}
		super.setViewText(v, text);
	}

	@Override
	public void setViewImage(ImageView iv, String imageName) {
		// Clearing the downloader's binding stops a recycled row from getting the image it was
		// showing before.
		if (TextUtils.isEmpty(imageName)) {
			mImageDownloader.setImageView(iv, null);
			iv.setImageDrawable(null);
			return;
		}

		Cursor c = getCursor();
		int type = c.getInt(c.getColumnIndex("type"));
		if (type == 4 || type == 1) {
			String s;
			// if female and this is a male picture ... change to female
			if (mIsMale || !imageName.endsWith("_M.jpg")) {
				s = imageName;
			} else {
				s = imageName.replace("_M.jpg", "_F.jpg");
			}
			// Thumbnails are looked up by the image name with a "t_" prefix.
			FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC_HOME, "t_" + s);
			mImageDownloader.setImageView(iv, imageInfo);
			// Types 1 and 4 are also queued for download, type 2 is only bound to the view, and
			// any other type leaves the image as it is.
			mImageDownloader.setImageToDownload(imageInfo);
			iv.setBackgroundColor(Color.TRANSPARENT);
		} else if (type == 2) {
			if (!TextUtils.isEmpty(imageName)) {
				mImageDownloader.setImageView(iv, FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.NEWS_HOME, "t_"
						+ imageName));
			}

			iv.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
