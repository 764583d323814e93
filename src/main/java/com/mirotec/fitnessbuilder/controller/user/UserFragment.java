/*
 * Shows and edits a person profile on one scrolling form: the logged-in user's own profile when
 * client is null, or a client's when it is set. State lives in userProfile (an immutable User
 * snapshot rebuilt through UserBuilder on each change), in client, and in the edit-mode flags.
 * readFormFields copies widgets into that state, populateViews copies it back into the widgets,
 * and updateViewVisibility switches between the read-only and edit layouts. Saving writes the own
 * profile to the session, or writes the client to its table through contentTask and ends with a
 * sticky UpdateEvent that leaves edit mode; both paths start SyncService. Fitness and activity
 * levels are applied as soon as they are picked from a SpinnerDialogFragment, and on a fresh open
 * a loader refreshes the client from the database.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.labels.UserLabelsKt;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.UnitFormatter;
import com.mirotec.fitnessbuilder.view.CustomDatePicker;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.IconTextView;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
		SpinnerDialogFragment.OnSpinnerDialogSelectedListener {
	public static final String FRAGMENT_NAME = UserFragment.class.getName();

	/**
	 * Targets for smoothScrollTo: BIRTH_DATE scrolls to a third of the content height,
	 * HEIGHT_WEIGHT and GENDER to half.
	 */
	static enum ScrollTarget {
		BIRTH_DATE,
		HEIGHT_WEIGHT,
		GENDER
	}

	/**
	 * Passed through the arguments and saved state. Any value other than NOT_DEFINED opens a
	 * client straight in edit mode; PHONE_NUMBER also focuses the phone field with the keyboard
	 * shown and makes a finished client save go back.
	 */
	public static enum EditMode {
		NOT_DEFINED,
		PHONE_NUMBER,
	}

	/**
	 * Request code for the screen started by changeEmail; onActivityResult matches results against
	 * it.
	 */
	private static final int REQUEST_CODE_CHANGE_EMAIL = 3;
	private static final int REQUEST_CODE_CHANGE_PASSWORD = 4;

	/**
	 * Shared formatter for the read-only birth date text in populateViews.
	 */
	private static final org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getDateFormatter();

	/**
	 * Id of the single client-refresh loader, started in onActivityCreated and destroyed in
	 * onProfileLoaded after its first result.
	 */
	private static final int LOADER_UPDATE_CLIENT = 1;

	/**
	 * Carries no data; saveUpdatedClient posts it as a sticky event only to signal that a client
	 * save has finished.
	 */
	private static class UpdateEvent {

	}

	@Bind(R.id.root_scrool_view) ScrollView rootScrollView;
	@Bind(R.id.root_view) LinearLayout rootView;

	@Bind(R.id.banner_container) FrameLayout bannerContainer;
	@Bind(R.id.banner_imageview) FrescoImageView bannerImageView;
	@Bind(R.id.user_banner_edit_button) TextView bannerEditButton;

	@Bind(R.id.user_imageview_edit_button) ImageView photoEditButton;
	@Bind(R.id.frame_user_image) View frameUserImage;

	@Bind(R.id.first_name_label) TextView firstNameLabel;
	@Bind(R.id.first_name_edittext) EditText firstNameEditText;
	@Bind(R.id.last_name_label) TextView lastNameLabel;
	@Bind(R.id.last_name_edittext) EditText lastNameEditText;

	@Bind(R.id.email_label) TextView emailEditLabel;
	@Bind(R.id.email_edittext) EditText emailEditText;
	@Bind(R.id.client_email_edittext) EditText clientEmailEditText;
	@Bind(R.id.frame_email) FrameLayout frameEmail;
	@Bind(R.id.iv_edit_email) View editEmailView;

	@Bind(R.id.phone_label) TextView clientPhoneLabel;
	@Bind(R.id.phone_edittext) EditText clientPhoneEditText;

	@Bind(R.id.password_label) TextView passwordLabel;
	@Bind(R.id.password_edittext) EditText passwordEditText;
	@Bind(R.id.frame_password) FrameLayout framePassword;
	@Bind(R.id.iv_edit_password) View editPasswordView;

	@Bind(R.id.frame_unit) FrameLayout unitFrame;
	@Bind(R.id.unit_label) TextView unitLabel;
	@Bind(R.id.unit_edittext) EditText unitEditText;

	@Bind(R.id.gender_male_button) IconTextView genderMaleIconText;
	@Bind(R.id.gender_female_button) IconTextView genderFemaleIconText;
	@Bind(R.id.genderDivider) View genderDivider;

	@Bind(R.id.fitnes_level_textview) ForegroundTextView fitnessLevelTextView;
	@Bind(R.id.activity_level_textview) ForegroundTextView activityLevelTextView;

	@Bind(R.id.height_weight_edittext) EditText heightWeightEditText;
	@Bind(R.id.height_weight_label) TextView heightWeightLabel;

	@Bind(R.id.birth_date_label) TextView birthDateLabel;
	@Bind(R.id.birth_date_edittext) EditText birthDateEditText;
	@Bind(R.id.birth_date_picker) CustomDatePicker birthDatePicker;
	@Bind(R.id.birth_date_picker_touch_view) View birthDatePickerTouchView;

	@Bind(R.id.profile_textview) TextView profileTextView;
	@Bind(R.id.user_imageview) FrescoImageView userImageView;

	@Bind(R.id.height_weight_picker) HeightWeightPickerView heightWeightPickerView;
	@Bind(R.id.height_weight_picker_touch_view) View heightWeightPickerViewTouchView;

	/**
	 * Runs the client save actions; its isRunning state drives the progress dialog.
	 */
	@Inject ContentTask contentTask;
	@Inject ProductDefinition productManager;

	@Bind(R.id.tv_pro_settings) TextView tvProSettings;

	/**
	 * Which image the next picked photo replaces: 1 is the user photo, 2 the banner, and 0 means
	 * no pick has started. It is kept in instance state so setPhotoUri still knows the target if
	 * the fragment was recreated during the pick.
	 */
	private int photoTargetType;

	/**
	 * Null selects the own-profile mode, and most methods branch on it. readFormFields,
	 * onProfileLoaded, saveUpdatedClient and the level setters replace it with new copies rather
	 * than mutating it.
	 */
	Client client;
	User userProfile;
	boolean inEditMode = false;
	/**
	 * The overlays over the birth date and height/weight pickers show only while this and
	 * inEditMode are both true.
	 */
	boolean showTouchViews = true;
	/**
	 * Set once the user touches the matching picker or changes units. Until then readFormFields
	 * and both save paths leave the stored height, weight, units and birthday alone, so a picker
	 * the user never opened cannot overwrite them with its initial values.
	 */
	boolean changeWeightHeight = false;
	boolean changeBirthday = false;
	private EditMode editMode;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// Raw-typed loader callback; the only loader started here is the client query, so data is
		// that cursor.
		onProfileLoaded(loader, (Cursor)data);
	}

	public static UserFragment newInstance(@Nullable Client client) {
		return newInstance(client, EditMode.NOT_DEFINED);
	}

	public static UserFragment newInstance(@Nullable Client client, EditMode editMode) {
		UserFragment f = new UserFragment();
		Bundle b = new Bundle();
		// Without a client no EXTRA_CLIENT key is written, onActivityCreated then reads null, and
		// the fragment runs in own-profile mode.
		if (client != null) {
			b.putParcelable("EXTRA_CLIENT", client);
		}
		b.putSerializable("extra_edit_mode", editMode);
		f.setArguments(b);
		return f;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_NAME;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SyncService.UserValidatedEvent event) {
		// Refreshes only the own profile, and only outside edit mode, so populateViews does not
		// overwrite text the user is typing.
		if (client == null && !inEditMode) {
			populateViews();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ContentTask.State state) {
		updateProgressDialog();
	}

	@Override
	public void onStart() {
		updateProgressDialog();
		super.onStart();
	}

	/**
	 * Shows or hides the progress dialog to match contentTask.isRunning(). It is called on start
	 * and on every ContentTask.State event.
	 */
	private void updateProgressDialog() {
		ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to happen here, before onStart calls updateProgressDialog, which reads
		// contentTask.
		getAppComponent().inject(this);
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_edit_anytime, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.edit);
		MenuItem anytimeItem = menu.findItem(R.id.edit_in_anytime);
		MenuItem saveItem = menu.findItem(R.id.save);

		// The browser item shows only for the free product.
		anytimeItem.setVisible(productManager.isFree());

		// Restricted users see neither edit nor save. Otherwise exactly one of them shows: edit
		// outside edit mode and save inside it.
		if (isEditable()) {
			item.setVisible(!inEditMode);
			saveItem.setVisible(inEditMode);
		} else {
			item.setVisible(false);
			saveItem.setVisible(false);
		}

		colorTheme.colorMenuItemFragment(anytimeItem, this);
		colorTheme.colorMenuItemFragment(item, this);
		colorTheme.colorMenuItemFragment(saveItem, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.edit:
				enterEditMode();
				return true;
			case R.id.edit_in_anytime:
				viewProfileInBrowser();
				return true;
			case R.id.save:
				saveProfile();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private boolean isEditable() {
		return !productManager.isRestricted(getLoggedUser());
	}

	private boolean isBannerEditable() {
		return client == null && isEditable();
	}

	private Uri getProfileUri() {
		// Either branch may yield null; viewProfileInBrowser checks for that and then does
		// nothing.
		return client != null ? productManager.getLinkUri(client) : productManager.getIconUri();
	}

	void saveProfile() {
		// Widgets are read first because both save paths build from userProfile, and the client
		// path also uses the phone number that readFormFields puts on client.
		readFormFields();
		if (client == null) {
			saveNewUser();
		} else {
			saveExistingClient();
		}
	}

	private void saveNewUser() {
		// Starts from the logged user, so fields this form does not edit keep their values; the
		// email is taken from the logged user, not from the form.
		User.UserBuilder userBuilder = new User.UserBuilder(getLoggedUser())
				.setLocalImageUri(userProfile.localImageUri)
				.setLocalBannerImageUri(userProfile.localBannerImageUri)
				.setLastName(userProfile.lastName)
				.setFirstName(userProfile.firstName)
				.setGender(userProfile.gender)
				.setNeedSync(true);

		if (isBirthdayChanged()) {
			userBuilder.setBirthday(userProfile.birthday);
		}

		if (isWeightHeightChanged()) {
			userBuilder.setUnits(userProfile.units)
					.setHeight(userProfile.height)
					.setWeight(userProfile.weight);
		}
		// The session now holds the edited user with needSync set. exitEditMode then repopulates
		// the form from userProfile.
		session.setLoggedInUser(userBuilder.create());
		SyncService.start(getContext());
		exitEditMode();
	}

	private void saveExistingClient() {
		// Validation runs before anything is written. An empty first name, or a non-empty email
		// that fails Patterns.EMAIL_ADDRESS, shows a dialog and returns while still in edit mode,
		// so the user can correct it. An empty email is accepted.
		if (TextUtils.isEmpty(userProfile.firstName)) {
			((BaseActivity)getActivity()).showMessageDialog(getString(R.string.client_profile_saving),
					getString(R.string.client_profile_saving_empty_firstname_error));
			return;
		}

		if (!TextUtils.isEmpty(userProfile.email) && !Patterns.EMAIL_ADDRESS.matcher(userProfile.email).matches()) {
			((BaseActivity)getActivity()).showMessageDialog(getString(R.string.client_profile_saving),
					getString(R.string.client_profile_saving_invalid_email_error));
			return;
		}

		if (userProfile.localImageUri != null) {
            imageLoader.refreshClientPic(client);
		}

		org.joda.time.LocalDateTime now = new org.joda.time.LocalDateTime();

		Client.WorkoutBuilder builder = new Client.WorkoutBuilder(client)
				.setPhotoUri(userProfile.localImageUri != null ? userProfile.localImageUri : client.photoUri)
				.setLastName(userProfile.lastName)
				.setFirstName(userProfile.firstName)
				.setEmail(userProfile.email)
				.setPhoneNumber(client.phoneNumber)
				.setGender(userProfile.gender);

		if (isBirthdayChanged()) {
			builder.setBirthday(userProfile.birthday);
		}

		if (isWeightHeightChanged()) {
			builder.setHeight(userProfile.height)
					.setWeight(userProfile.weight);
		}

		// startDate keeps its first value and falls back to now only when unset, while endDate is
		// always stamped with now. For example, a client started earlier and saved now keeps that
		// start date and gets now as its end date.
		Client updatedClient = builder.setNeedSync(true)
				.setStartDate(client.startDate == null ? now : client.startDate)
				.setEndDate(now)
				.build();

		// Runs through contentTask. saveUpdatedClient assigns the client field from there.
		contentTask.runWith(UserLoadAction.create(this, updatedClient));
	}

	/**
	 * Static, so the action run by contentTask receives everything it needs as parameters. It
	 * first reads the stored row by local id and copies its serverId onto the new copy, so the
	 * saved row keeps the server id it holds now rather than the one the form started with. After
	 * the batch it rereads the row by that serverId and hands it to the fragment; when the reread
	 * finds nothing, fragment.client stays as it was.
	 */
	static void saveUpdatedClient(UserFragment fragment, Client updatedClient, Context context, ContentResolver resolver, EventBus bus) {
		try {
			Client toSave = updatedClient;
			Client stored = Tables.ClientProvider.readClient(
					Tables.ClientProvider.queryClient(toSave.id).query(resolver));
			if (stored != null) {
				toSave = new Client.WorkoutBuilder(toSave).setServerId(stored.serverId).build();
			}
			resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider",
					Tables.ClientProvider.buildSaveOperations(toSave));
			Client reloaded = Tables.ClientProvider.readClient(
					Tables.ClientProvider.queryClientByTitle(toSave.serverId).query(resolver));
			if (reloaded != null) {
				fragment.client = reloaded;
			}
		} catch (RemoteException | OperationApplicationException e) {
			// A failed batch is only printed. Sync still starts and UpdateEvent is still posted,
			// so the form leaves edit mode either way.
			e.printStackTrace();
		}
		SyncService.start(context);
		bus.postSticky(new UpdateEvent());
	}

	private boolean isWeightHeightChanged() {
		return changeWeightHeight;
	}

	private boolean isBirthdayChanged() {
		return changeBirthday;
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onStickyEvent(UpdateEvent event) {
		// Sticky, so the event still arrives if the fragment registers with the bus after the
		// post; removing it first keeps a later registration from receiving it again.
		eventBus.removeStickyEvent(event);
		exitEditMode();
		if (editMode == EditMode.PHONE_NUMBER) {
			getActivity().onBackPressed();
		}
	}

	final void enterEditMode() {
		// Re-enables the picker overlays; calling it while already editing only reapplies
		// visibility and the menu.
		showTouchViews = true;
		inEditMode = true;
		updateViewVisibility();
		getActivity().invalidateOptionsMenu();
	}

	private void exitEditMode() {
		// Does not read the widgets: populateViews rewrites them from userProfile, so unsaved
		// typing is lost unless a save ran readFormFields first.
		showTouchViews = false;
		inEditMode = false;
		updateViewVisibility();
		populateViews();

		getActivity().invalidateOptionsMenu();
	}

	private void scrollTo(ScrollTarget scrollTarget) {
		rootScrollView.postDelayed(UserScrollRunnable.create(this, scrollTarget), 100);
	}

	void smoothScrollTo(ScrollTarget scrollTarget) {
		int scrollY;
		// The targets are fractions of the content height: a 1800 px rootView scrolls to 600 for
		// BIRTH_DATE and to 900 for HEIGHT_WEIGHT or GENDER. A height of 0 before layout scrolls
		// to the top.
		switch (scrollTarget) {
			case BIRTH_DATE:
				scrollY = rootView.getHeight() / 3;
				break;
			case HEIGHT_WEIGHT:
			case GENDER:
				scrollY = rootView.getHeight() / 2;
				break;
			default:
				scrollY = 0;
				break;
		}
		rootScrollView.smoothScrollTo(0, scrollY);
	}

	private void viewProfileInBrowser() {
		Uri uri = getProfileUri();

		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each field comes from saved state when there is one, otherwise from the arguments or a
		// default. A fresh open starts outside edit mode, with overlays allowed and no picker
		// marked as changed.
		client = (savedInstanceState == null)
				? getArguments() != null ? (Client)getArguments().getParcelable("EXTRA_CLIENT") : null
				: (Client)savedInstanceState.getParcelable("EXTRA_CLIENT");
		editMode = savedInstanceState == null
				? getArguments() != null ? (EditMode)getArguments().getSerializable("extra_edit_mode")
				: EditMode.NOT_DEFINED
				: (EditMode)savedInstanceState.getSerializable("extra_edit_mode");
		inEditMode = savedInstanceState == null ? false : savedInstanceState.getBoolean("extra_is_in_edit_mode");
		showTouchViews = savedInstanceState == null ? true : savedInstanceState.getBoolean("extra_is_schow_touch_view");
		// A restored userProfile keeps unsaved edits; on a fresh open it is built from client or
		// from the logged user.
		userProfile = savedInstanceState == null ? buildUserData(client) : (User)savedInstanceState.getParcelable("extra_edit_user");
		photoTargetType = savedInstanceState == null ? 0 : savedInstanceState.getInt("extra_select_photo_type");
		changeWeightHeight = savedInstanceState == null ? false : savedInstanceState.getBoolean("extra_is_change_weight_height");
		changeBirthday = savedInstanceState == null ? false : savedInstanceState.getBoolean("extra_is_change_birthday");

		Drawable editDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_photo_camera_24dp);
		colorTheme.tintDrawable(editDrawable, Color.WHITE);
		photoEditButton.setBackground(editDrawable);

		boolean creationMode = client == null;
		// The picker is given the profile's stored values before visibility is set; creationMode
		// is true only when there is no client.
		heightWeightPickerView.setMeasurements(userProfile.height, userProfile.weight, userProfile.units,
                creationMode);

		updateViewVisibility();
		populateViews();
		bindClickListeners();

		rootScrollView.getViewTreeObserver().addOnScrollChangedListener(UserScrollListener.create(this));
		setupBirthDatePickerHeight();

		firstNameEditText.setOnEditorActionListener(new DoneActionListener(getActivity()));
		lastNameEditText.setOnEditorActionListener(new DoneActionListener(getActivity()));

		// Only on a fresh open does the loader refresh the client from the database, and a client
		// whose server id is still a generated temporary one, or any explicit edit mode, opens
		// straight in edit mode. After recreation inEditMode comes from saved state instead.
		if (savedInstanceState == null) {
			if (client != null) {
				getLoaderManager().restartLoader(LOADER_UPDATE_CLIENT, null, this);

				if (TemporaryIds.isGeneratedId(client.serverId) || editMode != EditMode.NOT_DEFINED) {
					enterEditMode();
				}
			}
		}
	}

	void onRootScrolled() {
		// Overlays hidden by a picker touch come back once the form scrolls; the check keeps
		// repeated scroll callbacks from re-running updateTouchViews.
		if (!showTouchViews) {
			showTouchViews = true;
			updateTouchViews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Widgets are read first so typed text and picker values survive recreation through
		// extra_edit_user. client is written only when it is set, which onActivityCreated reads
		// back as null for the own profile.
		readFormFields();

		if (client != null) {
			outState.putParcelable("EXTRA_CLIENT", client);
		}
		outState.putBoolean("extra_is_in_edit_mode", inEditMode);
		outState.putBoolean("extra_is_schow_touch_view", showTouchViews);
		outState.putParcelable("extra_edit_user", userProfile);
		outState.putInt("extra_select_photo_type", photoTargetType);
		outState.putBoolean("extra_is_change_weight_height", changeWeightHeight);
		outState.putBoolean("extra_is_change_birthday", changeBirthday);
		outState.putSerializable("extra_edit_mode", editMode);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_CODE_CHANGE_EMAIL is acted on. For the user's own profile, it copies the
		// logged user's email back into the form.
		if (resultCode == BaseActivity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CHANGE_EMAIL:
					if (client == null) {
						userProfile = new User.UserBuilder(userProfile)
								.setEmail(getLoggedUser().email).create();
						populateViews();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// keeps the touch overlay as tall as the date picker
	public void setupBirthDatePickerHeight() {
		birthDatePickerTouchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams layoutParams = birthDatePickerTouchView.getLayoutParams();
				// Set only on a change: setLayoutParams asks for another layout, which fires this again.
				if (layoutParams.height == birthDatePicker.getHeight()) return;
				layoutParams.height = birthDatePicker.getHeight();
				birthDatePickerTouchView.setLayoutParams(layoutParams);
			}
		});
	}

	public void setPhotoUri(Uri uri) {
		// photoTargetType 0 matches neither case, so the uri is ignored. The new image shows at
		// once but is stored only when the profile is saved.
		switch (photoTargetType) {
			case 1:
				userProfile = new User.UserBuilder(userProfile)
						.setLocalImageUri(uri.toString()).create();
				updateUserImage();
				break;
			case 2:
				userProfile = new User.UserBuilder(userProfile)
						.setLocalBannerImageUri(uri.toString()).create();
				updateBannerImage();
				break;
		}
	}

	private void readFormFields() {
		User.UserBuilder userBuilder = new User.UserBuilder(this.userProfile);
		userBuilder.setFirstName(firstNameEditText.getText().toString().trim());
		userBuilder.setLastName(lastNameEditText.getText().toString().trim());
		// For the own profile the email is never read from the form; it changes only through the
		// result handling in onActivityResult.
		if (client != null) {
			userBuilder.setEmail(clientEmailEditText.getText().toString().trim());
		}

		if (isBirthdayChanged()) {//if data changed
			// The birthday is stored at 00:00 of the picked day.
			userBuilder.setBirthday(birthDatePicker.getSelectedLocalDate().toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT));
		}

		if (isWeightHeightChanged()) {//if data changed
			userBuilder.setUnits(heightWeightPickerView.getCurrentUnit())
					.setHeight(heightWeightPickerView.getCurrentHeight())
					.setWeight(heightWeightPickerView.getCurrentWeight());
		}
		this.userProfile = userBuilder.create();

		if (client != null) {
			// The phone number lives on client, not on userProfile, which is why
			// saveExistingClient reads it from there.
			client = new Client.WorkoutBuilder(client).setPhoneNumber(clientPhoneEditText.getText().toString().trim()).build();
		}
	}

	private void updateViewVisibility() {
		// v shows edit-only widgets and ro read-only ones. In edit mode birthDatePicker is VISIBLE
		// and birthDateEditText is GONE; outside edit mode it is the reverse.
		int v = this.inEditMode ? View.VISIBLE : View.GONE;
		int ro = this.inEditMode ? View.GONE : View.VISIBLE;

		this.photoEditButton.setVisibility(v);
		this.bannerEditButton.setVisibility(isBannerEditable() ? v : View.GONE);

		// Focusability follows restriction, not edit mode: an unrestricted user can focus a field
		// while viewing, and onFieldFocusChange then enters edit mode.
		boolean isEditable = isEditable();
		this.firstNameEditText.setFocusable(isEditable);
		this.lastNameEditText.setFocusable(isEditable);
		this.birthDateEditText.setFocusable(isEditable);
		this.unitEditText.setFocusable(isEditable);
		this.heightWeightEditText.setFocusable(isEditable);
		this.clientEmailEditText.setFocusable(isEditable);
		this.clientPhoneEditText.setFocusable(isEditable);

		if (client == null) {
			this.frameEmail.setVisibility(View.VISIBLE);
			this.emailEditText.setVisibility(View.VISIBLE);
			this.editEmailView.setVisibility(v);
			this.clientEmailEditText.setVisibility(View.GONE);
		} else {
			this.frameEmail.setVisibility(View.GONE);
			this.emailEditText.setVisibility(View.GONE);
			this.editEmailView.setVisibility(View.GONE);
			this.clientEmailEditText.setVisibility(View.VISIBLE);
		}

		// The password row shows only for the own profile and only in edit mode, while the phone
		// row shows for clients in both modes.
		int rp = (client == null ? v : View.GONE);
		this.passwordEditText.setVisibility(rp);
		this.passwordLabel.setVisibility(rp);
		this.editPasswordView.setVisibility(rp);

		rp = (client == null ? View.GONE : View.VISIBLE);
		this.clientPhoneLabel.setVisibility(rp);
		this.clientPhoneEditText.setVisibility(rp);

		this.birthDateEditText.setVisibility(ro);
		this.birthDatePicker.setVisibility(v);

		// The unit row exists only for the own profile, and only in the read-only layout.
		this.unitFrame.setVisibility(client == null ? ro : View.GONE);
		this.heightWeightEditText.setVisibility(ro);
		this.heightWeightPickerView.setVisibility(v);

		updateTouchViews();

		updateGenderButtons(userProfile.gender);

		if (editMode == EditMode.PHONE_NUMBER) {
			clientPhoneEditText.requestFocus();
			KeyboardUtils.showKeyboard(clientPhoneEditText);
		}
	}

	final void updateTouchViews() {
		// The listeners are rebuilt and reattached on every call. The height/weight listener goes
		// on both the overlay and the picker itself.
		int visibility = (inEditMode && showTouchViews ? View.VISIBLE : View.GONE);
		this.birthDatePickerTouchView.setVisibility(visibility);
		this.heightWeightPickerViewTouchView.setVisibility(visibility);

		View.OnClickListener clickListener = UserFragmentRefreshClickListener.create(this);
		View.OnClickListener clickListener2 = UserFragmentDeleteClickListener.create(this);
		this.birthDatePickerTouchView.setOnClickListener(clickListener);
		this.heightWeightPickerViewTouchView.setOnClickListener(clickListener2);
		this.heightWeightPickerView.setOnClickListener(clickListener2);
	}

	void onBirthDateTouched(View view) {
		// Hides both overlays and marks the birthday as changed, so from now on readFormFields
		// takes the picker's date. Nothing in this fragment clears the flag again except a fresh
		// open.
		showTouchViews = false;
		changeBirthday = true;
		updateTouchViews();
	}

	void onHeightWeightTouched(View view) {
		// Same as the birth date, for height and weight; readFormFields then reads units as well.
		showTouchViews = false;
		changeWeightHeight = true;
		updateTouchViews();
	}

	private void bindClickListeners() {
		// Restricted users get no listeners, so the form stays read-only. Banner listeners are
		// added only for the own profile. This runs once, from onActivityCreated.
		if (isEditable()) {
			if (isBannerEditable()) {
				bannerContainer.setOnClickListener(UserViewClickListener.create(this));
				bannerEditButton.setOnClickListener(UserViewClickListener.create(this));
			}

			frameUserImage.setOnClickListener(UserPhotoClickListener.create(this));
			photoEditButton.setOnClickListener(UserPhotoClickListener.create(this));
			frameEmail.setOnClickListener(UserFragmentClickListener.create(this));
			framePassword.setOnClickListener(UserFragmentSecondClickListener.create(this));

			View.OnFocusChangeListener focusListener = UserFragmentFocusListener.create(this);
			this.firstNameEditText.setOnFocusChangeListener(focusListener);
			this.lastNameEditText.setOnFocusChangeListener(focusListener);
			this.birthDateEditText.setOnFocusChangeListener(focusListener);
			this.unitEditText.setOnFocusChangeListener(focusListener);
			this.heightWeightEditText.setOnFocusChangeListener(focusListener);
			this.clientPhoneEditText.setOnFocusChangeListener(focusListener);
			this.clientEmailEditText.setOnFocusChangeListener(focusListener);

			this.heightWeightPickerView.setOnChangeUnitsListener(HeightWeightChangeListener.create(this));
		}
	}

	void onFieldFocusChange(View view, boolean hasFocus) {
		// Any field gaining focus enters edit mode. The scroll targets bring into view the pickers
		// that replace the read-only birth date and height/weight fields.
		if (hasFocus) {
			enterEditMode();
			switch (view.getId()) {
				case R.id.birth_date_edittext:
					scrollTo(ScrollTarget.BIRTH_DATE);
					break;
				case R.id.client_email_edittext:
				case R.id.first_name_edittext:
				case R.id.last_name_edittext:
				case R.id.phone_edittext: {
					EditText editText = (EditText) view;
					// put the cursor at the end of the text
					editText.post(EditTextFocusRunnable.create(editText));
					break;
				}
				case R.id.height_weight_edittext:
				case R.id.unit_edittext:
					scrollTo(ScrollTarget.HEIGHT_WEIGHT);
					break;
				default:
					break;
			}
		}
	}

	void onUnitsChanged(User.UnitSystem units) {
		// A unit switch counts as a height/weight change, so readFormFields takes units, height
		// and weight from the picker.
		showTouchViews = false;
		changeWeightHeight = true;
		updateTouchViews();
	}

	private User buildUserData(Client client) {
		// For a client the profile mirrors the client's fields but takes its units from the logged
		// user; for the own profile the logged user is used directly. Either way a null unit
		// system becomes IMPERIAL.
		User user = getLoggedUser();
		if (client != null) {
			User.UserBuilder builder = new User.UserBuilder();
			// Only a local photo is carried over; otherwise updateUserImage loads the client
			// picture URL.
			builder.setLocalImageUri(client.hasLocalPhoto() ? client.photoUri : null)
					.setFirstName(client.firstName)
					.setLastName(client.lastName)
					.setEmail(client.email)
					.setGender(client.gender)
					.setBirthday(client.birthday)
					.setUnits(user.units)
					// Client keeps the height in weight and the weight in height (ClientTable, PersonAdapter).
					.setHeight(client.height)
					.setWeight(client.weight)
					.setFitnessLevel(client.fitnessLevel)
					.setActivityLevel(client.activityLevel);
			user = builder.create();
		}
		return user.units == null ? new User.UserBuilder(user).setUnits(User.UnitSystem.IMPERIAL).create() : user;
	}

	private String getScreenTitle() {
		// Title falls back from first name to last name to a label; for example, a profile with
		// only a last name shows that last name.
		if (!TextUtils.isEmpty(userProfile.firstName)) {
			return userProfile.firstName;
		}
		if (!TextUtils.isEmpty(userProfile.lastName)) {
			return userProfile.lastName;
		}
		return getString(client == null ? R.string.profile : UserLabelsKt.clientOneRes(getLoggedUser()));
	}

	private void populateViews() {
		getActionBarCompat().setTitle(getScreenTitle());
		updateProfileText();
		// Visible when the user has pro settings: pro and trainer accounts (the company names and
		// logo of ProSettingsFragment are fields of the user).
		tvProSettings.setVisibility(userProfile.isProOrTrainer() ? View.VISIBLE : View.GONE);
		tvProSettings.setText(userProfile.isPro() ? getString(R.string.settings_pro)
				: userProfile.isTrainer() ? getString(R.string.settings_pt) : "");
		updateUserImage();
		updateBannerImage();

		org.joda.time.LocalDateTime birthDate = userProfile.getBirthday();
		firstNameEditText.setText(userProfile.firstName);
		lastNameEditText.setText(userProfile.lastName);
		emailEditText.setText(userProfile.email);
		clientEmailEditText.setText(userProfile.email);
		birthDateEditText.setText(birthDate != null ? dateFormatter.print(birthDate) : null);
		clientPhoneEditText.setText(client != null ? client.phoneNumber : null);
		updateGenderButtons(userProfile.gender);
		unitEditText.setText(userProfile.units != null ? getString(UserLabelsKt.unitSystemLabelRes(userProfile.units)) : null);

		// Zero counts as unset and shows as an empty string, so with both values unset the field
		// shows a single space from the format.
		String height = userProfile.height != 0.0F
				? UnitFormatter.formatHeight(getContext(), userProfile.height, userProfile.units) : "";
		String weight = userProfile.weight != 0.0F
				? UnitFormatter.formatWeight(getContext(), userProfile.weight, userProfile.units) : "";
		heightWeightEditText.setText(String.format("%s %s", height, weight));

		fitnessLevelTextView.setText(userProfile.fitnessLevel != null
				? getString(UserLabelsKt.fitnessLevelLabelRes(userProfile.fitnessLevel)) : null);
		activityLevelTextView.setText(userProfile.activityLevel != null
				? getString(UserLabelsKt.activityLevelLabelRes(userProfile.activityLevel)) : null);
		// With no birthday stored, the picker starts on today.
		birthDatePicker.setDate(getActivity(), (birthDate == null ? new org.joda.time.LocalDateTime() : birthDate).toLocalDate());
	}

	private void updateProfileText() {
		// A client with a generated temporary id gets the new-client text. The own profile with
		// both names empty gets the default text. Every other case shows the full name.
		if (client != null && TemporaryIds.isGeneratedId(client.serverId)) {
			profileTextView.setText(getString(R.string.client_profile_new_client,
					getString(UserLabelsKt.clientOneRes(getLoggedUser()))));
			return;
		}
		if (client == null && TextUtils.isEmpty(userProfile.lastName) && TextUtils.isEmpty(userProfile.firstName)) {
			profileTextView.setText(R.string.user_profile_default);
		} else {
			profileTextView.setText(userProfile.getFullName());
		}
	}

	private void updateUserImage() {
		if (TextUtils.isEmpty(userProfile.localImageUri)) {
			String imageUrl = client == null ? imageLoader.getUserPicUrl() : imageLoader.getClientPicUrl(client);
			userImageView.setImageUrl(imageUrl);
		} else {
			// The cast applies before the division: a 121.5 px dimension becomes 121, then 121 / 2
			// = 60 for both width and height.
			int size = (int) getResources().getDimension(R.dimen.user_profile_imageview_size) / 2;
			userImageView.setImageUrlWithSize(userProfile.localImageUri, Integer.valueOf(size), Integer.valueOf(size));
		}
	}

	private void updateBannerImage() {
		// Only the own profile loads a banner; for a client the banner image is left as it is.
		if (client == null) {
			if (TextUtils.isEmpty(userProfile.localBannerImageUri)) {
				bannerImageView.setImageUrl(imageLoader.getBannerUrl());
			} else {
				bannerImageView.setImageUrl(userProfile.localBannerImageUri);
			}
		}
		updateProfileTextColor();
	}

	private void updateProfileTextColor() {
		if (client == null) {
			profileTextView.setTextColor(Color.WHITE);
		} else {
			profileTextView.setTextColor(Color.BLACK);
			// Black text is used for clients and its shadow is cleared.
			profileTextView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
		}
	}

	private void updateGenderButtons(User.Gender gender) {
		// In edit mode both options show. Outside it only the stored gender shows, for example
		// MALE hides the female button and the divider; with no gender both buttons and the
		// divider show.
		if (inEditMode) {
			genderFemaleIconText.setVisibility(View.VISIBLE);
			genderMaleIconText.setVisibility(View.VISIBLE);
			genderDivider.setVisibility(View.VISIBLE);
		} else {
			genderMaleIconText.setVisibility(gender != null && gender != User.Gender.MALE ? View.GONE : View.VISIBLE);
			genderFemaleIconText.setVisibility(gender != null && gender != User.Gender.FEMALE ? View.GONE : View.VISIBLE);
			genderDivider.setVisibility(gender == null ? View.VISIBLE : View.GONE);
		}
		if (gender != null) {
			switch (gender) {
				case MALE:
					genderMaleIconText.setChecked(true);
					genderFemaleIconText.setChecked(false);
					break;
				case FEMALE:
					genderMaleIconText.setChecked(false);
					genderFemaleIconText.setChecked(true);
					break;
				default:
					break;
			}
		}
		// Restricted users get disabled, non-clickable buttons instead of listeners.
		if (!productManager.isRestricted(getLoggedUser())) {
			genderMaleIconText.setOnClickListener(UserFragmentTabClickListener.create(this));
			genderFemaleIconText.setOnClickListener(UserFragmentActionClickListener.create(this));
		} else {
			genderFemaleIconText.setClickable(false);
			genderMaleIconText.setClickable(false);
			genderFemaleIconText.setEnabled(false);
			genderMaleIconText.setEnabled(false);
		}
	}

	void onMaleClick(View view) {
		// Gender is set in userProfile at once but persists only on save; a tap outside edit mode
		// also enters edit mode and scrolls to the gender row.
		userProfile = new User.UserBuilder(userProfile).setGender(User.Gender.MALE).create();
		genderMaleIconText.setChecked(true);
		genderFemaleIconText.setChecked(false);
		if (!inEditMode) {
			enterEditMode();
			scrollTo(ScrollTarget.GENDER);
		}
	}

	void onFemaleClick(View view) {
		userProfile = new User.UserBuilder(userProfile).setGender(User.Gender.FEMALE).create();
		genderFemaleIconText.setChecked(true);
		genderMaleIconText.setChecked(false);
		if (!inEditMode) {
			enterEditMode();
			scrollTo(ScrollTarget.GENDER);
		}
	}

	final void startBannerCrop() {
		startImageCrop(2);
	}

	final void startPhotoCrop() {
		startImageCrop(1);
	}

	// 1 is the user photo, 2 the banner
	private void startImageCrop(int targetType) {
		this.photoTargetType = targetType;
		inEditMode = true;
		enterEditMode();
		switch (targetType) {
			case 1:
				((ImagePickerActivity)getActivity()).pickImageWithAspectRatio(1, 1);
				break;
			case 2:
				((ImagePickerActivity)getActivity()).pickImageWithAspectRatio(640, 353);
				break;
		}
	}

	public void changeEmail() {
		// Does nothing for restricted users. The result comes back to onActivityResult with
		// REQUEST_CODE_CHANGE_EMAIL.
		if (isEditable()) {
			startActivityForResult(productManager.createManageIntent(getContext()),
					REQUEST_CODE_CHANGE_EMAIL);
			transitionNext();
		}
	}

	public void changePassword() {
		if (isEditable()) {
			startActivityForResult(productManager.createHelpIntent(getContext()),
					REQUEST_CODE_CHANGE_PASSWORD);
			transitionNext();
		}
	}

	@OnClick(R.id.activity_level_textview)
	public void onActivityLevelClick() {
		// Labels are built in values() order, so the picked position maps straight back to the
		// enum in onSpinnerItemSelected.
		String[] labels = new String[User.ActivityLevel.values().length];
		int seq = 0;
		for (User.ActivityLevel item : User.ActivityLevel.values()) {
			labels[seq++] = getString(UserLabelsKt.activityLevelLabelRes(item));
		}
		SpinnerDialogFragment.newInstance(getString(R.string.user_activity_level),
				1, labels).show(getChildFragmentManager());
	}

	@OnClick(R.id.fitnes_level_textview)
	public void onFitnessLevelClick() {
		String[] labels = new String[User.FitnessLevel.values().length];
		int seq = 0;
		for (User.FitnessLevel item : User.FitnessLevel.values()) {
			labels[seq++] = getString(UserLabelsKt.fitnessLevelLabelRes(item));
		}
		SpinnerDialogFragment.newInstance(getString(R.string.user_fitness_level),
				2, labels).show(getChildFragmentManager());
	}

	@OnClick(R.id.tv_pro_settings)
	public void onProSettingsClick() {
		startActivity(ProSettingsActivity.createIntent(getActivity()));
		transitionNext();
	}

	@Override
	public void onSpinnerItemSelected(int type, int position) {
		// Type 1 is activity level and type 2 fitness level, matching what the two click handlers
		// pass; position indexes values() in label order.
		switch (type) {
			case 1:
				setActivityLevel(User.ActivityLevel.values()[position]);
				break;
			case 2:
				setFitnessLevel(User.FitnessLevel.values()[position]);
				break;
		}
	}

	public void setFitnessLevel(User.FitnessLevel item) {
		// Applied immediately rather than on save. The own profile goes through the session; a
		// client copy is marked for sync, stamped with now as its end date, and written unless its
		// id is still temporary. Sync starts in both cases.
		userProfile = new User.UserBuilder(userProfile).setFitnessLevel(item).create();
		if (client == null) {
			session.updateLoggedInUser(UserDataWriter.create(item));
		}
		else {
			client = new Client.WorkoutBuilder(client)
					.setFitnessLevel(item)
					.setNeedSync(true)
					.setEndDate(org.joda.time.LocalDateTime.now())
					.build();
			saveClient(client);
		}
		this.fitnessLevelTextView.setText(getString(UserLabelsKt.fitnessLevelLabelRes(item)));
		SyncService.start(getActivity());
	}

	public void setActivityLevel(User.ActivityLevel item) {
		userProfile = new User.UserBuilder(userProfile).setActivityLevel(item).create();
		if (client == null) {
			session.updateLoggedInUser(UserWeightWriter.create(item));
		}
		else {
			client = new Client.WorkoutBuilder(client)
					.setActivityLevel(item)
					.setNeedSync(true)
					.setEndDate(org.joda.time.LocalDateTime.now())
					.build();
			saveClient(client);
		}
		this.activityLevelTextView.setText(getString(UserLabelsKt.activityLevelLabelRes(item)));
		SyncService.start(getActivity());
	}

	private void saveClient(Client client) {
		// A client whose server id is still generated is not written here. The level still reaches
		// the database on the next full save, because saveExistingClient builds from this updated
		// client.
		if (TemporaryIds.isGeneratedId(client.serverId)) {
			return;
		}
		contentTask.runWith(UserSaveAction.create(client));
	}

	/**
	 * Writes only: unlike saveUpdatedClient it neither rereads the row nor starts sync nor posts
	 * UpdateEvent. Every exception is caught and printed.
	 */
	static void writeClient(Client client, Context context, ContentResolver resolver, EventBus bus) {
		try {
			resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider",
					Tables.ClientProvider.buildSaveOperations(client));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// client must be non-null; the loader is started only when it is.
		return Tables.ClientProvider.queryClient(client.id).createLoader(getContext());
	}

	public void onProfileLoaded(Loader<Cursor> loader, Cursor data) {
		Client client = Tables.ClientProvider.readClient(data);
		// Destroyed after the first result, so later changes to the row do not call back and
		// overwrite the form; a null result keeps the current client and views.
		getLoaderManager().destroyLoader(LOADER_UPDATE_CLIENT);
		if (client != null) {
			this.client = client;
			this.userProfile = buildUserData(client);
			populateViews();
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	protected boolean shouldRegisterEventBus() {
		// Registration is needed for the @Subscribe handlers above to receive events.
		return true;
	}

	/**
	 * Back in edit mode leaves edit mode, dropping the unsaved text; otherwise the host handles it.
	 */
	public boolean handleBackPressed() {
		if (inEditMode) {
			exitEditMode();
			return true;
		}
		return false;
	}
}
