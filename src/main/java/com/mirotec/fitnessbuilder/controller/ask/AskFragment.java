/*
 * Runs the help screen, which offers FAQ, guide and license web pages plus two ask buttons. Each
 * ask button opens a note editor, and the editor's result either runs the question upload as a
 * background task or posts a support ticket. Which buttons show, and how they are themed, depends
 * on whether the product is restricted for the logged-in user and whether the app runs in English.
 * A progress dialog is kept in step with the send_question task through onStart and ToggleState
 * events. The ticket path calls the QuestionSent or NetworkError handler directly, and the
 * question path calls NetworkError when offline; both handlers show their dialog only while the
 * fragment is visible.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;
import com.mirotec.fitnessbuilder.afasdk.CreateSupportTicketResource;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.DeviceUtils;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

import java.util.Collections;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskFragment extends BaseFragment {

	public static final String TAG = AskFragment.class.getName();

	/**
	 * Question categories with the integer codes sent to the API. postQuestion passes value, so
	 * FITNESS goes out as 0.
	 */
	public enum QuestionType {
		FITNESS(0),
		TECHNICAL(1);

		public final int value;

		QuestionType(int value) {
			this.value = value;
		}

		/**
		 * Linear search over the constants. A value with no match, such as 2, yields null, so
		 * callers must check for it.
		 */
		public static QuestionType buildByValue(int value) {
			for (QuestionType qtype : values()) {
				if (qtype.value == value) {
					return qtype;
				}
			}
			return null;
		}
	}

	@Bind(R.id.fitness_header)
	View fitnessHeaderView;
	@Bind(R.id.fitness_message)
	View fitnessMessageView;
	@Bind(R.id.fitness_buttons)
	View fitnessButtons;

	@Bind(R.id.fitness_faq_button)
	View fitnessFaqButton;
	@Bind(R.id.fitness_ask_button)
	View fitnessAskButton;
	@Bind(R.id.support_faq_button)
	View supportFaqButton;
	@Bind(R.id.support_ask_button)
	View supportAskButton;

	@Bind(R.id.divider)
	View divider;

	@Bind(R.id.app_version_textview)
	TextView appVersionTextView;

	@Bind(R.id.guide_button)
	BrandedTextView guideButton;

	/**
	 * These collaborators have no binding annotation. onCreate hands the fragment to the app
	 * component's inject, which runs before onActivityCreated or any click reads them.
	 */
	ProductDefinition productInfo;
	ApiCommands apiClient;
	/**
	 * Runs the question upload under the key send_question. showProgress polls isRunning with the
	 * same key, so the two strings must match.
	 */
	ToggleTask eventBus2;

	SupportClient supportClient;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppComponent().inject(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ask, container, false);
		// Fills the @Bind fields through the generated ViewBinder. They stay null until this runs.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActionBarCompat().setTitle(R.string.help);

		populateAppVersion();

		// Restricted users lose the whole fitness section, so its buttons are themed only in the
		// else branch.
		User user = getLoggedUser();
		if (productInfo.isRestricted(user)) {
			fitnessHeaderView.setVisibility(View.GONE);
			fitnessMessageView.setVisibility(View.GONE);
			fitnessButtons.setVisibility(View.GONE);
		} else {
			fitnessFaqButton.setBackground(colorTheme.getPrimaryPressedDrawable());
			fitnessAskButton.setBackground(colorTheme.getPrimaryPressedDrawable());
		}

		// This check runs after the restriction check. For a non-English, unrestricted user, the
		// fitness FAQ button is hidden while the fitness ask button stays.
		if (!AppUtils.isEnglish()) {
			fitnessFaqButton.setVisibility(View.GONE);
			supportFaqButton.setVisibility(View.GONE);
			guideButton.setVisibility(View.GONE);
		}

		supportFaqButton.setBackground(colorTheme.getPrimaryPressedDrawable());
		supportAskButton.setBackground(colorTheme.getPrimaryPressedDrawable());
	}

	private void populateAppVersion() {
		// The bundle's title is rendered as HTML. The line is clickable only when a url key
		// exists: a bundle with a title and a url opens the license page on tap, while one with a
		// title alone shows plain text.
		Bundle productBundle = productInfo.getDefaults();
		appVersionTextView.setText(Html.fromHtml(productBundle.getString("title")));
		boolean clickable = productBundle.containsKey("url");
		appVersionTextView.setClickable(clickable);
		if (clickable) {
			appVersionTextView.setOnClickListener(FragmentClickListener.create(this, productBundle));
		}
	}

	/**
	 * Static entry for the click listener built in populateAppVersion. It opens the bundle's url
	 * in the web screen under the license agreement title.
	 */
	static void openLicense(AskFragment fragment, Bundle productBundle, View v) {
		fragment.openWebPage(productBundle.getString("url"), fragment.getString(R.string.ask_license_agreement));
	}

	@OnClick(R.id.fitness_faq_button)
	public void onFitnessFaqButtonClick() {
		String url = "https://www.mirotec.com/fitnessbuilder/fitnessfaq";
		String title = getString(R.string.fitness_faq_activity_title);
		openWebPage(url, title);
	}

	@OnClick(R.id.fitness_ask_button)
	public void onFitnessAskButtonClick() {
		// Free users get the upgrade dialog instead of the note editor. Others open the editor
		// with request code 0, which onActivityResult routes to sendQuestion.
		if (getLoggedUser().isFree()) {
			showGetPlusAccessDialog();
		} else {
			showToastMessage(getString(R.string.fitness_ask_activity_title), 0);
		}
	}

	@OnClick(R.id.support_faq_button)
	public void onSupportFaqButtonClick() {
		String url;
		User user = getLoggedUser();
		// Restricted users get the external resource center page, both here and on the guide
		// button.
		if (productInfo.isRestricted(user)) {
			url = "https://resourcecenter.sebrands.com/afms";
		} else {
			url = "https://www.mirotec.com/fitnessbuilder/supportfaq-android";
		}
		String title = getString(R.string.support_faq_activity_title);
		openWebPage(url, title);
	}

	@OnClick(R.id.support_ask_button)
	public void onSupportAskButtonClick() {
		// Request code 1 makes onActivityResult send the note's text and subject as a support
		// ticket.
		showToastMessage(getString(R.string.support_ask_activity_title), 1);
	}

	@OnClick(R.id.guide_button)
	public void onGuideButtonClick() {
		String url;
		User user = getLoggedUser();
		if (productInfo.isRestricted(user)) {
			url = "https://resourcecenter.sebrands.com/afms";
		} else {
			url = "https://www.mirotec.com/fitnessbuilder/guide-android";
		}
		String title = getString(R.string.guide_activity_title);
		openWebPage(url, title);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	private void showProgress() {
		// Shows or hides the progress dialog to match whether the send_question task is running.
		ProgressDialogFragment.setProgressVisible(getFragmentManager(), eventBus2.isRunning("send_question"));
	}

	@Override
	public void onStart() {
		// Re-syncs the progress dialog on every start, which catches a task that began or ended
		// while the fragment was stopped.
		showProgress();
		super.onStart();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleTask.ToggleState state) {
		showProgress();
	}

	final void openWebPage(String url, String title) {
		Intent intent = WebActivity.createIntent(getActivity(), url, title);
		startActivity(intent);
		transitionNext();
	}

	/**
	 * Opens the note editor for a result. Code 0 passes the subject key "subject", no hint and a
	 * false last flag. Code 1 passes the description hint, an empty subject key and true. The same
	 * code comes back in onActivityResult and picks the send path.
	 */
	private void showToastMessage(String title, int requestCode) {
		Intent intent;
		if (0 == requestCode)
			intent = NoteActivity.createIntent(getActivity(), title, null, true, null, null, getString(R.string.send), "subject", false);
		else
			intent = NoteActivity.createIntent(
					getActivity(), title, null,
					true,
					getResources().getString(R.string.ask_description_hint),
					null, getString(R.string.send), "", true);
		startActivityForResult(intent, requestCode);
		transitionNext();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled editors and unknown request codes are ignored. Both branches read the typed
		// text from extra_text, and code 1 also reads extra_subject.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					sendQuestion(data.getStringExtra("extra_text"), QuestionType.FITNESS);
					break;
				case 1:
					submitTicket(data.getStringExtra("extra_text"), data.getStringExtra("extra_subject"));
					break;
			}
		}
	}

	public void sendQuestion(String question, QuestionType questionType) {
		// A null or empty question does nothing, not even showing progress.
		if (!TextUtils.isEmpty(question)) {
			// Progress is shown before the network check, so the offline branch relies on the
			// NetworkError handler to hide it again.
			ProgressDialogFragment.showProgressDelayed(getFragmentManager());
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				eventBus2.execute(FragmentRunnable.create(this, question, questionType), "send_question");
			} else {
				onEvent(new ApiCommands.NetworkError(null));
			}
		}
	}

	static void postQuestion(AskFragment fragment, String question, QuestionType questionType) {
		fragment.apiClient.sendQuestion(question, questionType.value);
	}

	void submitTicket(String question, String subject) {
		User user = getLoggedUser();

		// cid and brand stay null when the user has no branding.
		String cid = null;
		String brand = null;
		if (user.branding != null) {
			cid = user.branding.productName;
			brand = user.branding.homePageUrl;
		}

		String accessLevel = "";
		// Any access level outside these six cases leaves the label as an empty string.
		switch (user.accessLevel) {
			case FREE:
				accessLevel = "Free";
				break;
			case PLUS:
				accessLevel = "Plus";
				break;
			case STANDARD:
				accessLevel = "Standard";
				break;
			case PRO:
				accessLevel = "Pro";
				break;
			case PT:
				accessLevel = "PT";
				break;
			case GRANDFATHER:
				accessLevel = "Grandfather";
				break;
		}

		// The version field joins the name and the code with no separator: name 2.1 and code 45
		// give 2.145. The product field is "workouts" for a free product and "fitnessBuilder"
		// otherwise.
		CreateSupportTicketResource ticket = new CreateSupportTicketResource(
				user.email, subject, question, productInfo.isFree() ? "workouts" : "fitnessBuilder",
				CreateSupportTicketResource.UserType.Companion.byUser(user), AppUtils.getCountryCode(), getString(R.string.app_name),
				AppUtils.getVersionName(getActivity()) + AppUtils.getVersionCode(getActivity()),
				"Android", DeviceUtils.getOsVersion(), DeviceUtils.getDeviceModel(), user.userId,
				Collections.emptyList(),
				accessLevel, cid, brand);
		// Unlike sendQuestion, progress is shown only after the network check passes.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			ProgressDialogFragment.showProgressDelayed(getFragmentManager());
			Call<ResponseBody> call = supportClient.createTicket(ticket);
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					// Only a successful HTTP status counts as sent. An error status and a
					// transport failure both go to the NetworkError handler.
					if (response.isSuccessful()) {
						onEvent(new ApiCommands.QuestionSent());
					} else {
						onEvent(new ApiCommands.NetworkError(null));
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					onEvent(new ApiCommands.NetworkError(null));
				}
			});
		} else {
			onEvent(new ApiCommands.NetworkError(null));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ApiCommands.QuestionSent event) {
		// Progress is hidden even when the fragment is not visible, but the success dialog is
		// shown only while it is.
		ProgressDialogFragment.hideProgress(getFragmentManager());
		if (isVisible()) {
			new AskSuccessDialog().show(getFragmentManager());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ApiCommands.NetworkError event) {
		ProgressDialogFragment.hideProgress(getFragmentManager());
		// The error dialog is added through the child fragment manager, while the success dialog
		// uses getFragmentManager.
		if (isVisible()) {
			MessageDialogFragment.newInstance(
					0
					, getString(R.string.ask_question_error_title)
					, getString(R.string.ask_question_error_message)
					, R.string.ok).show(getChildFragmentManager());
		}
	}
}
