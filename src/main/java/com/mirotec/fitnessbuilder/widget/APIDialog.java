/*
 * A non-cancelable, full-width dialog built from the api_dialog layout. Its ViewSwitcher starts on
 * its first child, and callers switch it to the second child to report the outcome: success as is,
 * or failure after an error image and an optional message are swapped in.
 */
package com.mirotec.fitnessbuilder.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;

public class APIDialog extends Dialog {

    private ViewSwitcher vsSwitcher;
    private ImageView ivStatusImage;
    private TextView tvError;
    
    public APIDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.api_dialog);
        
        vsSwitcher = (ViewSwitcher) findViewById(R.id.vsSwitcher);
        ivStatusImage = (ImageView) findViewById(R.id.ivStatusImage);
        tvError = (TextView) findViewById(android.R.id.text1);
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);

        // Back presses and outside taps cannot dismiss it, so it stays up until code closes it.
        setCancelable(false);
    }
    
    
    public APIDialog(Context context) {
        this(context, R.style.ApiDialog);
    }

    public void showSuccess() {
        vsSwitcher.setDisplayedChild(1);
    }
    
    public void showFail(String errorMessage) {
        vsSwitcher.setDisplayedChild(1);
        ivStatusImage.setImageResource(R.drawable.errorx);
        // A null or empty message keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(errorMessage)) {
            tvError.setText(errorMessage);
        }
    }
}
