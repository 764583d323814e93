/*
 * Edits the logged-in user's company full name, display name and logo. The names come from the
 * user on first creation only. The logo path and its changed flag are kept in the saved-instance
 * bundle, so an unsaved pick or removal survives recreation. A new image is requested from the
 * hosting ImagePickerActivity and comes back as a LogoSelectedEvent. Saving always writes the
 * names, writes the logo only if it changed, then starts a sync and navigates back.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.SelectAllOnFocusListener;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProSettingsFragment extends BaseFragment implements MessageDialogFragment.MessageDialogListener, FrescoImageView.FrescoListener {

    /**
     * Returned by getFragmentTag.
     */
    private final static String className = ProSettingsFragment.class.getName();

    @Bind(R.id.img_logo)
    FrescoImageView imgLogo;

    @Bind(R.id.et_full_name)
    EditText etFullName;

    @Bind(R.id.et_display_name)
    EditText etDisplayName;

    /**
     * Set by a new pick or a removal. onSaveClick writes the logo and refreshes it only when this
     * flag is true.
     */
    private boolean logoChanged = false;

    /**
     * Package-private so LogoPathWriter can read it during save. A null or empty value means no
     * local logo, and loadLogo then falls back to the image loader's company logo URL.
     */
    String localLogoPath;
    /**
     * True while an image is shown: set by a successful load or a new pick, and cleared by a
     * failed load or a removal. It decides whether a tap on the logo opens the edit dialog or goes
     * straight to the picker.
     */
    private boolean logoEditable = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pro_settings, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getAppComponent().inject(this);

        // On recreation the saved path wins even when it is null, so a removal that has not been
        // saved yet is not replaced by the stored user logo.
        localLogoPath = savedInstanceState != null ? savedInstanceState.getString("extra_local_company_logo") : getLoggedUser().localCompanyLogo;
        // A fresh start keeps the field's initial false.
        logoChanged = savedInstanceState != null ? savedInstanceState.getBoolean("extra_is_company_log_changed") : logoChanged;

        // Names are loaded only on a fresh start, because EditText restores its own text after
        // recreation and loading again would overwrite unsaved edits.
        if (savedInstanceState == null) {
            loadProfile();
        }
        loadLogo();

        etDisplayName.setOnFocusChangeListener(new SelectAllOnFocusListener());
        etFullName.setOnFocusChangeListener(new SelectAllOnFocusListener());
        etDisplayName.setOnEditorActionListener(new DoneActionListener(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("extra_local_company_logo", localLogoPath);
        outState.putBoolean("extra_is_company_log_changed", logoChanged);
        super.onSaveInstanceState(outState);
    }

    private void loadProfile() {
        User userData = getLoggedUser();

        etFullName.setText(userData.companyFullName);
        etDisplayName.setText(userData.companyDisplayName);
    }

    private void loadLogo() {
        // The listener is attached before the URL is set, so the load result sets logoEditable.
        imgLogo.setFrescoListener(this);

        // For example, a user with no local logo path shows imageLoader.getCompanyLogoUrl(), and a
        // picked content URI shows the picked image.
        final String logoPath = TextUtils.isEmpty(localLogoPath) ? imageLoader.getCompanyLogoUrl() : localLogoPath;
        imgLogo.setImageUrl(logoPath);
    }

    // With a logo loaded, offer to remove or replace it; otherwise pick a new one right away.
    @OnClick(R.id.image_container)
    public void onLogoClick() {
        if (logoEditable) {
            // Request code 0 routes the buttons to onPositiveClick, which removes the logo, and
            // onNeutralClick, which picks a new one. Cancel is the negative button and does
            // nothing.
            MessageDialogFragment.newInstance(0, getString(R.string.settings_edit_logo_title),
                    getString(R.string.settings_edit_logo_message),
                    R.string.settings_edit_logo_remove,
                    R.string.cancel, R.string.settings_edit_logo_new)
                    .show(getChildFragmentManager());
        } else {
            pickLogo();
        }
    }

    /**
     * Asks for a 1:1 image. The host must be an ImagePickerActivity or the cast throws, and the
     * result arrives later through onEvent.
     */
    private void pickLogo() {
        ((ImagePickerActivity) getActivity()).pickImageWithAspectRatio(1, 1);
    }

    @OnClick(R.id.btn_save)
    public void onSaveClick() {
        // The trimmed names are written on every save, even if they were not edited.
        session.updateLoggedInUser(ProfileNameWriter.create(this));
        if (logoChanged) {
            // After a removal this writes a null path, which also clears the has-logo flag.
            session.updateLoggedInUser(LogoPathWriter.create(this));
            imageLoader.refreshCompanyLogo();
        }
        // Sync is started only after the local user updates above have been applied.
        SyncService.start(getActivity());
        // With ProSettingsActivity as host, this also runs its back transition.
        getActivity().onBackPressed();
    }

    /**
     * Runs on the main thread because it updates views. The event comes from
     * ProSettingsActivity.onImageCropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProSettingsActivity.LogoSelectedEvent event) {
        localLogoPath = event.uri;
        logoChanged = true;
        // Set at once; the Fresco listener then confirms it on load or clears it if the image
        // fails to load.
        setLogoEditable(true);
        imgLogo.setImageUrl(localLogoPath);
    }

    @Override
    public String getFragmentTag() {
        return className;
    }

    @Override
    public void onPositiveClick(int requestCode) {
        // Only the logo dialog, request code 0, is handled.
        if (requestCode == 0) {
            localLogoPath = null;
            logoChanged = true;
            setLogoEditable(false);
            // With logoEditable now false, the next tap on the logo goes straight to pickLogo.
            imgLogo.setImageUrl(null);
        }
    }

    @Override
    public void onNeutralClick(int requestCode) {
        if (requestCode == 0) {
            pickLogo();
        }
    }

    @Override
    public void onNegativeClick(int requestCode) {

    }

    @Override
    public void onDialogCancel(int requestCode) {

    }

    @Override
    public void onImageLoaded(int requestCode) {
        // A successful load, whether of the stored logo or a new pick, lets the next tap open the
        // edit dialog.
        setLogoEditable(true);
    }

    @Override
    public void onImageLoadFailed(int requestCode) {
        setLogoEditable(false);
    }

    private void setLogoEditable(boolean logoEditable) {
        this.logoEditable = logoEditable;
    }
}
