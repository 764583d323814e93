/*
 * Fills workout list rows through SimpleCursorAdapter's column-to-view mapping, then adjusts each
 * row for download state, favourite and share controls, and a "From:" label. Image columns arrive
 * in setViewImage, which normalises the value to a "t_" name and picks the image source from
 * first_screen_type, first_screen_path and the shared flag. The adapter is itself the click
 * listener for the share icon and favourite checkbox. A checkbox toggle edits the caller's
 * favourite id list in place and then notifies the favourite listener. These controls are shown
 * only when a favourite list was supplied.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.util.ArrayList;

public class MyWorkoutsAdapter extends SimpleCursorAdapter implements View.OnClickListener
{
	private final FBImageDownloadQueue mImageDownloadQueue;
	/**
	 * Owned by the caller and changed in place by onClick; when null, rows show no favourite or
	 * share controls.
	 */
	private ArrayList<Long> mFavoriteIds = null;
	/**
	 * When true, custom images that have no first_screen_path are loaded as SHARED.
	 */
	private boolean mIsShared;
	private OnShareClickedListener mOnShareClickedListener;
	
	public interface OnShareClickedListener
	{
		public void onShareClicked(long workout_id);
	}
	
	public interface OnFavoriteChangedListener
	{
		public void onFavoriteChanged(View view, long workout_id, boolean isFavorite);
	}

	public MyWorkoutsAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		// Flags 0 means neither auto-requery nor a content observer is registered.
		super(context, layout, c, from, to, 0);
		mImageDownloadQueue = FBImageDownloadQueue.getInstance(context);
	}
	
	public MyWorkoutsAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, ArrayList<Long> favoriteIds, boolean isShared) {
		this(context, layout, c, from, to);
		mFavoriteIds = favoriteIds;
		mIsShared = isShared;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v =  super.getView(position, convertView, parent);
		final View ivPlus = v.findViewById(R.id.plusCarrot);
		if (ivPlus != null)
		{
			ivPlus.setVisibility(View.VISIBLE);
		}
		// Reads the row from the adapter's cursor, which super.getView has just moved to this
		// position.
		final Cursor c = (Cursor) getItem(getCursor().getPosition());
		boolean isDownloaded = true;
		
		
		/*
		 * if this is a built workout then we need to disable the row if it is not downloaded
		 * if it is downloading then we need to show the progress bar
		 * otherwise if it is a favorite screen then we need to show the favorite icon
		 */
		final int isDownloadedPosition = c.getColumnIndex("isDownloaded");
		// Without an isDownloaded column every row counts as downloaded.
		if (isDownloadedPosition > -1)
		{
			isDownloaded = c.getInt(isDownloadedPosition) == 1;  
		}
		// The row's tag records download state as 1 or 0.
		v.setTag(Integer.valueOf(isDownloaded ? 1 : 0));
		
		final ViewSwitcher vsSwitcher = (ViewSwitcher) v.findViewById(R.id.vsSwitcher);
		if (vsSwitcher != null)
		{
			// Child 0 is shown for downloaded rows and child 1 for rows still to download.
			vsSwitcher.setDisplayedChild(isDownloaded ? 0 : 1);
			Long id = getItemId(position);
			if (!isDownloaded)
			{
				// An is_downloading value of 1 selects child 1 of vsDownloading, and any other
				// value selects child 0.
				final boolean isDownloading = c.getInt(c.getColumnIndex("is_downloading")) == 1;
			
				ViewSwitcher vsDownloading = (ViewSwitcher) v.findViewById(R.id.vsDownloading);
				vsDownloading.setDisplayedChild(isDownloading ? 1 : 0);
			}
			else if (mFavoriteIds != null)
			{
				// The share icon and checkbox are tagged with the row id so onClick knows which
				// workout was tapped.
				ImageView ivShare = (ImageView) v.findViewById(R.id.ivShare);
				ivShare.setVisibility(View.VISIBLE);
				ivShare.setTag(id);
				ivShare.setOnClickListener(this);
				CheckBox cb = (CheckBox) v.findViewById(R.id.cbFavorite);
				cb.setVisibility(View.VISIBLE);
				cb.setTag(id);
				// Checked state is reapplied from the list on every bind because row views are
				// recycled.
				cb.setChecked(mFavoriteIds.contains(id));
				cb.setOnClickListener(this);
				
			}
			final int sharedByPosition = c.getColumnIndex("sharedUserName");
			TextView tvSharedBy = (TextView) v.findViewById(android.R.id.text2);
			if (tvSharedBy != null)
			{
				// The "From:" label appears only when the cursor has a sharedUserName column;
				// otherwise it is removed from the layout.
				if (sharedByPosition > -1)
				{
					// Converts 8 dp to pixels because the size is set in COMPLEX_UNIT_PX.
					tvSharedBy.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dipToPixels(mContext, 8));
					tvSharedBy.setText(String.format("From: %s", c.getString(sharedByPosition)));
					tvSharedBy.setVisibility(View.VISIBLE);
				}
				else
				{
					tvSharedBy.setVisibility(View.GONE);
				}
			}

		}
		return v;
	}
	

	@Override
	public void setViewImage(ImageView v, String value) 
	{
		// An empty image value binds the t_loading_bg drawable instead.
		if (!TextUtils.isEmpty(value))
		{
			String imageName = value;
			final Cursor c = (Cursor) getItem(getCursor().getPosition());
			FBImageInfo.ImageType imageType = FBImageInfo.ImageType.CUSTOM;
			// A first_screen_type of 1 means CUSTOM and any other value means STATIC; a missing
			// column keeps CUSTOM.
			final int typePosition = c.getColumnIndex("first_screen_type");
			if (typePosition > -1)
			{
				imageType = c.getInt(typePosition) == 1 ? FBImageInfo.ImageType.CUSTOM : FBImageInfo.ImageType.STATIC;
			}
			// With "=", the name is "t_" plus the text after the last "=" and "type=custom" forces
			// CUSTOM; otherwise a missing "t_" prefix is added, so "abc.jpg" becomes "t_abc.jpg"
			// and "t_abc.jpg" stays as it is.
			if (value.contains("="))
			{
				//extract the image name
				imageName = "t_" + value.substring(value.lastIndexOf("=") + 1);
				if (value.contains("type=custom"))
				{
					imageType = FBImageInfo.ImageType.CUSTOM;
				}

			}
			else if (!value.startsWith("t_"))
			{
				imageName = "t_" + value;
			}
			
			
			/*
			 * if the ImageType is custom, then we need to still check the path to give to makeImageInfo
			 */
			final int pathPosition = c.getColumnIndex("first_screen_path");
			// A CUSTOM image with a non-empty path uses the workout summary image info; an empty
			// path falls back to SHARED or CUSTOM, depending on mIsShared.
			if ((pathPosition > -1) && (imageType == FBImageInfo.ImageType.CUSTOM))
			{
				String path = c.getString(pathPosition);
				if (!TextUtils.isEmpty(path))
				{
					mImageDownloadQueue.setImageView(v, FBImageDownloadQueue.makeWorkoutSummaryImageInfo(imageName, path));
				}
				else
				{
					mImageDownloadQueue.setImageView(v, FBImageDownloadQueue.makeImageInfo(mIsShared ? FBImageInfo.ImageType.SHARED : imageType, imageName));
				}
			}
			else
			{
				// Reached for STATIC images or when the cursor has no first_screen_path column.
				mImageDownloadQueue.setImageView(v, FBImageDownloadQueue.makeImageInfo(imageType, imageName));
			}
		}
		else
		{
			mImageDownloadQueue.setImageView(v, null, R.drawable.t_loading_bg);
		}
	}
	private OnFavoriteChangedListener mFavoriteChangedListener; 
	
	@Override
	public void onClick(View view) 
	{
		if (view instanceof CheckBox)
		{
			final CheckBox cb = (CheckBox) view;
			// By the time onClick runs the checkbox has already toggled, so isChecked is the new
			// state.
			final boolean isFavorite = cb.isChecked(); 
			final long id = (Long) view.getTag();
			if (isFavorite)
			{
				mFavoriteIds.add(Long.valueOf(id));
			}
			else
			{
				// Boxing to Long selects remove(Object), so the id is removed by value rather than
				// treated as a list index.
				mFavoriteIds.remove(Long.valueOf(id));
			}
			if (mFavoriteChangedListener != null)
			{
				mFavoriteChangedListener.onFavoriteChanged(view, id, isFavorite);
			}

		}
		else if (view.getId() == R.id.ivShare)
		{
			final long id = (Long) view.getTag();
			// Passes the workout id stored in the icon's tag during getView.
			mOnShareClickedListener.onShareClicked(id);
		}
	}
	
	public void setOnFavoriteChangedListener(OnFavoriteChangedListener l)
	{
		mFavoriteChangedListener = l;
	}
	
	
	public void setOnShareClickedListener(OnShareClickedListener l)
	{
		mOnShareClickedListener = l;
	}
}
