/*
 * Screen that shows one web page. createIntent packs the URL, title and optional override URL into
 * extras. initialize binds the views, sets up the WebView and loads the URL once the window's root
 * view is laid out. The anonymous WebViewClient shows the progress container while a page loads,
 * shows a no-internet dialog on load errors and cancels loads that hit SSL errors. If the page
 * navigates to exactly the override URL, it returns RESULT_OK and goes back. Every back
 * navigation, from the toolbar or the system, runs transitionBack after the default handling.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.util.AppUtils;

public class WebActivity extends ToolbarActivity {

  /**
   * Package-visible so WebLoadListener can read the URL extra; the other two keys are read only in
   * this class.
   */
  static final String EXTRA_URL = "extra_url";
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_OVERRIDE_URL = "extra_override_url";

  /**
   * Code of the last load error that showed a dialog; both onReceivedError overloads compare
   * against it to skip repeat dialogs.
   */
  private int lastErrorCode = -1;
  private String overrideUrl;

  @Bind( R.id.webview )
  public WebView webView;

  @Bind( R.id.progress_container )
  public View    progressContainer;

  /**
   * Create a new intent.
   *
   * @param context the context
   * @param url     the url to load in the web view
   * @param title   the title of the activity
   * @return the activity intent
   */
  public static Intent createIntent(Context context, @NonNull String url, @NonNull String title) {

    // Passes a null override URL, so shouldOverrideUrlLoading never intercepts a navigation for
    // intents built this way.
    return createIntent(context, url, title, null);
  }

  /**
   * Create a new intent.
   *
   * @param context     the context
   * @param url         the url to load in the web view
   * @param title       the title of the activity
   * @param overrideUrl the url to override when encountered
   * @return the activity intent
   */
  public static Intent createIntent(Context context,
                                    @NonNull String url,
                                    @NonNull String title,
                                    @Nullable String overrideUrl) {

    Intent intent = new Intent(context, WebActivity.class);

    intent.putExtra(EXTRA_URL, url);
    intent.putExtra(EXTRA_TITLE, title);
    intent.putExtra(EXTRA_OVERRIDE_URL, overrideUrl);

    return intent;
  }

  @Override
  protected boolean shouldRegisterEventBus() {

    return false;
  }

  @Override
  @SuppressLint( "SetJavaScriptEnabled" )
  protected void initialize(@Nullable Bundle savedInstance) {

    super.initialize(savedInstance);

    // Binding must come before the code below uses webView or progressContainer; until then both
    // fields are null.
    ButterKnife.bind(this);

    overrideUrl = getIntent().getStringExtra(EXTRA_OVERRIDE_URL);

    setTitle(getIntent().getStringExtra(EXTRA_TITLE));

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    webView.getSettings()
           .setJavaScriptEnabled(true);

    webView.getSettings()
           .setLoadWithOverviewMode(true);

    webView.getSettings()
           .setAllowFileAccess(true);

    webView.getSettings()
           .setAllowContentAccess(true);

    webView.getSettings()
           .setUseWideViewPort(true);

    webView.getSettings()
           .setDomStorageEnabled(true);

    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(new WebChromeClient());

    // The URL is loaded by WebLoadListener, not here, once the decor root view is laid out.
    AppUtils.whenLaidOut(getWindow().getDecorView()
                                    .getRootView(), WebLoadListener.create(this));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch ( item.getItemId() ) {

      case android.R.id.home:
        onBackPressed();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();

    // transitionBack runs after the default back handling, including when a matched override URL
    // triggers going back.
    transitionBack();
  }

  private final WebViewClient webViewClient = new WebViewClient() {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

      super.onPageStarted(view, url, favicon);

      progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

      super.onPageFinished(view, url);

      progressContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Only exact string equality counts, so the same address with an added query or a trailing
      // slash loads normally. An empty or null overrideUrl turns the check off.
      if ( !TextUtils.isEmpty(overrideUrl) && overrideUrl.equals(url) ) {

        // The result is set before going back so the caller receives RESULT_OK; returning true
        // keeps the WebView from loading the matched URL.
        setResult(RESULT_OK);

        onBackPressed();

        return true;
      }

      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @TargetApi( Build.VERSION_CODES.M )
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

      // Errors in a row with the same code show one dialog. For example, codes A, A, B, A show
      // three dialogs, because lastErrorCode changes only when the code differs.
      if ( error.getErrorCode() == lastErrorCode ) {

        return;
      }

      lastErrorCode = error.getErrorCode();

      showMessageDialog(getString(R.string.no_internet), getString(R.string.no_internet_message));

      super.onReceivedError(view, request, error);
    }

    // Older callback form with a plain int code; it runs the same duplicate check and shows the
    // same dialog.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

      if ( errorCode == lastErrorCode ) {

        return;
      }

      lastErrorCode = errorCode;

      showMessageDialog(getString(R.string.no_internet), getString(R.string.no_internet_message));

      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

      // Every SSL error cancels the load; no certificate error is ever passed over.
      handler.cancel();
    }
  };

  @Override
  public int getLayoutResId() {

    return R.layout.activity_web;
  }
}
