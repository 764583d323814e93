/*
 * Shows a dialog with an optional title, an optional message and up to three buttons, all
 * described by a request code and the text given to newInstance. newInstance stores everything in
 * the arguments bundle, onCreate reads it back into fields, onCreateView inflates one of two
 * layouts, and populateViews fills that layout. Button clicks and cancel go through
 * dispatchToListener. It hands the event to the parent fragment and then to the host activity,
 * whichever implements MessageDialogListener, and passes the request code so one listener can tell
 * its dialogs apart.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.callback.Consumer;

public class MessageDialogFragment extends BaseDialogFragment {

    /**
     * show adds every instance under this same tag.
     */
    public static final String FRAGMENT_TAG = MessageDialogFragment.class.getName();

    private static final String EXTRA_REQUEST_CODE = "extra_request_code";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_POSITIVE_BUTTON_RES_ID = "extra_positive_button_res_id";
    private static final String EXTRA_NEGATIVE_BUTTON_RES_ID = "extra_negative_button_res_id";
    private static final String EXTRA_NEUTRAL_BUTTON_RES_ID = "extra_neutral_button_res_id";

    public interface MessageDialogListener {

        void onPositiveClick(int requestCode);

        void onNeutralClick(int requestCode);

        void onNegativeClick(int requestCode);

        void onDialogCancel(int requestCode);
    }

    /**
     * Package-private so the static dispatch helpers can read it; it is 0 when the arguments carry
     * no code.
     */
    int requestCode;

    private String title;
    private String message;
    private int positiveButtonResId;
    private int negativeButtonResId;
    private int neutralButtonResId;

    @Bind(R.id.btn_positive)
    Button btnPositive;

    @Bind(R.id.btn_neutral)
    Button btnNeutral;

    @Bind(R.id.btn_negative)
    Button btnNegative;

    @Bind(R.id.title)
    TextView textViewTitle;

    @Bind(R.id.message)
    TextView textViewMessage;

    @Bind(R.id.custom_view)
    protected FrameLayout customContainer;

    /**
     * A button resource id of 0 keeps that button's text and visibility as the layout defines
     * them, because showButtonText only acts on ids above zero. A null title or message likewise
     * leaves its text view untouched.
     */
    public static MessageDialogFragment newInstance(int requestCode,
                                                    String title,
                                                    String message,
                                                    @StringRes int positiveButtonResId,
                                                    @StringRes int negativeButtonResId,
                                                    @StringRes int neutralButtonResId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_REQUEST_CODE, requestCode);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putInt(EXTRA_POSITIVE_BUTTON_RES_ID, positiveButtonResId);
        bundle.putInt(EXTRA_NEGATIVE_BUTTON_RES_ID, negativeButtonResId);
        bundle.putInt(EXTRA_NEUTRAL_BUTTON_RES_ID, neutralButtonResId);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static MessageDialogFragment newInstance(int requestCode,
                                                    String title,
                                                    String message,
                                                    @StringRes int positiveButtonResId,
                                                    @StringRes int negativeButtonResId) {
        // Passing 0 for the neutral button selects the horizontal layout in onCreateView and
        // leaves the neutral button unpopulated.
        return newInstance(requestCode, title, message, positiveButtonResId, negativeButtonResId, 0);
    }

    public static MessageDialogFragment newInstance(int requestCode,
                                                    String title,
                                                    String message,
                                                    @StringRes int positiveButtonResId) {
        return newInstance(requestCode, title, message, positiveButtonResId, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE removes the platform dialog title, because the layout's own title view
        // shows the title text.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        // getArguments must be non-null here, and only newInstance sets it, so a fragment created
        // any other way fails at this line.
        requestCode = getArguments().getInt(EXTRA_REQUEST_CODE, 0);
        title = getArguments().getString(EXTRA_TITLE);
        message = getArguments().getString(EXTRA_MESSAGE);
        positiveButtonResId = getArguments().getInt(EXTRA_POSITIVE_BUTTON_RES_ID, 0);
        neutralButtonResId = getArguments().getInt(EXTRA_NEUTRAL_BUTTON_RES_ID, 0);
        negativeButtonResId = getArguments().getInt(EXTRA_NEGATIVE_BUTTON_RES_ID, 0);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel passes false because the dialog is already closing and needs no dismiss call.
        dispatchToListener(DialogCancelHandler.create(this), false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A neutral button needs the vertical layout to fit three buttons
        View rootView = inflater.inflate(neutralButtonResId > 0 ?
                R.layout.alert_dialog_vertical_buttons : R.layout.alert_dialog_horizontal_button, container, false);
        // The bound fields are null until this call, so it must come before populateViews.
        ButterKnife.bind(this, rootView);

        populateViews();
        return rootView;
    }

    /**
     * The parent fragment is called first, then the activity; if both implement the listener, each
     * receives the event. dismiss runs only after both calls, so the listeners can still reach the
     * fragment's activity and arguments.
     */
    protected void dispatchToListener(Consumer<MessageDialogListener> consumer, boolean dismiss) {
        Fragment targetFragment = getParentFragment();
        if (targetFragment != null && targetFragment instanceof MessageDialogListener) {
            consumer.accept(((MessageDialogListener) targetFragment));
        }

        FragmentActivity targetActivity = getActivity();
        if (targetActivity != null && targetActivity instanceof MessageDialogListener) {
            consumer.accept(((MessageDialogListener) targetActivity));
        }

        if (dismiss) {
            dismiss();
        }
    }

    /**
     * Each helper maps to exactly one listener method, called with the fragment's request code.
     * dispatchResult calls onPositiveClick and dispatchDismiss calls onNegativeClick.
     */
    static void dispatchCancel(MessageDialogFragment fragment, MessageDialogListener listener) {
        listener.onDialogCancel(fragment.requestCode);
    }

    static void dispatchResult(MessageDialogFragment fragment, MessageDialogListener listener) {
        listener.onPositiveClick(fragment.requestCode);
    }

    static void dispatchNeutral(MessageDialogFragment fragment, MessageDialogListener listener) {
        listener.onNeutralClick(fragment.requestCode);
    }

    static void dispatchDismiss(MessageDialogFragment fragment, MessageDialogListener listener) {
        listener.onNegativeClick(fragment.requestCode);
    }

    @OnClick(R.id.btn_positive)
    protected void onPositiveButtonClick() {
        dispatchToListener(DialogResultHandler.create(this), true);
    }

    @OnClick(R.id.btn_neutral)
    protected void onNeutralButtonClick() {
        dispatchToListener(MessageDialogResultListener.create(this), true);
    }

    @OnClick(R.id.btn_negative)
    protected void onNegativeButtonClick() {
        dispatchToListener(DialogDismissHandler.create(this), true);
    }

    /**
     * Only a positive id changes the button: it sets the text, makes the button visible and tints
     * it with the theme's primary colour.
     */
    private void showButtonText(TextView button, @StringRes int resId) {
        if (resId > 0) {
            button.setText(resId);
            button.setVisibility(View.VISIBLE);
            button.setTextColor(colorTheme.getPrimaryColor());
        }
    }

    /**
     * Runs from onCreateView after binding; it depends on the fields read in onCreate.
     */
    protected void populateViews() {
        if (title != null) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }

        if (message != null) {
            textViewMessage.setText(message);
            textViewMessage.setVisibility(View.VISIBLE);
        }

        showButtonText(btnPositive, positiveButtonResId);
        showButtonText(btnNeutral, neutralButtonResId);
        showButtonText(btnNegative, negativeButtonResId);
    }

    /**
     * commitNowAllowingStateLoss adds the fragment before show returns and does not throw if the
     * activity has already saved its state. In that case the dialog may not come back after the
     * activity is recreated.
     */
    public void show(FragmentManager fm) {
        fm.beginTransaction().add(this, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

}
