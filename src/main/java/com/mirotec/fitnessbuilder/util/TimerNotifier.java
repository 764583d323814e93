/*
 * Base class for timer alerts. It looks up the alarm and vibrator system services and preloads two
 * ringtones from the app's raw resources, one short and one long. alert(true) plays the long sound
 * with a three-buzz vibration pattern. alert(false) plays the short sound with a single 400 ms
 * buzz. Subclasses share the context, alarmManager and main-looper handler for scheduling.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.annotation.RawRes;

import com.mirotec.fitnessbuilder.R;

public abstract class TimerNotifier {

    protected final Context context;
    protected final AlarmManager alarmManager;
    protected final Vibrator vibrator;

    protected final Uri shortSoundUri;
    protected final Ringtone shortRingtone;
    protected final Uri longSoundUri;
    protected final Ringtone longRingtone;

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread built this
     * object.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The pattern starts after a 0 ms wait, then alternates 400 ms on and 600 ms off, which gives
     * three buzzes.
     */
    protected static final long[] VIBRATE_PATTERN = {0, 400, 600, 400, 600, 400};

    public TimerNotifier(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shortSoundUri = rawResourceUri(R.raw.timer_sound_short);
        shortRingtone = loadRingtone(shortSoundUri);
        longSoundUri = rawResourceUri(R.raw.timer_sound_long);
        longRingtone = loadRingtone(longSoundUri);
    }

    protected Uri rawResourceUri(@RawRes int resourceId) {
        String packageName = context.getApplicationContext().getPackageName();
        // Builds an android.resource URI from the package name and the numeric resource id.
        String dataPath = "android.resource://" + packageName + "/" + resourceId;
        return Uri.parse(dataPath);
    }

    protected Ringtone loadRingtone(Uri source) {
        Ringtone ringtone = null;
        try {
            // Exceptions are printed and yield null, and getRingtone itself can return null.
            // playSound skips a null ringtone, so a missing sound leaves only the vibration.
            ringtone = RingtoneManager.getRingtone(context, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ringtone;
    }

    public void alert(boolean isFinished) {
        playSound(isFinished);
        vibrate(isFinished);
    }

    protected Ringtone selectRingtone(boolean isFinished) {
        return isFinished ? longRingtone : shortRingtone;
    }

    protected void playSound(boolean isFinished) {
        Ringtone ringtone = selectRingtone(isFinished);
        if (ringtone != null) {
            // Plays on the media stream, so the media volume sets its loudness rather than the
            // ringer volume.
            ringtone.setStreamType(AudioManager.STREAM_MUSIC);
            ringtone.play();
        }
    }

    @SuppressWarnings("deprecation")
    protected void vibrate(boolean isFinished) {
        if (isFinished) {
            // A repeat index of -1 plays the pattern once without looping.
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        } else {
            vibrator.vibrate(400);
        }
    }
}
