/*
 * Shows one target-image page for each SelectedImage in a list. A valid item loads its image
 * through the shared download queue and shows its tip text. An invalid item shows a placeholder
 * and the upgrade tip. A valid, trackable item also gets a brand overlay with its title, body-part
 * color and name, and either the company logo or the item's own logo. Whether the company logo is
 * used is read from the user profile once, in the constructor, and applies to every row.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.platform.widget.BrandOverlay;

import java.util.ArrayList;

public class TargetAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private final ArrayList<SelectedImage> mData;
    private final FBImageDownloadQueue mImageDownloader;
	private boolean hasCompanyLogo = false;

    private final String mUpgradeString;
    private final String instructionReplacement;

    public TargetAdapter(Context context, ArrayList<SelectedImage> data) {
        mData = data;
        mImageDownloader = FBImageDownloadQueue.getInstance(context);
        mLayoutInflater = LayoutInflater.from(context);
        hasCompanyLogo = SettingsHelper.getInstance(context).getUser().getProfile().getHasCompanyLogo();

		mUpgradeString = context.getString(R.string.upgrade_tip);

        instructionReplacement = context.getString(R.string.instruction_replacement);
	}

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index mData directly.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions at or past the end return -1 instead of throwing.
        return position < mData.size() ? mData.get(position).id : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused when one is given; otherwise workout_image is inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.workout_image, null);
		}

		final SelectedImage targetImage = mData.get(position);

		BrandOverlay overlay = (BrandOverlay) convertView.findViewById(R.id.brandOverlay);
        // The overlay appears only when the item is both trackable and valid; INVISIBLE keeps its
        // layout space.
        if (targetImage.isTrackable && targetImage.isValid) {
		    overlay.setVisibility(View.VISIBLE);
            overlay.setTitle(targetImage.title);

            if (!TextUtils.isEmpty(targetImage.bodyColor)) {
                // bodyColor is stored without the '#', so "FF0000" becomes "#FF0000";
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                overlay.setBodyPartColor(Color.parseColor("#" + targetImage.bodyColor));
            }
            // The company logo takes precedence over the item's bodyLogo.
            if (hasCompanyLogo) {
				// request the company logo and show it in the overlay
                FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
                mImageDownloader.setImageToDownload(imageInfo);
                mImageDownloader.setImageView(overlay.getLogo(), imageInfo);
            }
            else if (!TextUtils.isEmpty(targetImage.bodyLogo)) {
                overlay.setLogo(targetImage.bodyLogo);
            }

            if (!TextUtils.isEmpty(targetImage.bodyPart)) {
                overlay.setBodyPart(targetImage.bodyPart);
            }

			overlay.setSystemScreen(targetImage.type == 0);
        }
        else {
            overlay.setVisibility(View.INVISIBLE);
		}
        
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.mainImage);
        TextView tvInstructions = (TextView) convertView.findViewById(android.R.id.text1);

        if (targetImage.isValid) {
        	
        	ivImage.setTag(1);
            String imageName = targetImage.image;
            // Type 1 means custom, and the shared flag upgrades only custom images to SHARED;
            // every other type value, including 0, loads as STATIC.
            FBImageInfo.ImageType type = targetImage.type == 1 ? FBImageInfo.ImageType.CUSTOM : FBImageInfo.ImageType.STATIC;
			if (targetImage.type == 1 && targetImage.isShared) {
				type = FBImageInfo.ImageType.SHARED;
			}
        	
        	FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(type, imageName);
        	
        	mImageDownloader.setImageView(ivImage, imageInfo);
        	mImageDownloader.setImageToDownload(imageInfo);
        	
        	//get the instruction tip and replace the escaped "\r" sequences with a line break for the textview.
        	if(tvInstructions != null){
	    		String instructions = targetImage.tip;
	        	if(!TextUtils.isEmpty(instructions)){
						// Escaped "\r" sequences become real line breaks, so "Step one\rStep two"
						// shows as two lines. Two trailing newlines are added, and the movement
						// method lets long tips scroll inside the view.
						tvInstructions.setText(instructions.replace("\\r", "\n") + "\n\n");
                        tvInstructions.setMovementMethod(new ScrollingMovementMethod());
        		} else {
        			tvInstructions.setText("");
        		}
        	}
        } else {
        	// An invalid item gets the plus_content drawable and the upgrade tip instead of its
        	// image and instructions.
        	ivImage.setImageResource(R.drawable.plus_content);
        	if(tvInstructions != null)
        		tvInstructions.setText(mUpgradeString);
        }
        
        return convertView;
    }
}
