/*
 * Lets the logged-in user change their password from a screen with a save item in the toolbar.
 * Save compares the two new-password fields, shows a progress dialog and queues a
 * ChangePasswordTask on the injected executor, which sends the old and new password through the
 * API. Results come back on the main thread via @Subscribe handlers that hide the dialog first;
 * success finishes with RESULT_OK, and errors show a message and keep the screen open.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.PasswordChangeRequest;
import com.mirotec.fitnessbuilder.task.ToggleTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePasswordActivity extends ToolbarActivity {
    /**
     * Runs ChangePasswordTask, which reads the package-private api field directly from this
     * activity.
     */
    @Inject ToggleTask executor;
    @Inject ApiCommands api;

    @Bind(R.id.password_current) EditText passwordCurrentEditText;
    @Bind(R.id.password_new) EditText passwordNewEditText;
    @Bind(R.id.password_repeat_new) EditText passwordRepeatNewEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.NetworkError event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        showMessageDialog(getString(R.string.connection_error_title), getString(R.string.no_internet_connection));
    }

    /**
     * Shows the server-supplied message under the password change title, leaving the fields as
     * typed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ApiError event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        showMessageDialog(getString(R.string.password_change), event.message);
    }

    /**
     * RESULT_OK signals success to the launching screen before the screen finishes with the usual
     * transitionBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.PasswordChanged event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        setResult(RESULT_OK);
        finish();
        transitionBack();
    }

    /**
     * Injects dependencies and then binds views; unlike the e-mail screen, nothing is prefilled.
     */
    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        App.getAppComponent(this).inject(this);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.password_change);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_change_password;
    }

    /**
     * Opts this screen into event-bus registration so the three handlers above are called.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        MenuItem item = menu.findItem(R.id.menu_save);
        colorTheme.colorMenuItemActivity(item, this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save runs validation and returns false; home is routed through onBackPressed so it shares
     * its transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save: {
                setupKeyboardListener();
                return false;
            }
            case android.R.id.home: {
                onBackPressed();
                return false;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    // Checks that the new passwords match and submits the change if they do.
    private void setupKeyboardListener() {
        String oldPassword = passwordCurrentEditText.getText().toString();
        String newPassword1 = passwordNewEditText.getText().toString();
        String newPassword2 = passwordRepeatNewEditText.getText().toString();
        boolean error = false;
        // Only the two new passwords are compared: "abc" against "abd" shows the mismatch message,
        // while two empty fields count as equal and are submitted together with the old password
        // as typed.
        if (!newPassword1.equals(newPassword2)) {
            showMessageDialog(getString(R.string.password_change), getString(R.string.passwords_not_match_error));
            error = true;
        }
        if (!error) {
            changePassword(oldPassword, newPassword1);
        }
    }

    /**
     * The progress dialog opened here is closed only by one of the event handlers, once the API
     * reports back.
     */
    public void changePassword(String oldPassword, String newPassword1) {
        ProgressDialogFragment.showProgress(getSupportFragmentManager(), null);
        PasswordChangeRequest request = new PasswordChangeRequest.PasswordChangeRequestBuilder()
                .setOldPassword(oldPassword)
                .setNewPassword(newPassword1)
                .create();
        executor.execute(ChangePasswordTask.create(ChangePasswordActivity.this, request));
    }
}
