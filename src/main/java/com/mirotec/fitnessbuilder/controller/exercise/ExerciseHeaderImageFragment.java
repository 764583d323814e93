/*
 * Shows an exercise header with an image, a title and a body-part label, and can switch to the
 * exercise video. Depending on how the URL is classified, the video plays in a native cached video
 * view, in a child YouTube fragment, or in an external app. onActivityCreated reads the arguments,
 * sets the image and resolves the video URL. It may pre-download the video, starts a loader for
 * the body-part tag, and installs media player listeners that call back into static handlers here.
 * Display mode belongs to ExerciseScreenActivity: clicks, errors and completion all go through its
 * setDisplayMode. Each layout change of the root recomputes a collapse fraction that shifts the
 * title and body part to the right.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Tag;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.util.AudioSettings;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.util.VideoUrlUtils;
import com.mirotec.fitnessbuilder.view.CachedVideoView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class ExerciseHeaderImageFragment extends AbstractExerciseFragment implements View.OnLayoutChangeListener, LoaderManager.LoaderCallbacks {

    public static final String TAG = ExerciseHeaderImageFragment.class.getCanonicalName();

    @Bind(R.id.root_layout) View rootLayout;
    @Bind(R.id.image_view) FrescoImageView imageView;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.tv_body_part) TextView tvBodyPart;
    @Bind(R.id.video_view) CachedVideoView videoView;
    @Bind(R.id.click_placeholder) View clickPlaceholder;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.youtube_container) FrameLayout youtubeContainer;
    @Bind(R.id.clear_focus) View clearFocus;

    /**
     * Set from the show_video argument; it gates both autoplay in onActivityCreated and
     * player.start in onVideoPrepared.
     */
    boolean showVideo;
    String videoUrl;
    /**
     * Set on the first error with what == 1, so the retry with the other gender's video happens at
     * most once.
     */
    boolean genderSwitched;
    /**
     * Assigned only when videoUrl is non-empty; playVideo returns before its switch on an empty
     * URL, so the switch never sees it unset from that path.
     */
    private VideoUrlUtils.VideoSource videoSource;
    /**
     * Captured from the title's params on the first collapse update, so later shifts start from
     * the layout's original margin instead of adding up.
     */
    private Integer baseLeftMargin;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the tag for the exercise's body-part device id; the result reaches bindBodyPart
        // through onLoadFinished.
        return Tables.ExerciseLoaderFactory.forExercise(workoutScreen.avatar.bodyPartDeviceId).createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindBodyPart(loader, ((Cursor) data));
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The -1 value can never equal a computed fraction on the first call, so the first
     * setCollapseFraction always applies margins.
     */
    private float collapseFraction = -1;

    public static ExerciseHeaderImageFragment newInstance(WorkoutEntity workout, Trainer workoutScreen, boolean showVideo) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putParcelable("workout_screen", workoutScreen);
        args.putBoolean("show_video", showVideo);
        ExerciseHeaderImageFragment fragment = new ExerciseHeaderImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exercise_image;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every layout change of the root, including collapsing-header resizes, recomputes the
        // collapse fraction.
        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager may mark the page visible before its view is created and bound.
        if (isVisibleToUser && clearFocus != null) {
            clearFocus.requestFocus();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoView.setFocusable(false);
        videoView.setFocusableInTouchMode(false);
        showVideo = getArguments().getBoolean("show_video");
        // Removing the flag means a later onActivityCreated on the same arguments reads false, so
        // autoplay happens once.
        getArguments().remove("show_video");


        imageView.setImageUrl(workoutScreen.avatar.resolveImagePath(getLoggedUser(), getImageSource()));
        // An explicit avatar video URL wins; otherwise the gender-specific URL for
        // getImageSource() is used.
        videoUrl = workoutScreen.avatar.videoUrl != null
                ? workoutScreen.avatar.videoUrl
                : workoutScreen.avatar.getVideoUrl(getImageSource());

        if (!TextUtils.isEmpty(videoUrl)) {
            videoSource = VideoUrlUtils.classify(videoUrl);
            // Pre-download happens only when online, casting and the source is MIROTEC.
            if (NetworkUtils.isNetworkAvailable(getActivity())
                    && ((ExerciseScreenActivity) getActivity()).storagePermissionGranted
                    && videoSource == VideoUrlUtils.VideoSource.MIROTEC) {
                videoView.downloadVideo(videoUrl);
            }
        }
        // Only EXERCISE media gets a title and a body-part lookup; other types keep whatever the
        // layout shows.
        if (workoutScreen.avatar.type == Exercise.MediaType.EXERCISE) {
            tvTitle.setText(workoutScreen.avatar.title);
            getLoaderManager().initLoader(0, null, this);
        }

        bindVideoListeners();

        if (showVideo) {
            playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both views are INVISIBLE only after onVideoInfo saw the first rendered frame, so this
        // returns to image mode when native playback was on screen. YouTube playback sets them
        // GONE and does not trigger this.
        if (imageView.getVisibility() == View.INVISIBLE
                && progressBar.getVisibility() == View.INVISIBLE) {
            showImageScreen();
        }
    }

    private void bindVideoListeners() {
        // Each listener is built from this fragment and forwards to the matching static handler
        // below.
        videoView.setOnPreparedListener(HeaderPreparedListener.create(this));
        videoView.setOnCompletionListener(HeaderCompletionListener.create(this));
        videoView.setOnErrorListener(HeaderErrorListener.create(this));
    }

    /**
     * When showVideo is false the player is prepared but not started here.
     */
    static void onVideoPrepared(ExerciseHeaderImageFragment fragment, MediaPlayer player) {
        if (AudioSettings.isMuted(fragment.videoView.getContext())) {
            player.setVolume(0f, 0f);
        }
        if (fragment.showVideo) {
            player.start();
        }
        // Hide the progress and the image once the first video frame is rendered
        player.setOnInfoListener(HeaderInfoListener.create(fragment));
    }

    static boolean onVideoInfo(ExerciseHeaderImageFragment fragment, MediaPlayer mp, int what, int extra) {
        // The first rendered frame hides the spinner and the still image. Returning true marks
        // this info code as handled; every other code returns false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            fragment.progressBar.setVisibility(View.INVISIBLE);
            mp.start();
            fragment.imageView.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    static void onVideoCompleted(ExerciseHeaderImageFragment fragment, MediaPlayer player) {
        fragment.showImageScreen();
    }

    /**
     * The handler returns true on every path, so MediaPlayer does not go on to call the completion
     * listener. For what == 3 it shows dialog 0, then image mode. For what == 0 it shows dialog 2
     * if online, otherwise dialog 0, then image mode. The first what == 1 retries with the other
     * gender and keeps the mode. Any later what == 1 or other value only switches to image mode.
     */
    static boolean onVideoError(ExerciseHeaderImageFragment fragment, MediaPlayer player, int what, int extra) {
        // Error callbacks can arrive after unbind has cleared the views.
        if (fragment.videoView == null) {
            return true;
        }
        if (what == 3) {
            ExerciseErrorDialog.newInstance(0).show(fragment.getFragmentManager());
        } else if (what == 0) {
            if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                fragment.showErrorDialog();
            } else {
                ExerciseErrorDialog.newInstance(0).show(fragment.getFragmentManager());
            }
        } else if (what == 1 && !fragment.genderSwitched) {
            // Retry once with the video of the other gender
            fragment.genderSwitched = true;
            // MALE maps to FEMALE; any other source maps to MALE.
            User.Gender gender = fragment.getImageSource() == User.Gender.MALE ? User.Gender.FEMALE : User.Gender.MALE;
            fragment.videoUrl = fragment.workoutScreen.avatar.getVideoUrl(gender);
            fragment.videoView.downloadVideo(fragment.videoUrl);
            return true;
        }
        ((ExerciseScreenActivity) fragment.getActivity()).setDisplayMode(ExerciseScreenActivity.ScreenMode.IMAGE);
        return true;
    }

    public void showImage() {
        YoutubeVideoFragment youtubeFragment = (YoutubeVideoFragment)
                getChildFragmentManager().findFragmentById(R.id.youtube_container);
        // A YouTube fragment that is showing is removed; then the native views return to image
        // mode, as the YouTube play hid them.
        if (youtubeFragment != null) {
            getChildFragmentManager().beginTransaction().remove(youtubeFragment).commit();
            youtubeContainer.setVisibility(View.GONE);
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvBodyPart.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        videoView.stopPlayback();
        // The posted runnable hides the video view on a later pass of the message loop, after
        // stopPlayback. restartHeader null-checks because the view may be unbound by then.
        videoView.post(HeaderRestartRunnable.create(this));
        clickPlaceholder.setVisibility(View.VISIBLE);
    }

    static void restartHeader(ExerciseHeaderImageFragment fragment) {
        if (fragment.videoView != null) {
            fragment.videoView.setVisibility(View.GONE);
        }
    }

    public void playVideo() {
        // No URL means nothing to play, so the activity goes straight back to image mode.
        if (TextUtils.isEmpty(videoUrl)) {
            showImageScreen();
            return;
        }

        // The source was classified in onActivityCreated; the gender retry changes videoUrl
        // without reclassifying it. A source not listed here does nothing.
        switch (videoSource) {
            case INVALID:
                showErrorDialog();
                showImageScreen();
                break;

            case YOUTUBE_LONG:
            case YOUTUBE_SHORT:
                playYoutube();
                break;

            case MIROTEC:
                playMirotecVideo();
                break;

            case CUSTOM:
                openExternalVideo();
                break;
        }
    }

    private void openExternalVideo() {
        // Image mode is set before the URL is handed to another app through ACTION_VIEW.
        showImageScreen();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(videoUrl));
        startActivity(intent);
    }

    private void playYoutube() {
        // Every native header view is hidden so only the YouTube container shows; showImage
        // restores them.
        youtubeContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        clickPlaceholder.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvBodyPart.setVisibility(View.GONE);
        // The YouTube player cues the video id; videoUrl keeps the URL for a later play or event.
        String videoId = VideoUrlUtils.extractId(videoSource, videoUrl);
        // replace swaps out any YouTube fragment already in the container instead of stacking a
        // second one.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.youtube_container, YoutubeVideoFragment.newInstance(videoId))
                .commit();
    }

    /**
     * The spinner stays visible until onVideoInfo hides it on the first frame.
     */
    private void playMirotecVideo() {
        videoView.setVisibility(View.VISIBLE);
        clickPlaceholder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // With storage permission the URL goes through the view's loadVideo; without it the URL is
        // given straight to setVideoURI.
        if (((ExerciseScreenActivity) getActivity()).storagePermissionGranted) {
            videoView.loadVideo(videoUrl);
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    /**
     * Dialog kind 2 is shown for an INVALID source and for an error of kind 0 while online.
     */
    final void showErrorDialog() {
        ExerciseErrorDialog.newInstance(2).show(getFragmentManager());
    }

    @OnClick(R.id.click_placeholder)
    public void onClickPlaceholderClick() {
        toggleScreenMode();
    }

    private void toggleScreenMode() {
        ExerciseScreenActivity activity = ((ExerciseScreenActivity) getActivity());
        // Any mode other than VIDEO switches to VIDEO; VIDEO switches back to IMAGE.
        if (activity.getDisplayMode() != ExerciseScreenActivity.ScreenMode.VIDEO) {
            activity.setDisplayMode(ExerciseScreenActivity.ScreenMode.VIDEO);
        } else {
            activity.setDisplayMode(ExerciseScreenActivity.ScreenMode.IMAGE);
        }
    }

    final void showImageScreen() {
        ((ExerciseScreenActivity) getActivity()).setDisplayMode(ExerciseScreenActivity.ScreenMode.IMAGE);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    public void bindBodyPart(Loader<Cursor> loader, Cursor data) {
        // Only the first row is used; an empty cursor leaves the label unchanged.
        if (data.moveToFirst()) {
            Tag tag = Tables.ExerciseLoaderFactory.toTag(data);
            tvBodyPart.setText(tag.name);
        }
    }

    /**
     * Example: with a base margin of 16 and an image height of 120, a fraction of 0.7 gives 16 +
     * (int)(120 * 4 / 3) = 176. A fraction of 1 uses the minimum height instead, e.g. 90 gives
     * 136. Below 0.6 the margin returns to 16.
     */
    public void setCollapseFraction(float collapseFraction) {
        // Equal fractions skip the work, because layout changes repeat often with the same size.
        if (this.collapseFraction == collapseFraction) {
            return;
        }
        this.collapseFraction = collapseFraction;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) tvBodyPart.getLayoutParams();

        if (baseLeftMargin == null) {
            baseLeftMargin = layoutParams.leftMargin;
        }
        int leftMargin = baseLeftMargin;
        if (collapseFraction >= 0.6) {
            leftMargin += (int) ((collapseFraction == 1 ? imageView.getMinimumHeight() : imageView.getHeight()) * 4f / 3);
        }
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        descriptionLayoutParams.setMargins(leftMargin, 0, 0, 0);
        tvTitle.requestLayout();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The expanded header height is taken as a 4:3 ratio of the width.
        float targetHeight = rootLayout.getWidth() * 3f / 4f;

        float rlh = rootLayout.getHeight();
        // The fraction is 0 when the root height equals the 4:3 target and 1 when it has shrunk to
        // the image's minimum height. Example: width 400 gives a target of 300; with a minimum of
        // 100 and a height of 180, (300 - 180) / (300 - 100) = 0.6, which starts the margin shift.
        float collapseFraction = (targetHeight - rootLayout.getHeight()) / (targetHeight - imageView.getMinimumHeight());
        setCollapseFraction(collapseFraction);
    }

    @Subscribe
    public void onEvent(ExerciseScreenActivity.UrlChangedEvent event) {
        // Re-downloads the current URL when the activity announces a URL change; it is skipped if
        // there is no URL or the views are unbound.
        if (videoUrl != null && videoView != null) {
            videoView.downloadVideo(videoUrl);
        }
    }
}
