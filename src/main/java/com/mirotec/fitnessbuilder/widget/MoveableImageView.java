/*
 * A white vertical row that shows a title above an image and holds the SelectedImage it displays.
 * FrameLayoutWDrag reads that item through getData when a drag starts from the options list.
 * setData fills in only the title, so callers load the picture through getImageView.
 */
package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;

public class MoveableImageView extends LinearLayout {
    
    private TextView tvTitle;
    private FullWidthImageView ivImage;
    
    private SelectedImage mData;
    
    public MoveableImageView(Context c) {
        super(c);
        
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        
        tvTitle = new TextView(c);
        tvTitle.setTextAppearance(c, R.style.MiroTec_Workout_Builder_Text_ImageTitle);
        tvTitle.setPadding(Utils.dipToPixels(c, 2), 0, 0, 0);
        
        // The title wraps its content, while the image is added with LinearLayout's default
        // params.
        addView(tvTitle, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        
        ivImage = new FullWidthImageView(c);

        addView(ivImage);
    }
    
    /**
     * si must not be null, because its title is read straight away; the image is not changed here.
     */
    public void setData(SelectedImage si) {
        mData = si;
        tvTitle.setText(si.title);
    }
    
    public SelectedImage getData() {
        return mData;
    }
    
    public ImageView getImageView() {
        return ivImage;
    }

}
