package com.mirotec.platform.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The body-part label under the logo of a BrandOverlay: one line of small bold capitals, in the
 * colour the screen gives the body part.
 */
public class BodyPartTextView extends TextView {

	public BodyPartTextView(Context context) {
		this(context, null);
	}

	public BodyPartTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setAllCaps(true);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}
}
