/*
 * Shows the end-user agreement page in a web view and records the user's answer. onCreate injects
 * preferences, and onCreateView inflates the layout and binds the views. onActivityCreated then
 * enables JavaScript, installs the web client below and loads the agreement URL. The client shows
 * the progress view while a page loads, hides it when loading finishes, and opens a no-internet
 * dialog when the agreement URL itself fails. Accept stores the current time through setGdprDate
 * and asks MainActivity to hide the agreement. Decline clears that date and posts an
 * AgreementDeclinedEvent.
 */
package com.mirotec.fitnessbuilder.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.result.AgreementDeclinedEvent;

import java.util.Calendar;

import javax.inject.Inject;

public class EndUserAgreementFragment extends BaseFragment {

    private final static String TAG = EndUserAgreementFragment.class.getName();

    @Bind(R.id.webview)
    public WebView webView;
    @Bind(R.id.progress)
    public View progress;

    /**
     * The callbacks touch the progress field, so they rely on the binding in onCreateView. The
     * page is loaded only in onActivityCreated, which runs after onCreateView, so the binding
     * exists by the time the callbacks fire.
     */
    private final WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failure of the agreement URL itself opens the dialog. Errors for other URLs
            // requested by the page just go to the default handling.
            if ("https://fitnessapp.example/gdpr.html".equals(request.getUrl().toString())) {
                showNoInternetError();
            }

            super.onReceivedError(view, request, error);
        }


        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // On API 23 and above, the newer overload's super call forwards main-frame errors to
            // this method. The SDK check therefore stops the dialog from showing twice on those
            // devices, while older devices still get it here.
            if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                  "https://fitnessapp.example/gdpr.html".equals(failingUrl))) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }

            showNoInternetError();

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    @Inject
    UserPreferences preferences;

    /**
     * Posting on eventBus in onDeclineButtonClick needs no registration, so this fragment only
     * publishes and never subscribes.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before either click handler reads preferences.
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View shell = inflater.inflate(R.layout.activity_user_agreement, container, false);

        ButterKnife.bind(this, shell);

        return shell;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // JavaScript is switched on before loadUrl so the page's scripts can run on first load.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(this.webClient);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.loadUrl("https://fitnessapp.example/gdpr.html");
    }

    @OnClick(R.id.decline_button)
    public void onDeclineButtonClick() {
        // A null date records the decline by clearing any acceptance stored earlier for the
        // logged-in user.
        this.preferences.edit().setGdprDate(getLoggedUser().userId, null).apply();
        eventBus.post(new AgreementDeclinedEvent());
    }

    @OnClick(R.id.accept_button)
    public void onAcceptButtonClick() {
        // The cast below requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException after the date is saved.
        this.preferences.edit().setGdprDate(getLoggedUser().userId,
                                                 Calendar.getInstance().getTime()).apply();
        ((MainActivity) getActivity()).hideEndUserAgreement();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private void showNoInternetError() {
        // Web view errors can arrive after the fragment is detached. At that point getActivity and
        // getString would fail, so the dialog is skipped.
        if (isAdded()) {
            ((BaseActivity) getActivity()).showMessageDialog(getString(R.string.no_internet),
                                                             getString(R.string.no_internet_message));
        }
    }
}
