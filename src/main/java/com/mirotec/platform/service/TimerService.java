package com.mirotec.platform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mirotec.fitnessbuilder.R;

/**
 * Countdown that ticks once a second on a main-thread Handler. It also starts itself so it
 * survives unbinding, and holds a partial wake lock while running.
 */
public class TimerService extends Service {

	private boolean mIsRunning = false;
	private boolean mIsBound = false;
	Handler mHandler;
	private OnTickListener mOnTickListener;
	SharedPreferences mSharedPreferences;
	AudioManager mAudioManager;
	private Vibrator mVibrate;
	private String keyVibrate, keyAudible;
	private PowerManager mgr;
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		mHandler = new Handler();
		mVibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		keyVibrate = getString(R.string.pref_key_timer_vibrate);
		keyAudible = getString(R.string.pref_key_timer_audio);
		mgr = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
	}

	public void setTimerSeconds(int seconds) {
		restTimerSeconds = seconds;
	}

	public void startTimer() {
		// The first tick comes one second after the start. Each tick decrements before reporting,
		// so starting at 10 reports 9 first and reaches 0 after 10 seconds.
		mHandler.postDelayed(mRestTimer, 1000L);
		mIsRunning = true;
		// Becoming a started service, not only a bound one, keeps the countdown alive after
		// clients unbind.
		startService(new Intent(this, TimerService.class));
		wakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.

		return START_STICKY;

	}

	public void stopTimer() {
		mHandler.removeCallbacks(mRestTimer);
		mIsRunning = false;
		// a stopped countdown needs no wake lock
		if (wakeLock.isHeld())
			wakeLock.release();
		// a finished countdown, or one no client is bound to, ends the service; a paused one stays
		// started while a client is bound, so its seconds survive the client's unbind
		if (!mIsBound || restTimerSeconds < 1) {
			stopSelf();
		}

	}

	public int getSecondsLeft() {
		return restTimerSeconds;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("TimerService 64", "destroying service");
		if (wakeLock.isHeld())
			wakeLock.release();
	}

	// receives the remaining seconds on each tick
	public interface OnTickListener {
		void onTick(int seconds);
	}

	public void registerOnTickListener(OnTickListener l) {
		this.mOnTickListener = l;
	}

	public void unregisterOnTickListener() {
		this.mOnTickListener = null;
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	@Override
	public IBinder onBind(Intent intent) {
		mIsBound = true;
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public TimerService getService() {
			// Return this instance of LocalService so clients can call
			// public methods
			return TimerService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mIsBound = false;
		// true asks for onRebind, so a later bind sets mIsBound again
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		mIsBound = true;
	}

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();

	Runnable mRestTimer = new Runnable() {

		@Override
		public void run() {

			// A start value of 0 or less reaches the finish branch on the first tick. For example,
			// 0 gives -1, which fires the alarm and reports -1.
			restTimerSeconds--;

			// Preferences are read on every tick, so toggling them takes effect mid-countdown.
			// Both default to on.
			boolean isVibrate = mSharedPreferences.getBoolean(keyVibrate, true);
			boolean isAudible = mSharedPreferences.getBoolean(keyAudible, true);
			if (restTimerSeconds > 0) {
				mHandler.postDelayed(this, 1000L);
				// check if we should vibrate & vibrate on the last ticks
				if (isVibrate && restTimerSeconds < 4) {

					// 100 ms pulse on the ticks that leave 3, 2 and 1 seconds.
					mVibrate.vibrate(100);

				}

			}
			else // we reached 0, long vibrate
			{
				if (isVibrate) {
					// Repeat index 0 makes the 100 ms off, 100 ms on pattern loop forever. Only
					// the cancel posted 2.5 s later stops it.
					mVibrate.vibrate(
							new long[] { 100, 100 }, 0);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mVibrate.cancel();

						}
					}, 2500L);

				}

				// audible alert
				if (isAudible) {
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.timer_done);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.start();
				}
				// removeCallbacks here removes only mRestTimer, so the pending vibration cancel
				// still runs. The listener is notified after this, so isRunning() is already false
				// when it receives the final count.
				stopTimer();
			}

			// notify the listener that the timer seconds have updated
			if (mOnTickListener != null)
				mOnTickListener.onTick(restTimerSeconds);
		}

	};

	private int restTimerSeconds;

}
