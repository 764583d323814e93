/*
 * Builds a header in code: a square logo, a title laid out to its right, and a body-part label
 * that joins the layout below the logo only when it first gets non-empty text. setSystemScreen
 * switches between a branded look with logo and label shown and a plain title on a translucent bar
 * with both gone. setLogo loads images by file name from the assets' logos folder.
 */
package com.mirotec.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class BrandOverlay extends RelativeLayout {

	private final ImageView ivLogo;
	private final TextView tvTitle;
	private final BodyPartTextView tvPart;
	private final int fivePadding;

	public BrandOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);

		setPadding(0, 0, 0, 2);

		fivePadding = Utils.dipToPixels(getContext(), 5);

		int logoSide = Utils.dipToPixels(getContext(), 57);

		// Lets children draw past this layout's bounds instead of being clipped.
		setClipChildren(false);

		ivLogo = new ImageView(context);
		LayoutParams params = new LayoutParams(logoSide, logoSide);
		ivLogo.setLayoutParams(params);
		ivLogo.setPadding(0, fivePadding, 0, fivePadding);
		// The logo's id is what the RIGHT_OF and BELOW rules read, so it must be set before those
		// rules are built.
		ivLogo.setId(1);
		addView(ivLogo);

		tvTitle = new TextView(context);
		tvTitle.setId(2);
		tvTitle.setTextAppearance(context, R.style.MiroTec_Title);
		tvTitle.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
		addView(tvTitle, tvTitleParams);
		// The label is built but not added here; until setBodyPart gets non-empty text it has no
		// parent.
		tvPart = new BodyPartTextView(context);
		tvPart.setId(3);
		tvPart.setPadding(Utils.dipToPixels(context, 5), 0, 0, 0);

	}

	public ImageView getLogo() {
		return ivLogo;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);

	}

	public void setSystemScreen(boolean isSystem) {
		if (isSystem) {
			tvTitle.setBackgroundColor(Color.TRANSPARENT);
			tvTitle.setTextAppearance(getContext(), R.style.MiroTec_Title);
			tvTitle.setPadding(0, 0, 0, 0);
			ivLogo.setVisibility(View.VISIBLE);
			tvPart.setVisibility(View.VISIBLE);
		} else {
			ivLogo.setVisibility(View.GONE);
			tvTitle.setBackgroundColor(getResources().getColor(R.color.translucent_bar));
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.setPadding(Utils.dipToPixels(getContext(), 5), 0, 0, 0);
			tvPart.setVisibility(View.GONE);
		}
	}

	public void setLogo(String logoName) {
		// if we are using no logo... remove it
		if ("none.gif".equals(logoName)) {
			// Only the bitmap is cleared; the logo's visibility stays as it was.
			ivLogo.setImageBitmap(null);
		} else {
			ivLogo.setVisibility(View.VISIBLE);
			Bitmap bImage = null;
			String imageFile = String.format("logos/%s", logoName);
			try (InputStream is = getContext().getAssets().open(imageFile)) {
				bImage = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing or undecodable file leaves the previous image in place.
			if (bImage != null)
				ivLogo.setImageBitmap(bImage);
		}
	}

	public void setBodyPart(String bodyPart) {
		// Null or empty text changes nothing, so any earlier label stays shown.
		if (!TextUtils.isEmpty(bodyPart)) {
			tvPart.setText(bodyPart);

			if (tvPart.getParent() == null) {
				// if it was gone, it's not in the view yet, so add it
				RelativeLayout.LayoutParams tvPartParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				tvPartParams.addRule(RelativeLayout.BELOW, ivLogo.getId());
				// Later calls only change the text, since the parent check keeps the view from
				// being added twice.
				addView(tvPart, tvPartParams);
			}
		}
	}

	public void setBodyPartColor(int color) {
		tvPart.setTextColor(color);
	}

}
