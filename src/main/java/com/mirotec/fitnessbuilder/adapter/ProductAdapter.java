/*
 * Binds a product cursor to list rows, and adds a favorite checkbox, downloaded thumbnails and
 * alphabetical fast-scroll sections. SimpleCursorAdapter maps the columns; getView then adds the
 * checkbox when a favorite id list was supplied, and setViewImage turns the image column value,
 * together with optional sibling columns, into an image name and type for FBImageDownloadQueue.
 * swapCursor rebuilds the AlphabetIndexer on the "name" column that backs the SectionIndexer
 * methods. Checkbox clicks change the caller's favorite list in place and then notify the
 * listener.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;

import java.util.ArrayList;

public class ProductAdapter extends SimpleCursorAdapter implements SectionIndexer, View.OnClickListener {

	public static interface OnFavoriteChangedListener {
		void onFavoriteChanged(View v, long id, boolean isChecked);
	}

	/**
	 * Assigned only in swapCursor with a non-null cursor; the section methods use it directly.
	 */
	AlphabetIndexer alphaIndexer;
	private FBImageDownloadQueue mImageDownloadQueue;
	private ArrayList<Long> mFavoriteIds = null;
	private OnFavoriteChangedListener mFavoriteChangedListener;
	private FBImageInfo.ImageType mImageType = FBImageInfo.ImageType.STATIC;

	public ProductAdapter(Context cxt, int layout, Cursor c, 
			String[] from, int[] to) {
		super(cxt, layout, c, from, to, 0);
		mImageDownloadQueue = FBImageDownloadQueue.getInstance(cxt);
	}

	/**
	 * Constructors chain 7 → 6 → 5 arguments; without favoriteIds no checkbox is shown, and
	 * without imageType STATIC is used.
	 */
	public ProductAdapter(Context cxt, int layout, Cursor c, 
			String[] from, int[] to, ArrayList<Long> favoriteIds, FBImageInfo.ImageType imageType) {
		this(cxt, layout, c, from, to, favoriteIds);
		mImageType = imageType;
	}

	public ProductAdapter(Context cxt, int layout, Cursor c, 
			String[] from, int[] to, ArrayList<Long> favoriteIds) {
		this(cxt, layout, c, from, to);
		mFavoriteIds = favoriteIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		if (mFavoriteIds != null) {
			CheckBox cb = (CheckBox) v.findViewById(R.id.cbFavorite);
			cb.setVisibility(View.VISIBLE);

			// The row id is stored as a Long tag, and onClick reads it back to know which product
			// changed.
			Long id = getItemId(position);
			cb.setTag(id);
			cb.setChecked(mFavoriteIds.contains(id));
			cb.setOnClickListener(this);
		}

		return v;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (!TextUtils.isEmpty(value)) {
			// setViewImage has no position argument, so the row is read from the cursor's current
			// position, where binding has placed it.
			Cursor c  = ((Cursor)getItem(getCursor().getPosition()));

			String imageName = value;
			boolean isValid = true;
			FBImageInfo.ImageType imageType = mImageType;
			
			int validPosition = c.getColumnIndex("isValid");
			// A cursor without an "isValid" column counts every row as valid.
			isValid = validPosition < 0 || c.getInt(validPosition) == 1;
			if (isValid) {
				int typePosition = c.getColumnIndex("first_screen_type");
				if (typePosition > -1) {
					imageType = c.getInt(typePosition) == 1 ? FBImageInfo.ImageType.CUSTOM : FBImageInfo.ImageType.STATIC;
				}
				
				// For a value with "=" the name is what follows the last "=":
				// "x?type=custom&name=abc" becomes "t_abc" with CUSTOM type; a plain "bench"
				// becomes "t_bench".
				if (value.contains("=")) {
					imageName = "t_" + value.substring(value.lastIndexOf("=") + 1);
					if (value.contains("type=custom"))
						imageType = FBImageInfo.ImageType.CUSTOM;
				}
				else if (!value.startsWith("t_"))
					imageName = "t_" + value;
				
				// SHARED is checked after every other rule, so a custom image marked shared loads
				// as SHARED.
				if (imageType == FBImageInfo.ImageType.CUSTOM) {
					final int isSharedIndex = c.getColumnIndex("isShared");
					if (isSharedIndex > -1 && c.getInt(isSharedIndex) == 1)
						imageType = FBImageInfo.ImageType.SHARED;
				}

				mImageDownloadQueue.setImageView(v, FBImageDownloadQueue.makeImageInfo(imageType, imageName));
				v.setBackgroundColor(Color.TRANSPARENT);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				v.setImageResource(R.drawable.plus_placeholder_small);
				v.setBackgroundColor(Color.parseColor("#dddddd"));
				v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		} else {
			// An empty value shows only the loading background.
			mImageDownloadQueue.setImageView(v, null, R.drawable.t_loading_bg);
			v.setBackgroundColor(Color.TRANSPARENT);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	public Cursor swapCursor(Cursor cursor)
	{
		if (cursor != null)
			alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("name"), " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		return super.swapCursor(cursor);
	}
	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.getPositionForSection(section);
	}
	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}
	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}

	@Override
	public void onClick(View view) {
		CheckBox cb = (CheckBox) view;
		final boolean isFavorite = cb.isChecked();

		final long id = (Long) view.getTag();
		if (isFavorite)
			mFavoriteIds.add(id);
		else
			mFavoriteIds.remove(Long.valueOf(id));

		if (mFavoriteChangedListener != null) mFavoriteChangedListener.onFavoriteChanged(view, id, isFavorite);
	}

	public void setOnFavoriteChangedListener(OnFavoriteChangedListener l) { mFavoriteChangedListener = l; }
}
