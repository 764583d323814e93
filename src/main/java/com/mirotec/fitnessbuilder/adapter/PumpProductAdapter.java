/*
 * Binds a product cursor to list rows, with an optional favorite checkbox, alphabetical
 * fast-scroll sections and STATIC thumbnails. It differs from the general product adapter in
 * setViewImage: a plusCarrot view is only shown or hidden from its column value, and every other
 * image is loaded as STATIC with a "t_" prefix. swapCursor rebuilds the AlphabetIndexer on "name",
 * and checkbox clicks change the caller's favorite list in place before calling the listener.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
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

public class PumpProductAdapter extends SimpleCursorAdapter implements SectionIndexer, View.OnClickListener {

	public static interface OnFavoriteChangedListener {
		void onFavoriteChanged(View v, long id, boolean isChecked);
	}

	AlphabetIndexer alphaIndexer;
	private FBImageDownloadQueue mImageDownloadQueue;
	private ArrayList<Long> mFavoriteIds = null;
	private OnFavoriteChangedListener mFavoriteChangedListener;

	public PumpProductAdapter(Context cxt, int layout, Cursor c, 
			String[] from, int[] to) {
		super(cxt, layout, c, from, to, 0);
		mImageDownloadQueue = FBImageDownloadQueue.getInstance(cxt);
	}

	/**
	 * With favoriteIds the rows show a favorite checkbox whose clicks add to or remove from this
	 * same list.
	 */
	public PumpProductAdapter(Context cxt, int layout, Cursor c, 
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

			Long id = getItemId(position);
			cb.setTag(id);
			cb.setChecked(mFavoriteIds.contains(id));
			cb.setOnClickListener(this);
		}

		return v;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// For the plusCarrot view the column value is a flag: "1" hides it, anything else shows
		// it.
		if (v.getId() == R.id.plusCarrot)
			v.setVisibility("1".equals(value) ? View.GONE : View.VISIBLE);
		else {
			if (TextUtils.isEmpty(value)) {
				v.setImageResource(R.drawable.t_loading_bg);
			}
			else {

				String imageName = value;
				// Names are given a "t_" prefix once, so "bench" and "t_bench" both load
				// "t_bench".
				if (!value.startsWith("t_"))
					imageName = "t_" + value;

				mImageDownloadQueue.setImageView(v, FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC, imageName));
			}
		}
	}

	@Override
	public Cursor swapCursor(Cursor cursor)
	{
		// The section methods use the indexer built here, so a non-null cursor has to be swapped
		// in first.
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
