/*
 * Shows one exercise's image, tip, title and equipment name and, when asked, plays its video.
 * onActivityCreated reads the arguments packed by newInstance, picks the video URL and starts
 * loader 0 for the equipment row. If playback was requested, it classifies the URL and dispatches
 * through playByVideoSource to a YouTube child fragment, the CachedVideoView, or an outside app.
 * The static MediaPlayer callbacks take the fragment as a parameter, and size-change and
 * rendering-start events go through updatePlayback. Completion, an invalid source, an empty URL
 * and errors that are not retried all end in the host activity's setupKeyboardListener.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseErrorDialog;
import com.mirotec.fitnessbuilder.controller.exercise.YoutubeVideoFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.util.AudioSettings;
import com.mirotec.fitnessbuilder.util.VideoUrlUtils;
import com.mirotec.fitnessbuilder.view.CachedVideoView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BuilderExerciseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    public static final String CLASS_NAME = BuilderExerciseFragment.class.getName();

    private static final String EXTRA_SCREEN = "screen";
    private static final String EXTRA_GENDER = "gender";
    private static final String EXTRA_PLAY_VIDEO = "play_video";
    private static final String EXTRA_TWO_VIDEOS_LOADED = "extra_two_videos_loaded";

    @Bind(R.id.video) CachedVideoView videoView;
    @Bind(R.id.image) FrescoImageView imageView;
    @Bind(R.id.video_placeholder) FrameLayout videoPlaceholder;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.tvExerciseTitle) TextView exerciseTitle;
    @Bind(R.id.tvEquipment) TextView equipmentTextView;
    @Bind(R.id.tip) TextView tip;
    @Bind(R.id.youtube_container) FrameLayout youtubeContainer;
    Exercise screen;
    User.Gender gender;
    BuilderExerciseActivity activity;
    /**
     * Guards the single other-gender retry in onError. onSaveInstanceState saves it, so a
     * recreated fragment does not retry a second time.
     */
    boolean twoVideosLoaded;
    /**
     * Set only by playMirotecVideo. While it is false, updatePlayback stops any playback and shows
     * the image instead.
     */
    private boolean videoStarted;
    /**
     * Set from the exercise in onActivityCreated. The onError retry later replaces it with the
     * other gender's URL, and showYoutubeVideo cuts it down to the bare video id.
     */
    String videoUrl;
    VideoUrlUtils.VideoSource videoSource;

    public static BuilderExerciseFragment newInstance(Exercise exercise, User.Gender gender,
                                                      boolean playVideo) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SCREEN, exercise);
        args.putSerializable(EXTRA_GENDER, gender);
        args.putBoolean(EXTRA_PLAY_VIDEO, playVideo);

        BuilderExerciseFragment fragment = new BuilderExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_builder_exercise, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screen = getArguments().getParcelable(EXTRA_SCREEN);
        gender = (User.Gender) getArguments().getSerializable(EXTRA_GENDER);

        boolean playVideo = getArguments().getBoolean(EXTRA_PLAY_VIDEO);

        // A URL stored on the exercise itself wins, and the gender decides only when that URL is
        // null. An empty non-null string is kept as it is, and the TextUtils.isEmpty check below
        // then treats it like no video.
        videoUrl = screen.videoUrl != null ? screen.videoUrl : screen.getVideoUrl(gender);
        twoVideosLoaded = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_TWO_VIDEOS_LOADED);

        imageView.setImageUrl(screen.resolveImagePath(getLoggedUser(), gender));

        if (screen.type == Exercise.MediaType.EXERCISE) {
            exerciseTitle.setText(screen.title);
        }

        tip.setText(screen.tip);

        // Loader id 0 fetches the equipment row for screen.firstEquipmentServerId. See
        // onCreateLoader and onEquipmentLoaded.
        getLoaderManager().initLoader(0, null, this);

        // This must be assigned before playback starts, because the INVALID path, the empty-URL
        // path and the media callbacks all call activity.setupKeyboardListener. The cast also
        // requires the host to be a BuilderExerciseActivity.
        activity = (BuilderExerciseActivity) getActivity();

        // The listeners go on videoView before any loadVideo or setVideoURI call, so they are in
        // place when the first video prepares or fails.
        initVideoListeners();

        if(playVideo) {
            if (!TextUtils.isEmpty(videoUrl)) {
                videoSource = VideoUrlUtils.classify(videoUrl);
                playByVideoSource();
            } else {
                activity.setupKeyboardListener();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_TWO_VIDEOS_LOADED, twoVideosLoaded);
        super.onSaveInstanceState(outState);
    }

    private void initVideoListeners() {
        videoView.setOnPreparedListener(ExercisePreparedListener.create(this));
        videoView.setOnCompletionListener(ExerciseCompletionListener.create(this));
        videoView.setOnErrorListener(ExerciseErrorListener.create(this));
    }

    /**
     * When AudioSettings reports muted, both channel volumes are set to zero before start. The
     * size and info listeners are attached only after start, so updatePlayback only ever sees a
     * prepared player.
     */
    static void onPrepared(BuilderExerciseFragment fragment, MediaPlayer player) {
        if (AudioSettings.isMuted(fragment.videoView.getContext())) {
            player.setVolume(0.0F, 0.0F);
        }
        player.start();
        player.setOnVideoSizeChangedListener(ExerciseVideoSizeListener.create(fragment));
        player.setOnInfoListener(ExerciseInfoListener.create(fragment));
    }

    static void onVideoSizeChanged(BuilderExerciseFragment fragment, MediaPlayer mediaPlayer, int width, int height) {
        fragment.updatePlayback(mediaPlayer);
    }

    static boolean onInfo(BuilderExerciseFragment fragment, MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            fragment.updatePlayback(mediaPlayer);
            return true;
        }
        return false;
    }

    static void onCompletion(BuilderExerciseFragment fragment, MediaPlayer player) {
        fragment.activity.setupKeyboardListener();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener. setupKeyboardListener is called at the end of this method instead.
     */
    static boolean onError(BuilderExerciseFragment fragment, MediaPlayer player, int what, int extra) {
        if (fragment.videoView == null) {
            return true;
        }
        // Code 3 shows dialog 0 directly, codes 0 and 1 get the handling below, and any other code
        // shows no dialog. Every path except a null videoView and the single retry reaches
        // setupKeyboardListener.
        if (what != 3) {
            switch (what) {
                case 0:
                    // With a network available, showExerciseDialog shows dialog 2; without one,
                    // dialog 0 is shown instead.
                    if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                        fragment.showExerciseDialog();
                        break;
                    }
                    ExerciseErrorDialog.newInstance(0).show(fragment.getFragmentManager());
                    break;
                case 1:
                    // Fall back to the other gender's video once
                    if (!fragment.twoVideosLoaded) {
                        fragment.twoVideosLoaded = true;
                        // MALE maps to FEMALE, while FEMALE and a null gender both map to MALE.
                        // The gender field itself is left unchanged.
                        User.Gender otherGender = fragment.gender == User.Gender.MALE
                                ? User.Gender.FEMALE : User.Gender.MALE;
                        fragment.videoUrl = fragment.screen.getVideoUrl(otherGender);
                        fragment.videoSource = VideoUrlUtils.classify(fragment.videoUrl);
                        fragment.playByVideoSource();
                        // Returns before setupKeyboardListener because a new video has just been
                        // started.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            ExerciseErrorDialog.newInstance(0).show(fragment.getFragmentManager());
        }
        fragment.activity.setupKeyboardListener();
        return true;
    }

    private void showYoutubeVideo() {
        youtubeContainer.setVisibility(View.VISIBLE);
        videoPlaceholder.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        exerciseTitle.setVisibility(View.GONE);
        equipmentTextView.setVisibility(View.GONE);

        // Keeps only the text after the last '=' for YOUTUBE_LONG, or after the last '/' for any
        // other source. For example, "watch?v=abc" gives "abc" and "x/abc" gives "abc". When the
        // separator is absent, lastIndexOf returns -1, so the +1 makes it start at 0 and the whole
        // string is kept.
        videoUrl = videoUrl.substring(videoUrl.lastIndexOf(
                (videoSource == VideoUrlUtils.VideoSource.YOUTUBE_LONG) ? "=" : "/") + 1);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.youtube_container, YoutubeVideoFragment.newInstance(videoUrl))
                .commit();
    }

    /**
     * Expects videoSource to have been set by VideoUrlUtils.classify, as both callers do first.
     * Only INVALID calls setupKeyboardListener here, because the YouTube and custom paths do not
     * play through videoView and so never trigger its callbacks.
     */
    public void playByVideoSource() {
        switch (videoSource) {
            case INVALID: {
                showExerciseDialog();
                activity.setupKeyboardListener();
                break;
            }
            case YOUTUBE_LONG:
            case YOUTUBE_SHORT:
                showYoutubeVideo();
                break;
            case MIROTEC:
                playMirotecVideo();
                break;
            case CUSTOM:
                openCustomVideo();
                break;
        }
    }

    public void playMirotecVideo() {
        // Set before loading, so the size and info callbacks that follow take the playing branch
        // of updatePlayback.
        videoStarted = true;
        videoView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Re-reads the activity instead of using the activity field. With storage permission the
        // URL goes through CachedVideoView.loadVideo; without it, the URL is handed straight to
        // setVideoURI.
        if (((BuilderExerciseActivity) getActivity()).storagePermissionGranted) {
            videoView.loadVideo(videoUrl);
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    private void openCustomVideo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(videoUrl);
        intent.setData(uri);
        startActivity(intent);
    }

    final void showExerciseDialog() {
        ExerciseErrorDialog dialog = ExerciseErrorDialog.newInstance(2);
        dialog.show(this.getFragmentManager());
    }


    private void updatePlayback(MediaPlayer player) {

        // Both branches hide the progress bar as INVISIBLE. In the started branch the image
        // becomes INVISIBLE rather than GONE, so it keeps its layout space behind the video.
        if (!videoStarted) {
            videoPlaceholder.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            videoView.stopPlayback();
            imageView.setVisibility(View.VISIBLE);
        } else {

            progressBar.setVisibility(View.INVISIBLE);
            player.start();
            videoPlaceholder.setVisibility(View.GONE);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void showVideoPlaceholder() {
        videoView.setVisibility(View.INVISIBLE);
        videoPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 0 is handled; any other id returns null.
        switch (id) {
            case 0:
                return Tables.equipmentDao.selectByServerId(screen.firstEquipmentServerId)
                        .createLoader(getActivity());
        }
        return null;
    }

    public void onEquipmentLoaded(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {

            // An empty cursor leaves the equipment text as the layout set it. The loader is
            // destroyed after its first result either way, so later database changes do not update
            // the name.
            if (data.moveToFirst()) {
                Reading description = Tables.equipmentDao.fromCursor(data);
                equipmentTextView.setText(description.name);
            }

            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onEquipmentLoaded(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }
}
