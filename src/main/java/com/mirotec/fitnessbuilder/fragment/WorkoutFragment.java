/*
 * One pager page showing the screen at a given row of a shared screens cursor. onCreateView picks
 * a layout from the row's screen type and title, then fills tip text, a history message or a
 * tracking view, and the brand overlay. It finally binds the main image or thumbnail through the
 * shared image download queue. A page recreated through the empty constructor has no cursor and
 * returns no view.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.widget.BrandOverlay;

public class WorkoutFragment extends Fragment {

	/**
	 * Same values as WorkoutData's display types; compared against mCurrentType.
	 */
	public static int TYPE_TIP = 0, TYPE_HISTORY = 1, TYPE_TRACKING = 2;	
	
	/**
	 * Layout codes chosen in onCreateView; the chosen code is also set as the root view's tag.
	 */
	public static final int EXERCISE = 1;
	public static final int IMAGE = 0;
	public static final int COMPLETE = 2;
	
	private int position;
	private Cursor cursor;
	private int mCurrentType;
	private Context mContext;
	private FBImageDownloadQueue mImageDownloader;
	private boolean hasCompanyLogo = false;

	public WorkoutFragment() {
		// needs an empty constructor for fragments
	}

	/**
	 * The cursor is shared, not copied; onCreateView moves it to this page's position before
	 * reading.
	 */
	public WorkoutFragment(Cursor c, int position, int type) {
		this.position = position;
		this.cursor = c;
		this.mCurrentType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(cursor == null) return null;
		
		mContext = getActivity().getApplicationContext();
		mImageDownloader = FBImageDownloadQueue.getInstance(mContext);
		// Decides in populateBrandOverlay whether the company logo replaces the body-part logo.
		hasCompanyLogo = SettingsHelper.getInstance(mContext).getUser().getProfile().getHasCompanyLogo();
		
		View rootView = null;
		if (cursor.moveToPosition(position)) {

			String screenType = cursor.getString(cursor.getColumnIndexOrThrow("screenType"));
			int layout = -1;
			// "exercise" maps to EXERCISE, an "image" titled "Good Job" to COMPLETE, and any other
			// image to IMAGE; other screen types stay -1 and the switch returns null.
			if ("exercise".equals(screenType)) {
				layout = EXERCISE;
			} else if ("image".equals(screenType)) {
				if("Good Job".equals(cursor.getString(cursor.getColumnIndex("title")))) {
					layout = COMPLETE;
				} else {
					layout = IMAGE;
				}
			}

			switch (layout) {
			case EXERCISE:
				// The tracking layout is used only when tracking in portrait; otherwise exercises
				// use the image layout.
				if(mCurrentType == TYPE_TRACKING && getActivity().getResources().getBoolean(R.bool.isPortrait)) {
					rootView = inflater.inflate(R.layout.workout_track, container, false);
				} else {
					rootView = inflater.inflate(R.layout.workout_image, container, false);
				}
				rootView.setTag(1);
				break;
				
			case IMAGE:
				rootView = inflater.inflate(R.layout.workout_image, container, false);
				rootView.setTag(0);
				break;				

			case COMPLETE:
				rootView = inflater.inflate(R.layout.workout_item_complete, container, false);
				rootView.setTag(2);
				break;				

			default:
				return null;
			}
			ImageView mainImage = (ImageView)rootView.findViewById(R.id.mainImage);
			
			boolean isSystem = cursor.getInt(cursor.getColumnIndex("isSystemScreen")) == 1 ? true : false;
			String imageName = cursor.getString(cursor.getColumnIndex("imageName"));
			FBImageInfo.ImageType type = isSystem ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;
			
			// Tag 1 marks the full image; the tracking branch sets 0 when it switches to the
			// thumbnail.
			mainImage.setTag(1);
						
			TextView tipView = (TextView) rootView.findViewById(android.R.id.text1);
			LinearLayout repContainer = (LinearLayout) rootView.findViewById(android.R.id.list);
			long screenId = cursor.getLong(cursor.getColumnIndex("screenId"));
			String key = String.format("%s:%s", screenId, isSystem ? 0 : 1);
			
			StringBuilder historyString = new StringBuilder();
			switch (layout) {
			case IMAGE:
				loadText(tipView, cursor);
				break;
				
			case EXERCISE:
				// The tip and history layouts have a text view, while the tracking layout has the
				// rep container.
				if(tipView != null || repContainer != null) {
					if(mCurrentType == TYPE_TIP) {
						tipView.setTextAppearance(getActivity(), R.style.MiroTec_Text);
						loadText(tipView, cursor);
					} else if(mCurrentType == TYPE_HISTORY) {
						
						tipView.setTextAppearance(getActivity(), R.style.MiroTec_Track_History);
						
						if(historyString.length() > 0) {
							tipView.setText(Html.fromHtml(historyString.toString()));
						} else {
							tipView.setText("No history available");
						}
						
						tipView.setMovementMethod(new ScrollingMovementMethod());
						tipView.scrollTo(0, 0);
					} else {
						// workout tracking
						if(repContainer.findViewById(android.R.id.text1) == null) {
							// The footer is added only when the container has no text1 view yet,
							// so repeated view creation does not stack footers.
							View addRepView = inflater.inflate(R.layout.history_footer, null);
							AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							addRepView.setLayoutParams(params);
							repContainer.addView(addRepView, repContainer.getChildCount());
						}
						
						ImageButton ibClearAll = (ImageButton) rootView.findViewById(R.id.ibClearAll);
						long screenID = cursor.getLong(cursor.getColumnIndex("screenId"));
						ibClearAll.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
						
						tipView = (TextView) rootView.findViewById(android.R.id.text1);
	
						// The thumbnail name uses the same "t_" prefix that WorkoutData queues for
						// download.
						imageName = "t_" + imageName;
						mainImage.setTag(0);
						
						TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
						
						if(tvTitle != null) {
							tvTitle.setText(cursor.getString(cursor.getColumnIndex("title")));
						}
						
						if(historyString.length() > 0) {
							tipView.setTextAppearance(mContext, R.style.MiroTec_Track_History);
							tipView.setText(Html.fromHtml(historyString.toString()));
						} else {
							ibClearAll.setVisibility(View.GONE);
							tipView.setText("");
						}
					}
				}
				BrandOverlay overlay = (BrandOverlay) rootView.findViewById(R.id.brandOverlay);
				if(overlay != null) {
					populateBrandOverlay(overlay, cursor);
				}
				break;				

			case COMPLETE:
				ImageButton ibComplete = (ImageButton) rootView.findViewById(R.id.ibComplete);
				
				InputMethodManager inputManager = 
						(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				// Closes any open soft keyboard when the completion page is shown.
				inputManager.hideSoftInputFromWindow(ibComplete.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;				

			default:
				break;
			}
			
			// Only STATIC or CUSTOM is chosen here, from the isSystemScreen column.
			mImageDownloader.setImageView(mainImage, FBImageDownloadQueue.makeImageInfo(type, imageName));			
		}

		return rootView;
	}

	/**
	 * Replaces each literal backslash-r sequence in the tip with a newline and appends two
	 * newlines; an empty or null tip clears the view.
	 */
	private void loadText(TextView txtView, Cursor c) {
		if (txtView != null) {
			String tipText = c.getString(c.getColumnIndex("tip"));
			if (!TextUtils.isEmpty(tipText)) {
				txtView.setText(tipText.replace("\\r", "\n") + "\n\n");
				txtView.setMovementMethod(new ScrollingMovementMethod());
				txtView.scrollTo(0, 0);
			} else {
				txtView.setText("");
			}
		}
	}
	
	/**
	 * The body-part colour is stored without '#', so "FF0000" becomes "#FF0000"; Color.parseColor
	 * throws IllegalArgumentException on a malformed value. A company logo, queued and bound as
	 * "logo.png", takes precedence over the row's body-part logo.
	 */
	public void populateBrandOverlay(BrandOverlay bo, Cursor c) {
		bo.setTitle(c.getString(c.getColumnIndex("title")));
		String bodyColor = c.getString(c.getColumnIndex("body_part_color"));
		String logo = c.getString(c.getColumnIndex("body_part_logo"));
		String bodyPart = c.getString(c.getColumnIndex("body_part_name"));
		
		if(!TextUtils.isEmpty(bodyColor)) {
			bo.setBodyPartColor(Color.parseColor("#" + bodyColor));
		}
					
		if(hasCompanyLogo) {
			FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
			mImageDownloader.setImageToDownload(imageInfo);
			mImageDownloader.setImageView(bo.getLogo(), imageInfo);
		} else if(!TextUtils.isEmpty(logo)) {
			bo.setLogo(logo);
		}
		
		if(!TextUtils.isEmpty(bodyPart)) {
			bo.setBodyPart(bodyPart);
		}
	}
}
