/*
 * Shows and drives two background jobs on one screen: data sync and bulk image download, plus
 * clearing the image cache. Views are rendered from event bus messages, from the last statuses
 * stored in UserPreferences when no event is at hand, from an image-count loader, and again on
 * every connectivity broadcast. onStart renders the stored state, restarts the loader and posts
 * request events. Button taps start or stop the services. When the download is complete, the
 * download button instead clears the cache through ToggleTask under the key "clear_image_cache".
 */
package com.mirotec.fitnessbuilder.controller.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.loaders.ImageCountLoader;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.sync.SyncStatus;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.UserPreferences;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Implements the loader callbacks so the image count from loader id 0 arrives in onLoadFinished.
 */
public class SyncFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Integer> {

	public static final String TAG = SyncFragment.class.getName();

	@Bind(R.id.sync_progress_text)
	TextView syncProgressTextView;

	@Bind(R.id.sync_done_icon)
	View syncDoneIcon;

	@Bind(R.id.sync_failed_icon)
	View syncFailedIcon;

	@Bind(R.id.sync_no_connection_icon)
	View syncNoConnectionIcon;

	@Bind(R.id.sync_date_text)
	TextView syncDateTextView;

	@Bind(R.id.sync_status_text)
	TextView syncStatusTextView;

	@Bind(R.id.sync_button)
	CheckedTextView syncButton;

	@Bind(R.id.download_images_progress_text)
	TextView downloadImagesProgressTextView;

	@Bind(R.id.download_images_done_icon)
	View downloadImagesDoneIcon;

	@Bind(R.id.download_images_no_connection_container)
	View downloadImagesNoConnectionContainer;

	@Bind(R.id.download_images_button)
	CheckedTextView downloadImagesButton;

	@Inject
	UserPreferences preferences;

	@Inject
	ApiCommands apiCommands;

	@Inject
	ToggleTask toggleTask;

	/**
	 * Created in onActivityCreated and unregistered in onDestroyView; it stays null until then.
	 */
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Prints the date part of the last-sync text; localeDateFormatter, built from the context in
	 * onCreate, prints the time part.
	 */
	private static final org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getDateFormatter();

	private org.joda.time.format.DateTimeFormatter localeDateFormatter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before onStart, which reads preferences and toggleTask.
		getAppComponent().inject(this);
		localeDateFormatter = DateFormatter.getTimeFormatter(getContext());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sync, container, false);
		// The bound view fields are null until this call, so neither render method may run
		// earlier.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActionBarCompat().setTitle(R.string.sync_title);

		connectivityReceiver = new ConnectivityReceiver();
		getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onStart() {
		// Shows or hides the progress dialog to match the cache-clear task, so returning to the
		// screen during a clear still shows it.
		showClearCacheDialog();
		super.onStart();
		// Passing null makes each render method fall back to the stored status.
		renderSyncState(null);
		renderImageDownloadState(null);
		// Recounts the images on each start; the result replaces the stored download status unless
		// a live status destroys the loader first.
		getLoaderManager().restartLoader(0, null, this);
		eventBus.post(new SyncService.SyncRequestEvent());
		eventBus.post(new DownloadImagesService.DownloadEvent());
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * With a null event it uses the stored status, or else STOPPED with zero counts, so a first
	 * launch shows the done state.
	 */
	private void renderSyncState(SyncProgress event) {
		if (event == null) {
			event = preferences.getLastSyncStatusEvent();
			if (event == null) {
				event = new SyncProgress(SyncStatus.STOPPED, 0, 0);
			}
		}

		boolean isIdle = !event.status.isRunning;
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getContext());

		syncProgressTextView.setVisibility(!isIdle && isNetworkAvailable ? View.VISIBLE : View.GONE);
		if (!isIdle && isNetworkAvailable) {
			// Progress is capped at 99%
			int progress = 0;
			if (event.totalCount > 0) {
				// Example: loaded 50 of 200 gives 99 × 50 / 200 = 24.75, shown as 24; 200 of 200
				// gives 99. A zero total keeps 0 and avoids dividing by zero.
				progress = (int) (99d * event.loadedCount / event.totalCount);
			}
			syncProgressTextView.setText(getString(R.string.sync_progress_format, progress));
		}
		// With network, the done or failed icon follows the status and a running sync shows none.
		// Without network, only the no-connection icon shows, whatever the status.
		syncDoneIcon.setVisibility(event.status == SyncStatus.STOPPED && isNetworkAvailable ? View.VISIBLE : View.GONE);
		syncFailedIcon.setVisibility(event.status == SyncStatus.FAILED && isNetworkAvailable ? View.VISIBLE : View.GONE);
		syncNoConnectionIcon.setVisibility(event.status == SyncStatus.WAITING_NETWORK || !isNetworkAvailable ? View.VISIBLE : View.GONE);

		String syncStatusText;
		switch (event.status) {
			case FAILED:
				syncStatusText = getString(R.string.sync_status_failed);
				break;
			case PREPARING:
				syncStatusText = getString(R.string.sync_status_in_progress);
				break;
			case RETRIEVING_SYSTEM_CONTENT:
			case RETRIEVING_USER_CONTENT:
			case PUSHING_USER_CONTENT:
				syncStatusText = getString(R.string.sync_status_in_progress_format, (int) event.loadedCount, event.totalCount);
				break;
			// Statuses not listed, such as STOPPED and WAITING_NETWORK, get the successful text.
			default:
				syncStatusText = getString(R.string.sync_status_successful);
		}
		syncStatusTextView.setText(syncStatusText);

		String buttonText;
		switch (event.status) {
			case FAILED:
				buttonText = getString(R.string.sync_try_again);
				break;
			case PREPARING:
				buttonText = getString(R.string.sync_status_preparing);
				break;
			case RETRIEVING_SYSTEM_CONTENT:
				buttonText = getString(R.string.sync_status_retrieving_system_content);
				break;
			case RETRIEVING_USER_CONTENT:
				buttonText = getString(R.string.sync_status_retrieving_user_content);
				break;
			case PUSHING_USER_CONTENT:
				buttonText = getString(R.string.sync_status_pushing_user_content);
				break;
			default:
				buttonText = getString(R.string.sync_now_button);
		}
		// The waiting-for-connection text replaces the stage text whenever the network is missing
		// or the status is WAITING_NETWORK.
		syncButton.setText(isNetworkAvailable && event.status != SyncStatus.WAITING_NETWORK ? buttonText : getString(R.string.sync_status_waiting_connection));
		syncButton.setChecked(!isIdle && isNetworkAvailable);
		// Clickable only when idle and online, so a tap cannot start a second sync while one runs.
		syncButton.setClickable(isIdle && isNetworkAvailable);

		LocalDateTime lastUserContentSyncDate = preferences.getUserContentLastSyncDate();
		// Date and time are printed separately and joined by a space; with no stored date, the
		// empty-date string is shown.
		syncDateTextView.setText(
				lastUserContentSyncDate != null ? String.format("%1$s %2$s", dateFormatter.print(lastUserContentSyncDate), localeDateFormatter.print(lastUserContentSyncDate)) : getString(R.string.sync_empty_last_date));
	}

	private void renderImageDownloadState(DownloadImagesService.DownloadStatus status) {
		if (status == null) {
			status = preferences.getLastDownloadImagesStatusEvent();
			// With no event and nothing stored, it falls back to a not-running status, which shows
			// as 0%.
			if (status == null) {
				status = new DownloadImagesService.DownloadStatus(false, 0);
			}
		}

		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getContext(), true);
		int buttonTextId = 0;
		// The text is chosen in priority order: no network, then complete (100), then running,
		// then idle. A complete download that is still flagged running therefore shows the
		// clear-cache text, not pause.
		if (!isNetworkAvailable) {
			buttonTextId = R.string.sync_status_waiting_connection;
		} else if (status.progress == 100) {
			if (toggleTask.isRunning("clear_image_cache")) {
				buttonTextId = R.string.sync_images_clear_cache_in_progress;
			} else {
				buttonTextId = R.string.sync_images_clear_cache;
			}
		} else if (status.running) {
			buttonTextId = R.string.sync_images_pause_download;
		} else {
			buttonTextId = R.string.sync_images_start_download;
		}

		downloadImagesProgressTextView.setText(getString(R.string.sync_progress_format, status.progress));
		// Show progress only until the download is complete
		downloadImagesProgressTextView.setVisibility(isNetworkAvailable && status.progress != 100 ? View.VISIBLE : View.GONE);
		downloadImagesDoneIcon.setVisibility(isNetworkAvailable && status.progress == 100 ? View.VISIBLE : View.GONE);
		downloadImagesNoConnectionContainer.setVisibility(!isNetworkAvailable ? View.VISIBLE : View.GONE);
		// Selected marks a complete download and checked marks a running one.
		// onDownloadImagesButtonClick reads these two flags back, so they must stay in step with
		// the text chosen above.
		downloadImagesButton.setSelected(isNetworkAvailable && status.progress == 100);
		downloadImagesButton.setChecked(isNetworkAvailable && status.running);
		downloadImagesButton.setClickable(isNetworkAvailable);
		downloadImagesButton.setText(buttonTextId);

		// Status code 1: not enough memory for the images
		if (status.statusCode == 1) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.sync_images_lack_memory_dialog_tile)
					.setMessage(R.string.sync_images_lack_memory_message).setPositiveButton(R.string.ok, null).show();
			// The buttons are tinted only after show(), once the dialog exists.
			colorTheme.colorDialogButtons(dialog);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		// The receiver is unregistered only while an activity is still attached.
		if (connectivityReceiver != null) {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(connectivityReceiver);
			}
		}
	}

	/**
	 * Updates views with sync progress
	 * 
	 * @param event
	 *            Event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SyncProgress event) {
		renderSyncState(event);
	}

	/**
	 * Updates views with image download progress
	 * 
	 * @param event
	 *            Event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DownloadImagesService.DownloadStatus event) {
		// Destroying loader 0 stops a later onLoadFinished from overwriting this live status with
		// a not-running one built from the count.
		getLoaderManager().destroyLoader(0);
		renderImageDownloadState(event);
	}

	/**
	 * Called when image cache was cleared
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ApiCommands.ImageCacheCleared event) {
		// After a clear, the section shows a stopped download at 0%.
		renderImageDownloadState(new DownloadImagesService.DownloadStatus(false, 0));
	}

	/**
	 * Called when clear task start / stop
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleTask.ToggleState event) {
		showClearCacheDialog();
	}

	private void showClearCacheDialog() {
		// The dialog is visible exactly while the task keyed "clear_image_cache" runs; this key
		// must match the one in requestClearImageCache.
		ProgressDialogFragment.setProgressVisible(getFragmentManager(), toggleTask.isRunning("clear_image_cache"));
	}

	/**
	 * Re-renders both sections from stored statuses, against the current network state.
	 */
	private void refreshAllStates() {
		renderSyncState(null);
		renderImageDownloadState(null);
	}

	@OnClick(R.id.sync_button)
	public void onSyncButtonClick() {
		SyncService.start(getActivity());
	}

	@OnClick(R.id.download_images_button)
	public void onDownloadImagesButtonClick() {
		// A running (checked) or complete (selected) download turns auto-download off and stops
		// the service; a complete one also clears the cache. Any other state turns auto-download
		// on and starts the service.
		if (downloadImagesButton.isChecked() || downloadImagesButton.isSelected()) {
			preferences.edit().setImagesAutoDownloading(false).apply();

			DownloadImagesService.stop(getActivity());

			if (downloadImagesButton.isSelected()) {
				requestClearImageCache();
			}
		} else {
			preferences.edit().setImagesAutoDownloading(true).apply();
			DownloadImagesService.start(getActivity());
		}
	}

	private void requestClearImageCache() {
		// The runnable calls apiCommands.clearImageCache. Rendering right away lets a complete
		// download show the in-progress clear text while the task is running.
		toggleTask.execute(SyncFragmentRunnable.create(this), "clear_image_cache");
		renderImageDownloadState(null);
	}

	/**
	 * Refreshes on every connectivity broadcast, without reading the intent.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAllStates();
		}
	}

	@Override
	public Loader<Integer> onCreateLoader(int id, Bundle args) {
		return new ImageCountLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Integer> loader, Integer data) {
		onImageCountLoaded(loader, data);
	}

	/**
	 * Wraps the loaded count in a not-running DownloadStatus and saves it as the last status, so
	 * later renders with a null status reuse it.
	 */
	public void onImageCountLoaded(Loader<Integer> loader, Integer imageCount) {
		DownloadImagesService.DownloadStatus status = new DownloadImagesService.DownloadStatus(false, imageCount);
		preferences.edit().setLastDownloadImagesStatusEvent(status).apply();

		renderImageDownloadState(status);
	}

	/**
	 * Nothing to release, since the loader's result is only copied into a status.
	 */
	@Override
	public void onLoaderReset(Loader<Integer> loader) {
	}
}
