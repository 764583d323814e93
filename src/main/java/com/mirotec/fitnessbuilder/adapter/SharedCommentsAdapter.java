/*
 * Shows shared comments with formatted dates and each commenter's profile image, marking the last
 * row with a creator title. getView saves the row position before calling the superclass, because
 * SimpleAdapter's binding calls setViewImage without a position, and that method uses the saved
 * value to get the row's "user_id" for the profile image path.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedCommentsAdapter extends SimpleAdapter {

	private final FBImageDownloadQueue mImageDownloader;

	public SharedCommentsAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
	}

	private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy h:mm a");
	
	/**
	 * Only valid while getView is binding a row; setViewImage depends on it being set first.
	 */
	private int mCurrentPosition = 0;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCurrentPosition = position;
		
		View v = super.getView(position, convertView, parent);
		
		// Only the last row shows the creator title.
		if (position == getCount() - 1)
			v.findViewById(R.id.creatorTitle).setVisibility(View.VISIBLE);
		else
			v.findViewById(R.id.creatorTitle).setVisibility(View.GONE);
		
		return v;
	}
	
	@Override
	public void setViewText(TextView v, String text) {
		// The date column holds seconds since the epoch, so "1" becomes 1000 ms before formatting
		// as "MM/dd/yy h:mm a" in the default locale and time zone.
		if (v.getId() == R.id.date)
			v.setText(sdf.format(new Date(Long.parseLong(text) * 1000)));
		else 
			super.setViewText(v, text);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setViewImage(ImageView v, String imageName) {
		// Each row map must hold "user_id" as a String, which becomes the profile image path.
		String path = (String) ((HashMap<String, Object>)getItem(mCurrentPosition)).get("user_id");
		FBImageInfo imageInfo = FBImageDownloadQueue.makeSharedProfileImageInfo(imageName, path);
		mImageDownloader.setImageView(v, imageInfo, R.drawable.layer_empty_profile_small);
	}
}
