/*
 * Two-state ViewSwitcher built entirely in code. Child 0 shows the default label with an arrow,
 * and child 1 shows the chosen filter text with a clear icon. The switcher and the clear icon
 * share one click handler: a tap on the switcher asks the ShowFiltersListener to offer choices,
 * and a tap on the clear icon returns to child 0 and then calls the ClearFilterListener. setFilter
 * moves to child 1 with the given text, and clearFilter moves back.
 */
package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.Utils;

public class FilterSwitcher extends ViewSwitcher implements View.OnClickListener {
    
    public interface ShowFiltersListener {
        public void showFilter();
    }
    
    public interface ClearFilterListener {
        public void clearFilter();
    }
    
    private ShowFiltersListener mShowFiltersListener;
    private ClearFilterListener mClearFilterListener;
    
    private TextView tvInactive;
    private TextView tvActive;
    private ImageView ivClear;
    
    private String mDefaultText;

    public FilterSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        setOnClickListener(this);
        
        tvInactive = new TextView(context);
        tvActive = new TextView(context);
        ivClear = new ImageView(context);
        ImageView ivNext = new ImageView(context);
        
        // Ten density-independent pixels converted to pixels, used for the row and icon padding.
        final int padding = Utils.dipToPixels(getContext(), 10);
        
        // Setup Inactive TextView
        LinearLayout llInactive = new LinearLayout(context);
        llInactive.setPadding(padding, padding, padding, padding);
        llInactive.setGravity(Gravity.CENTER_VERTICAL);
        
        tvInactive.setTextAppearance(context, R.style.MiroTec_Text_Filter);
        tvInactive.setGravity(Gravity.CENTER_HORIZONTAL);
        tvInactive.setEllipsize(TextUtils.TruncateAt.END);
        tvInactive.setSingleLine(true);
        // Weight 1 lets the label take the row's spare width, which pushes the arrow to the end.
        tvInactive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        
        ivNext.setImageResource(R.drawable.global_arrowbtn);
        ivNext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        llInactive.addView(tvInactive);
        llInactive.addView(ivNext);
        
        // Setup Active TextView
        LinearLayout llActive = new LinearLayout(context);
        // This row has only left padding. The clear icon carries its own padding on all sides,
        // which also enlarges its touch area.
        llActive.setPadding(padding, 0, 0, 0);
        llActive.setGravity(Gravity.CENTER_VERTICAL);
        
        tvActive.setTextAppearance(context, R.style.MiroTec_Text_Filter);
        tvActive.setGravity(Gravity.CENTER_HORIZONTAL);
        tvActive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        tvActive.setEllipsize(TextUtils.TruncateAt.END);
        tvActive.setSingleLine(true);
        
        llActive.addView(tvActive);
        
        ivClear.setImageResource(R.drawable.global_x);
        ivClear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The clear icon takes its own clicks, so they reach onClick as an ImageView and do not
        // count as a tap on the switcher.
        ivClear.setOnClickListener(this);
        ivClear.setPadding(padding, padding, padding, padding);
        
        llActive.addView(ivClear);
        
        // Add Views
        addView(llInactive);
        addView(llActive);
    }
    
    public void setOnShowFiltersListener(ShowFiltersListener l) {
        mShowFiltersListener = l;
    }

    public void setOnClearFilterListener(ClearFilterListener l) {
        mClearFilterListener = l;
    }
    
    public void setDefaultText(String s) {
        mDefaultText = s;
        tvInactive.setText(s);
    }
    
    public void setFilter(String s) {
        setDisplayedChild(1);
        tvActive.setText(s);
    }
    
    public void clearFilter() {
        setDisplayedChild(0);
    }
    
    @Override
    public void onClick(final View v) {
        // The switcher is the only ViewSwitcher registered here, and the clear icon is the only
        // ImageView given this listener, so the type tells the two apart.
        if (v instanceof ViewSwitcher) {
            if (mShowFiltersListener != null) {
                mShowFiltersListener.showFilter();
            }
        } else if (v instanceof ImageView) {
            // The view returns to the default label before the owner is told, so the owner only
            // has to reset its own state.
            clearFilter();
            if (mClearFilterListener != null) {
                mClearFilterListener.clearFilter();
            }
        }
    }
}
