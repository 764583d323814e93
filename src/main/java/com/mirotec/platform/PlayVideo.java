/*
 * Plays one video whose URI arrives as the launching intent's data, over a brand overlay filled
 * from intent extras and the user's profile. onCreate first asks for music-stream audio focus, and
 * initialize runs only if it is granted. initialize fills the overlay, registers this activity as
 * the prepared, completion and error listener, and hands the URI to a background check. That check
 * may swap the file name between the "_M." and "_F." forms before the URI reaches the VideoView,
 * and playback starts once the player is prepared. Audio focus is given up on completion, on
 * cancel and on destroy, and a permanent focus loss pauses playback.
 */
package com.mirotec.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.widget.BrandOverlay;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PlayVideo extends FBFragActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
	public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY_PART = "body_part";
    public static final String EXTRA_BODY_COLOR = "body_color";
    public static final String EXTRA_LOGO = "logo";
    
    private AudioManager mAudioManager;
    private VideoView video;
    private ImageButton ibCancel;
    private BrandOverlay bo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hardware volume keys then adjust the music stream, the same stream audio focus is
		// requested for below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.video);
		
		mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		bo = (BrandOverlay) findViewById(R.id.brandOverlay);
		
		video = (VideoView) findViewById(R.id.video);
		ibCancel = (ImageButton) findViewById(R.id.ibCancel);
		ibCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mAudioManager.abandonAudioFocus(PlayVideo.this);
			    // Stopping and detaching the three listeners means a prepared, completion or error
			    // callback arriving afterwards no longer reaches this finishing activity.
			    if (video.isPlaying() || !video.isShown()) {
			        video.stopPlayback();
			        video.setOnPreparedListener(null);
			        video.setOnCompletionListener(null);
			        video.setOnErrorListener(null);
			    }
				finish();
			}
		});
		
		int result = mAudioManager.requestAudioFocus(this,
		        // Use the music stream.
		        AudioManager.STREAM_MUSIC,
		        // Request permanent focus.
		        AudioManager.AUDIOFOCUS_GAIN);

		 // When focus is denied the activity ends with a toast and initialize never runs, so no
		 // listeners or URL check are set up.
		 if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		    initialize();
		 } else {
		    Toast.makeText(getApplicationContext(), "Audio is already in use", Toast.LENGTH_SHORT).show();
		    finish();
		 }
	}

	@Override
	protected void onPause() {
	  super.onPause();
	}

	@Override
	protected void onDestroy() {
	  // Releasing focus here also covers exits that bypass the cancel button and onCompletion,
	  // such as the back key.
	  mAudioManager.abandonAudioFocus(this);
	  super.onDestroy();
	}
	
    /**
     * The overlay is filled before the null check on the URI, so an invalid launch still sets
     * title and logo before it finishes.
     */
    protected void initialize() {
        Uri videoUri = getIntent().getData();
                
        Intent intent = getIntent();
        bo.setTitle(intent.getStringExtra(EXTRA_TITLE));
        
        // The downloaded logo is used only when the profile has the field and it is true;
        // otherwise the EXTRA_LOGO string is used, if it is not empty.
        boolean hasLogo = false;
        FitnessBuilderProtos.Profile profile = SettingsHelper.getInstance(getApplicationContext()).getUser().getProfile();
        if (profile.hasHasCompanyLogo() && profile.getHasCompanyLogo()) {
            hasLogo = true;
        }
        
        if (hasLogo) {
            FBImageDownloadQueue mImageDownloadQueue = FBImageDownloadQueue.getInstance(getApplicationContext());
            FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
            mImageDownloadQueue.setImageToDownload(imageInfo);
            mImageDownloadQueue.setImageView(bo.getLogo(), imageInfo);
        } else {
            String logo = intent.getStringExtra(EXTRA_LOGO);
            if (!TextUtils.isEmpty(logo)) {
                bo.setLogo(logo);
            }
        }
        
        String name = intent.getStringExtra(EXTRA_BODY_PART);
        if (!TextUtils.isEmpty(name)) {
            bo.setBodyPart(name);
        }
        
        String color = intent.getStringExtra(EXTRA_BODY_COLOR);
        if (!TextUtils.isEmpty(color)) {
            // The extra must hold hex digits without a leading '#': "ff0000" becomes "#ff0000",
            // while "#ff0000" would become "##ff0000" and make parseColor throw.
            bo.setBodyPartColor(Color.parseColor("#" + color));
        }
        
        if (videoUri == null) {
            Toast.makeText(this, "Invalid video file", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        
        MediaController videoController = new MediaController(this);
        video.setMediaController(videoController);
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        video.setOnErrorListener(this);
        
        // The URI is not given to the VideoView here. URLChecker's onPostExecute sets it, so
        // preparation, and with it onPrepared and playback, waits for the reachability check.
        new URLChecker().execute(videoUri);
    }
    
    @Override
	public void onCompletion(MediaPlayer arg0) {
    	mAudioManager.abandonAudioFocus(this);
        finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The loading view stays up until the player is ready. Then the video is shown and
		// started.
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	    video.setVisibility(View.VISIBLE);
	    video.start();
	}
	
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
	    Log.e("VIDEO ERROR",arg1 + " " +arg2);
		// Returning false after logging the what and extra codes leaves the error to VideoView's
		// own handling.
		return false;
	}

	/**
	 * Checks that the video URL is reachable; if not, switches between the
	 * "_M." and "_F." variants of the file name.
	 */
	private class URLChecker extends AsyncTask<Uri, Void, Uri> {
	    @Override
	    protected Uri doInBackground(Uri... params) {
	        HttpURLConnection huc = null;
	        try {
                URL u = new URL(params[0].toString());
                huc =  (HttpURLConnection) u.openConnection();
                huc.setRequestMethod("GET");
                huc.connect();
                if (huc.getResponseCode() < 400) {
                    return params[0];
                }
                
                String opposite = params[0].toString();
                if (opposite.contains("_M.")) {
                    return Uri.parse(opposite.replace("_M.", "_F."));
                } else {
                    return Uri.parse(opposite.replace("_F.", "_M."));
                }
                
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (huc != null) {
                    huc.disconnect();
                }
            }
            return params[0];
	    }
	    
	    @Override
	    protected void onPostExecute(Uri result) {
	        // Runs on the main thread. Setting the URI starts preparation, which later triggers
	        // onPrepared.
	        video.setVideoURI(result);
	        video.requestFocus();
	    }
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
	    // Only a permanent loss pauses. Transient losses and regaining focus are ignored, so
	    // playback is never resumed here.
	    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
	        if (video.isPlaying()) {
               video.pause();
	        }
	    }
	}
}
