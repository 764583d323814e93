/*
 * Shows one thumbnail per cursor row in an ImageView that newView creates. Screens that aren't
 * valid show a plus placeholder, unless the adapter is set for a system workout or the access
 * level unlocks them. Valid screens with an image name ask the shared download queue for the
 * "t_"-prefixed image. A row's type is shared if isShared is set, otherwise static for system
 * screens and custom for the rest. The background frame marks the selected position and the last
 * position.
 */
package com.mirotec.platform.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class TNGalleryAdapter extends CursorAdapter {
	private boolean mIsSystemWorkout = false;
	/**
	 * Defaults to 0, so the first thumbnail is drawn as selected until this is set.
	 */
	private int selectedItem;
	private final int mAccessLevel;
	private final FBImageDownloadQueue mImageDownloader;

	public TNGalleryAdapter(Context context, Cursor c) {
		super(context, c, 0);
		mAccessLevel = SettingsHelper.getInstance(context).getAccessLevel();
		
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
	}

	public void setIsSystemWorkout(boolean isSystemWorkout) {
		mIsSystemWorkout = isSystemWorkout;
	}

	public void setSelectedItem( int i ) {
		selectedItem = i;
	}
	
	public int getSelectedItem() {
		return selectedItem;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView imageView = (ImageView) view;
		
		boolean isSystem = (1 == cursor.getInt(cursor.getColumnIndex("isSystemScreen")));
		
		boolean isValid = (1 == mCursor.getInt(mCursor.getColumnIndex("isValid")) );
		if( mIsSystemWorkout ) {
			isValid = true;
		}
		// Access level 3 and above unlocks every screen
		if( mAccessLevel >= 3 ) {
			isValid = true;
		}
		
		// Set the image
		if( !isValid ) {
			imageView.setImageResource(R.drawable.plus_content);
		}
		else {
			String imageName = cursor.getString(cursor.getColumnIndex("imageName"));		
			if( !TextUtils.isEmpty(imageName) ) {
				imageName = "t_" + imageName;
				
				// The shared type below overrides the static or custom choice.
				FBImageInfo.ImageType imageType = (isSystem ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM);
				
				boolean isShared = (1 ==  cursor.getInt(cursor.getColumnIndex("isShared")));
				if( isShared ) {
					imageType = FBImageInfo.ImageType.SHARED;
				}
				mImageDownloader.setImageView(imageView, FBImageDownloadQueue.makeImageInfo(imageType, imageName));
			}
		
		}
		
		int position = cursor.getPosition();
		int last = (cursor.getCount() - 1);
		int resId = 0;
		// Picks one of four frames; with 5 rows and selectedItem 4, position 4 is both selected
		// and last and gets footer_frame_end_on.
		if( selectedItem == position ) {
			resId = ( position == last ? R.drawable.footer_frame_end_on : R.drawable.footer_frame_on);
		}
		else {
			resId = ( position == last ? R.drawable.footer_frame_end_off : R.drawable.footer_frame_off);
		}
		imageView.setBackgroundResource(resId);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		return imageView;
	}
}
