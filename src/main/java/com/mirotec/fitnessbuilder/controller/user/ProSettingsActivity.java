/*
 * Hosts ProSettingsFragment and sets the title and help page according to whether the logged-in
 * user's access level is PRO. It picks images through ImagePickerActivity and posts each result as
 * a LogoSelectedEvent. The activity does not subscribe to the bus itself;
 * ProSettingsFragment.onEvent receives the event. Hiding the keyboard moves focus to clearFocus,
 * so the text fields lose focus.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.controller.ask.WebActivity;
import com.mirotec.fitnessbuilder.model.User;

public class ProSettingsActivity extends ImagePickerActivity {

    /**
     * Focus target used in onKeyboardVisibilityChanged so no form field keeps focus after the
     * keyboard closes.
     */
    @Bind(R.id.clear_focus)
    EditText clearFocus;

    public static Intent createIntent(Context context) {
        return new Intent(context, ProSettingsActivity.class);
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(R.id.content_frame, new ProSettingsFragment(), false);
        }
        User userData = getLoggedUser();
        // PRO users get the pro settings title; every other access level gets the PT title.
        String title = userData.accessLevel == User.AccessLevel.PRO ? getString(R.string.settings_pro) : getString(R.string.settings_pt);
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean visible) {
        if (!visible) {
            clearFocus.requestFocus();
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pro_settings;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pro_settings, menu);
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.item_help), this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and help are handled here; all other items fall through to the base activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;
            case R.id.item_help:
                openHelp();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openHelp() {
        startActivity(WebActivity.createIntent(this, getHelpUrl(), getHelpTitle()));
        transitionNext();
    }

    /**
     * Appends "pro.html" to the fixed prefix for PRO users and "pt.html" for any other access
     * level, so the help page matches the title chosen in initialize.
     */
    private String getHelpUrl() {
        String email = "https://help.example/fitness/instructions_";
        User userData = getLoggedUser();
        if (userData.accessLevel == User.AccessLevel.PRO) {
            email = email + "pro.html";
        } else {
            email = email + "pt.html";
        }
        return email;
    }

    private String getHelpTitle() {
        User userData = getLoggedUser();
        // Uses the same PRO versus other split as the URL, so the page title always agrees with
        // the page.
        String email = userData.accessLevel == User.AccessLevel.PRO ? getString(R.string.settings_help_pro_title) : getString(R.string.settings_help_pt_title);
        return email;
    }

    @Override
    public boolean useCropper() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The back transition runs after the base handling, and the home button arrives here too
        // through onOptionsItemSelected.
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public boolean onImageCropped(Uri output) {
        // The URI is sent as a string; ProSettingsFragment.onEvent stores it as the local logo
        // path and marks the logo changed.
        eventBus.post(new LogoSelectedEvent(output.toString()));
        return false;
    }

    /**
     * Non-static inner class, so each event also holds a reference to the activity that posted it;
     * the subscriber reads only uri.
     */
    public class LogoSelectedEvent {
        public String uri;

        LogoSelectedEvent(String uri) {
            this.uri = uri;
        }
    }

}
