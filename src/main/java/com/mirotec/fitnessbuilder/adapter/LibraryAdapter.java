/*
 * Binds exercise-library rows: title, equipment and body part, a thumbnail, and a favorite
 * checkbox. Column indexes are cached when a cursor is given in the constructor or in swapCursor,
 * so bindView can read by index. Rows with isValid 1 show the gender-preferred thumbnail and an
 * active favorite box. Other rows show a plus placeholder and hide the box. Clicks on the box go
 * to onClick, which reads the row back by its position tag and adds or removes the favorite
 * through IFavoriteHelper.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.interfaces.IFavoriteHelper;

public class LibraryAdapter extends CursorAdapter implements View.OnClickListener {
	FBImageDownloadQueue mImageDownloadQueue;
	private LayoutInflater mLayoutInflater;
	private boolean mIsMale = true;
	/**
	 * Column indexes start at -1 and stay -1 for any column the cursor lacks, because that is what
	 * getColumnIndex returns for a missing name.
	 */
	private int SCREEN_ID_POSITION = -1;
	private int EQUIP1_POSITION = -1;
	private int TYPE_POSITION = -1;
	private int BODY_POSITION = -1;
	private int TITLE_POSTION = -1;
	private int MALE_POSITION = -1;
	private int FEMALE_POSITION = -1;
	private int IS_VALID_POSITION = -1;
	private IFavoriteHelper mFavoriteHelper;

	public LibraryAdapter(Context context, Cursor c, boolean isMale, IFavoriteHelper favoriteHelper) {
		// Passing true for autoRequery makes CursorAdapter requery the cursor when its content
		// changes.
		super(context, c, true);
		mImageDownloadQueue = FBImageDownloadQueue.getInstance(context);
		mLayoutInflater = LayoutInflater.from(context);
		mIsMale = isMale;
		mFavoriteHelper = favoriteHelper;
		updatePositions(c);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// The indexes are refreshed before the swap because the new cursor may order its columns
		// differently.
		updatePositions(newCursor);
		return super.swapCursor(newCursor);
	}

	private void updatePositions(Cursor c) {
		// A null cursor keeps the indexes from the previous cursor.
		if (c != null) {
			SCREEN_ID_POSITION = c.getColumnIndex("_id");
			EQUIP1_POSITION = c.getColumnIndex("equipment_name");
			BODY_POSITION = c.getColumnIndex("body_part_name");
			TITLE_POSTION = c.getColumnIndex("title");
			MALE_POSITION = c.getColumnIndex("male_image");
			FEMALE_POSITION = c.getColumnIndex("female_image");
			TYPE_POSITION = c.getColumnIndex("screen_type");
			IS_VALID_POSITION = c.getColumnIndex("isValid");
		}
	}

	public void setIsMale(boolean isMale) {
		mIsMale = isMale;
		// The data change makes visible rows bind again, so they load the images for the new
		// gender.
		notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The row position is later stored as the checkbox tag so onClick can find the row.
		int position = cursor.getPosition();
		TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
		TextView tv2 = (TextView) view.findViewById(android.R.id.text2);

		final String title = cursor.getString(TITLE_POSTION);
		tv1.setText(title);
		final String equipment1 = cursor.getString(EQUIP1_POSITION);
		final String bodyPart = cursor.getString(BODY_POSITION);
		final long screenId = cursor.getLong(SCREEN_ID_POSITION);

		final StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(equipment1)) {
			sb.append(equipment1);
		}

		if (!TextUtils.isEmpty(bodyPart)) {
			// "Dumbbell" and "Chest" give "Dumbbell (Chest)". A body part with no equipment gives
			// " (Chest)" with a leading space.
			sb.append(String.format(" (%s)", bodyPart));
		}

		tv2.setText(sb.toString());

		final boolean isValid = cursor.getInt(IS_VALID_POSITION) == 1 ? true : false;
		final CheckBox cbFavorite = (CheckBox) view.findViewById(R.id.cbFavorite);
		ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
		if (isValid) {
			// The gender-matching image is preferred, and the other gender's image is used when it
			// is empty.
			String imageName = cursor.getString(mIsMale ? MALE_POSITION : FEMALE_POSITION);
			if (TextUtils.isEmpty(imageName)) {
				imageName = cursor.getString(mIsMale ? FEMALE_POSITION : MALE_POSITION);
			}

			ivImage.setImageResource(R.drawable.loading_bg);
			final int type = cursor.getInt(TYPE_POSITION);
			// Screen type 0 uses static images and any other type uses custom ones. A custom row
			// whose optional isShared column is 1 uses shared images instead.
			FBImageInfo.ImageType iType = (type == 0) ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;
			int isSharedPosition = cursor.getColumnIndex("isShared");

			if (iType == FBImageInfo.ImageType.CUSTOM && isSharedPosition > -1 && cursor.getInt(isSharedPosition) == 1) {
				iType = FBImageInfo.ImageType.SHARED;
			}

			// The loading background set above stays until the downloader puts the thumbnail on
			// this view.
			mImageDownloadQueue.setImageView(ivImage, FBImageDownloadQueue.makeImageInfo(iType, "t_" + imageName));

			// The tag is rewritten on every bind, so a recycled checkbox always points at its
			// current row.
			cbFavorite.setTag(position);
			cbFavorite.setChecked(mFavoriteHelper.isFavorite(type, screenId));
			cbFavorite.setOnClickListener(this);
			cbFavorite.setVisibility(View.VISIBLE);
		} else {
			ivImage.setImageResource(R.drawable.t_plus_content);
			cbFavorite.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.library_row_item, null);
	}

	@Override
	public void onClick(View view) {
		if (view instanceof CheckBox) {
			boolean isChecked = ((CheckBox) view).isChecked();
			int position = ((Integer) view.getTag()).intValue();
			// move the cursor to the clicked row
			Cursor c = (Cursor) getItem(position);
			long screenId = c.getLong(c.getColumnIndex("_id"));
			int type = c.getInt(c.getColumnIndex("screen_type"));

			// The click has already toggled the box, so isChecked is the new state.
			if (isChecked) {
				mFavoriteHelper.addFavorite(type, screenId);
			} else {
				mFavoriteHelper.deleteFavorite(type, screenId);
			}
		}
	}
}
