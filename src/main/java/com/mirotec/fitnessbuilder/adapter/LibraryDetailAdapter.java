/*
 * Binds each cursor row to the workout_image layout: a main image loaded through the shared
 * download queue, a BrandOverlay with title, body part and logo, and an optional scrolling tip
 * text. The male_image and female_image column indices are cached in the constructor and again in
 * swapCursor, so bindView assumes updatePositions has seen the current cursor. A row is invalid
 * only when it has an isValid column not equal to 1 and the access level is below 3. Invalid rows
 * hide the overlay and show a plus placeholder and the upgrade tip instead.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.widget.BrandOverlay;

public class LibraryDetailAdapter extends CursorAdapter
{
	/**
	 * Read from the user profile once in the constructor; when true, system screens show a
	 * downloaded logo.png instead of the row's body_part_logo.
	 */
	private boolean hasCompanyLogo = false;
	private final FBImageDownloadQueue mImageDownloadQueue;
	private final LayoutInflater mLayoutInflater;
	private boolean mIsMale = true;
	/**
	 * Stay -1 until updatePositions sees a non-null cursor, and are refreshed on every swapCursor.
	 */
	private int MALE_POSITION = -1;
	private int FEMALE_POSITION = -1;
	private final int mAccessLevel;
	private final String mUpgradeString;


	public LibraryDetailAdapter(Context context, Cursor c, boolean isMale)
	{
		// The third argument true turns on CursorAdapter auto-requery.
		super(context, c, true);
		mLayoutInflater = LayoutInflater.from(context);
		mImageDownloadQueue = FBImageDownloadQueue.getInstance(context);
		hasCompanyLogo = SettingsHelper.getInstance(context).getUser().getProfile().getHasCompanyLogo();
		mIsMale = isMale;
		mAccessLevel = SettingsHelper.getInstance(context).getAccessLevel();
		mUpgradeString  = context.getString(R.string.upgrade_tip);
		updatePositions(c);
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) 
	{
		// Indices are updated before the swap so that any rebinding triggered by the new cursor
		// reads the right columns; a null cursor keeps the old indices.
		updatePositions(newCursor);
		return super.swapCursor(newCursor);
	}
	
private void updatePositions(Cursor c)
{
	if (c != null)
	{
		MALE_POSITION = c.getColumnIndex("male_image");
		FEMALE_POSITION = c.getColumnIndex("female_image");
	}
}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
			ImageView ivImage = (ImageView) view.findViewById(R.id.mainImage);
			//true is default when not testing the valid .. ie: not in the detail viewr
			final int IS_VALID_POSITION = cursor.getColumnIndex("isValid");
			// A missing isValid column counts as valid; otherwise only the value 1 is valid, so 0
			// marks the row invalid.
			boolean isValid = IS_VALID_POSITION == -1 ? true : cursor.getInt(IS_VALID_POSITION) == 1;
			if (mAccessLevel >= 3)
			{
				//then everything is valid
				isValid = true;
			}
			BrandOverlay bo = (BrandOverlay) view.findViewById(R.id.brandOverlay);
			if (isValid)
			{
				bo.setVisibility(View.VISIBLE);
				ivImage.setTag(Integer.valueOf(1));
				// Clears the recycled view's old picture so it does not show while the new image
				// loads.
				ivImage.setImageDrawable(null);
				//if the preferred gender's image is empty then fall back to the other one
				String imageName = cursor.getString(mIsMale ? MALE_POSITION : FEMALE_POSITION);
				if (TextUtils.isEmpty(imageName))
				{
					// Example: with mIsMale true and an empty male_image, the female_image name is
					// used instead.
					imageName = cursor.getString(mIsMale ? FEMALE_POSITION : MALE_POSITION);
				}
				bo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				// Rows with screen_type 1 load their image as CUSTOM or SHARED and mark the
				// overlay as not a system screen.
				if (cursor.getInt(cursor.getColumnIndex("screen_type")) == 1)
				{
					FBImageInfo.ImageType imageType = FBImageInfo.ImageType.CUSTOM;
					//find out if it is a shared workout image or not
					final int isSharedPosition = cursor.getColumnIndex("isShared");
					// SHARED is chosen only when the isShared column exists and holds 1; without
					// the column the image stays CUSTOM.
					if ((imageType == FBImageInfo.ImageType.CUSTOM ) && (isSharedPosition > -1) && (cursor.getInt(isSharedPosition) == 1))
					{
						imageType = FBImageInfo.ImageType.SHARED;
					}
					mImageDownloadQueue.setImageView(ivImage, FBImageDownloadQueue.makeImageInfo(imageType, imageName));
					bo.setSystemScreen(false);
				}
				else
				{
					mImageDownloadQueue.setImageView(ivImage, FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC, imageName));
					final String color = cursor.getString(cursor.getColumnIndex("body_part_color"));
					if (!TextUtils.isEmpty(color))
					{
						// Colours are stored without the hash, so "FF0000" becomes "#FF0000"; an
						// empty value leaves the overlay's current colour unchanged.
						bo.setBodyPartColor(Color.parseColor("#" + color));
					}
					//if there is a logo then use it, otherwise set the body part logo
					if (hasCompanyLogo)
					{
						// The same image info is queued for download and then bound to the
						// overlay's logo view.
						final FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
						//add it to the download queue
						mImageDownloadQueue.setImageToDownload(imageInfo);
						//now set the image view
						mImageDownloadQueue.setImageView(bo.getLogo(), imageInfo);
					}
					else
					{
						bo.setLogo(cursor.getString(cursor.getColumnIndex("body_part_logo")));
					}
					bo.setBodyPart(cursor.getString(cursor.getColumnIndex("body_part_name")));
					bo.setSystemScreen(true);
				}
			}
			else
			{
				bo.setVisibility(View.INVISIBLE);
				ivImage.setImageResource(R.drawable.plus_content);
			}
		
		// text1 may be absent from the layout, in which case only the image and overlay are bound.
		TextView tvInstructions = (TextView) view.findViewById(android.R.id.text1);
		if (tvInstructions != null)
		{
			if (isValid)
			{
				final String instructions = cursor.getString(cursor.getColumnIndex("tip"));
				if (!TextUtils.isEmpty(instructions))
				{
					// Literal backslash-r sequences in the tip become newlines, and two blank
					// lines are appended after the text.
					tvInstructions.setText(instructions.replace("\\r", "\n") + "\n\n");
					tvInstructions.setMovementMethod(new ScrollingMovementMethod());
				}
				else
				{
					// Cleared so a recycled view does not keep the previous row's tip.
					tvInstructions.setText("");
				}
			}
			else
			{
				tvInstructions.setText(mUpgradeString);
			}
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		return mLayoutInflater.inflate(R.layout.workout_image, null);
	}

}
