/*
 * Binds cursor rows to workout list items, choosing each thumbnail's download type from the row's
 * columns and optionally showing a share icon and a favorite checkbox. SimpleCursorAdapter's
 * bindView calls setViewImage for image targets on the current row, and the override here then
 * wires the share and favorite clicks. Favorite ids live in an in-memory list that setFavoriteIds
 * replaces and that the checkbox handler keeps in step with the stored favorites.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.RecordUtils;

import java.util.ArrayList;

public class WorkoutListAdapter extends SimpleCursorAdapter implements
View.OnClickListener {

	/**
	 * Ids shown as favorites, checked with contains on each bind, so entries must be Long values
	 * matching the "_id" column.
	 */
	ArrayList<Long> customFavorites = new ArrayList<Long>();
	private boolean shouldShowFavorite = false;
	private boolean shouldShowShare = false;
	
	/**
	 * Name of the cursor column whose integer sets the default image type in setViewImage.
	 */
	private String TYPE_KEY;
    
	private long mClientId;
	private FBImageDownloadQueue mImageDownloader;
	private OnShareClickedListener mOnShareClickedListener;
	
	public WorkoutListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String typeKey, long clientId, boolean shouldShowFavorite, boolean showShare) {
		super(context, layout, c, from, to, 0);
		TYPE_KEY = typeKey;
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
		this.shouldShowFavorite = shouldShowFavorite;
		this.shouldShowShare  = showShare;
		mClientId = clientId;
	}
	
	public void setFavoriteIds(ArrayList<Long> favs){
		customFavorites = favs;
        notifyDataSetChanged();
	}
	
	 @Override
     public void setViewImage(ImageView v, String value) {
         // A null or empty value shows the loading placeholder and starts no download.
         if(TextUtils.isEmpty(value)){
        	 v.setImageResource(R.drawable.t_loading_bg);
         }
         else{
        	 // The cursor is already on the row being bound, so the reads below belong to this
        	 // item.
        	 Cursor c = getCursor();
        	 
        	 //start with default first
        	 FBImageInfo.ImageType type = FBImageInfo.ImageType.STATIC;
        		 
        	 int rawType = c.getInt(c.getColumnIndex(TYPE_KEY));
        	 // A rawType of 1 or 3 defaults to CUSTOM, and any other value stays STATIC.
        	 if(rawType == 1 || rawType == 3){
        		 type = FBImageInfo.ImageType.CUSTOM;
        	 }
        	 
        	 //then we allow the imageType column to override the type
        	 int imageTypePosition = c.getColumnIndex("imageType");
        	 // When an imageType column exists it overrides rawType outright: 1 gives CUSTOM, any
        	 // other value STATIC, and isShared is never read.
        	 if(imageTypePosition > -1){
        		 if(c.getInt(imageTypePosition) == 1){
        			 type = FBImageInfo.ImageType.CUSTOM;
        		 }
        		 else{
        			 type = FBImageInfo.ImageType.STATIC;
        		 }
        	 }
        	 //else we check if sequence is shared
        	 else if(rawType == 1){
            	 // Reached only with no imageType column and rawType 1; isShared 0 gives CUSTOM,
            	 // nonzero SHARED, and a missing column keeps CUSTOM.
            	 int isShared = c.getColumnIndex("isShared");
            	 if(isShared > -1){
            		 if(c.getInt(isShared) == 0){
            			 type = FBImageInfo.ImageType.CUSTOM;
            		 }
            		 else{
            			 type = FBImageInfo.ImageType.SHARED;
            		 }
            	 }
        	 }
        	 
        	 // The prefix is added only once, so "abc" becomes "t_abc" while "t_abc" is kept as
        	 // is.
        	 value = value.startsWith("t_") ? value : "t_"+value;
        	 FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(type, value);
        	 mImageDownloader.setImageView(v, imageInfo);
         }
     }
	 
	 @Override
	 public void bindView(View view, Context context, Cursor cursor) {
	     super.bindView(view, context, cursor);
	     final long id = cursor.getLong(cursor.getColumnIndex("_id"));
	     // The share handler captures the row position at bind time, and that index is what the
	     // listener receives.
	     final int index = cursor.getPosition();
	     
	     if(shouldShowShare){
	    	 ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);
	    	 ivShare.setVisibility(View.VISIBLE);
	    	 ivShare.setTag(id);
	    	 
	    	 // The share click is only wired if a listener was set before this row was bound.
	    	 if(mOnShareClickedListener != null){
	    		 ivShare.setOnClickListener(new View.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(View v) {
	 					mOnShareClickedListener.onShareClicked(index);
	 				}
	 			});
	    	 }
	     }
	     
	     if(shouldShowFavorite){
	    	 final CheckBox cbFavorite = (CheckBox) view.findViewById(R.id.cbFavorite);
	    	 cbFavorite.setVisibility(View.VISIBLE);
	    	 // Checked state is reset on every bind because a reused row view keeps the last row's
	    	 // state.
	    	 cbFavorite.setChecked(customFavorites.contains(id));
	    	 cbFavorite.setTag(id);
	    	 
	    	 cbFavorite.setOnClickListener(new View.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				boolean isFavorite = cbFavorite.isChecked();
					if(isFavorite){
						// The in-memory list and the stored favorite are updated together so later
						// binds match the stored favorites.
						customFavorites.add(id);
						RecordUtils.addFavorite(mContext.getContentResolver(), 3, id, mClientId);
					}
					else{
						// Removes the first entry equal to id by value.
						customFavorites.remove(Long.valueOf(id));
						RecordUtils.deleteFavorite(mContext.getContentResolver(), 3, id, mClientId);
					}
	 			}
	 		});
	     }
	 }

	@Override
	public void onClick(View arg0) {
		// Only the share view is handled, and clicks on any other view id do nothing.
		int vId = arg0.getId();
		//handle share
		if(vId == R.id.ivShare){
			int position = (Integer)arg0.getTag();
			mOnShareClickedListener.onShareClicked(position);
		}
	}
	
	public void setOnShareClickedListener(OnShareClickedListener l){
		mOnShareClickedListener = l;
	}
	
	public interface OnShareClickedListener{
		void onShareClicked(int position);
	}
	
}
