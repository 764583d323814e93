/*
 * Lets the logged-in user change their e-mail address, with saving done from a toolbar menu item.
 * Save validates the two new-address fields, shows a progress dialog and hands a ChangeEmailTask
 * to the injected executor, which sends an EmailRequest through the API. The outcome reaches the
 * main thread through the three @Subscribe handlers, each of which first hides the progress
 * dialog; success closes the screen with RESULT_OK, while errors keep it open and show a message.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.EmailRequest;
import com.mirotec.fitnessbuilder.task.ToggleTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeEmailActivity extends ToolbarActivity {
    /**
     * Runs ChangeEmailTask; api is package-private because that task reads it straight from the
     * activity.
     */
    @Inject ToggleTask executor;
    @Inject ApiCommands api;

    @Bind(R.id.email_current) TextView emailCurrentTextView;
    @Bind(R.id.email_new) EditText emailNewEditText;
    @Bind(R.id.email_repeat_new) EditText emailRepeatNewEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangeEmailActivity.class);
    }

    /**
     * A network failure swaps the progress dialog for a no-connection message and leaves the typed
     * addresses in place for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.NetworkError event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        showMessageDialog(getString(R.string.connection_error_title), getString(R.string.no_internet_connection));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ApiError event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        showMessageDialog(getString(R.string.email_change), event.message);
    }

    /**
     * RESULT_OK tells the launching screen the change succeeded, then the screen closes with the
     * same transitionBack used by onBackPressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.EmailChanged event) {
        ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        setResult(RESULT_OK);
        finish();
        transitionBack();
    }

    /**
     * Injection comes first and binding second, because the current address can only be written
     * after ButterKnife.bind fills the field; it is filled only on a fresh start, not when
     * recreated from saved state.
     */
    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        App.getAppComponent(this).inject(this);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.email_change);

        if (savedInstanceState == null) {
            emailCurrentTextView.setText(getLoggedUser().email);
        }
    }



    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_change_email;
    }

    /**
     * Opts this screen into event-bus registration, which the three handlers above need in order
     * to be called.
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
     * Save only runs validation and returns false; home goes through onBackPressed so both exits
     * use the same transition.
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


    // Validates the entered e-mail addresses and submits the change if they are valid.
    private void setupKeyboardListener() {
        String emailNew = emailNewEditText.getText().toString();
        String emailRepeat = emailRepeatNewEditText.getText().toString();
        boolean error = false;
        if (!emailNew.equals(emailRepeat)) {
            showMessageDialog(getString(R.string.email_change), getString(R.string.emails_not_match_error));
            error = true;
        } else if (TextUtils.isEmpty(emailNew) || !Patterns.EMAIL_ADDRESS.matcher(emailNew).matches()) {
            showMessageDialog(getString(R.string.email_change), getString(R.string.email_invalid));
            error = true;
        }
        if (!error) {
            changeEmail(emailNew);
        }
    }

    /**
     * Public entry point: the progress dialog shown here stays up until one of the event handlers
     * hides it.
     */
    public void changeEmail(String email) {
        ProgressDialogFragment.showProgress(getSupportFragmentManager(), null);
        EmailRequest request = new EmailRequest.EmailRequestBuilder()
                .setEmail(email)
                .create();
        executor.execute(ChangeEmailTask.create(ChangeEmailActivity.this, request));
    }
}
