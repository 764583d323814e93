/*
 * Shows a rest timer as two switchable screens. The first shows the chosen rest time, a start
 * button and a button that opens a list of preset times. The second shows a countdown text, a
 * progress bar, a play/pause box and a cancel button. The chosen time is stored in seconds through
 * SettingsHelper, and TimerService drives the countdown, calling back with the remaining seconds
 * on each tick. setTimerService has to be called before start or play/pause is tapped, because
 * those paths call the service directly.
 */
package com.mirotec.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.service.TimerService;

import java.text.NumberFormat;

public class TimerView  extends ViewSwitcher implements View.OnClickListener {
    
    /**
     * Labels and seconds are parallel arrays: the dialog choice at index i shows items[i] and
     * stores itemSeconds[i].
     */
    final CharSequence[] items = {"0:15", "0:30", "0:45", "1:00", "1:15", "1:30", "1:45", "2:00", "2:30", "3:00", "4:00", "5:00"};
    final int[] itemSeconds = {15, 30, 45, 60, 75, 90, 105, 120, 150, 180, 240, 300};
    private final TextView tvTimerAmount;
    private final TextView tvCountdown;
    private final ProgressBar pbTimer;
    private final CheckBox cbPlay;
    AlertDialog alert;
    
    private TimerService mTimerService;
    MediaPlayer mPlayer;
    /**
     * Pads the seconds part of secondsFormatted to two digits.
     */
    NumberFormat nf = NumberFormat.getIntegerInstance();

    private SettingsHelper mSettingsHelper;
    public TimerView(Context context) {
        this(context, null);
    }
    
    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nf.setMinimumIntegerDigits(2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.timer_inactive, null);
        final View v2 = inflater.inflate(R.layout.timer_active, null);
        
        ImageButton ibStart = (ImageButton) v.findViewById(R.id.ibStart);
        ibStart.setOnClickListener(this);
        
        ImageButton ibMax = (ImageButton) v.findViewById(R.id.ibMax);
        ibMax.setOnClickListener(this);
        
        tvTimerAmount = (TextView) v.findViewById(R.id.tvTimerAmount);
        
        ImageButton ibCancel = (ImageButton) v2.findViewById(R.id.ibCancel);
        ibCancel.setOnClickListener(this);
        
        tvCountdown = (TextView) v2.findViewById(R.id.tvCountdown);
        pbTimer = (ProgressBar) v2.findViewById(R.id.pbTimer);
        
       cbPlay = (CheckBox) v2.findViewById(R.id.cbPlayPause);
       cbPlay.setOnClickListener(this);
       
        
        addView(v);
        addView(v2);
        
        
        // In the layout editor no dialog or settings are created, so mSettingsHelper stays null
        // there.
        if (!isInEditMode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Rest Time");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    tvTimerAmount.setText(items[item]);
                    mSettingsHelper.setRestTime(itemSeconds[item]);
                }
            });
            alert = builder.create();
            mSettingsHelper = SettingsHelper.getInstance(context.getApplicationContext());
            int cutoff = mSettingsHelper.getRestTime();
            tvTimerAmount.setText(secondsFormatted(cutoff));
        } else {
            setVisibility(VISIBLE);
        }
    }
 
    public void setTimerService(TimerService timerService) {
        mTimerService = timerService;
        mTimerService.registerOnTickListener(mTickListener);
    }
    
    private final TimerService.OnTickListener mTickListener = new TimerService.OnTickListener() {

        public void onTick(int currentSeconds) {
            updateTimer(currentSeconds);
        }
    };
    
    /**
     * resetTimer first sets the progress to the full rest time, so the service starts from the
     * full time, e.g. 90 seconds.
     */
    private void startTimer() {
        resetTimer();
        mTimerService.setTimerSeconds(pbTimer.getProgress());
        mTimerService.startTimer();
        cbPlay.setChecked(true);
    }
    
    /**
     * Sets both the bar's max and its progress to the rest time, so the bar starts full and drains
     * as the seconds count down; the service is touched only once one is attached.
     */
    public void resetTimer() {
        int totalTime = mSettingsHelper.getRestTime();
        pbTimer.setMax(totalTime);
        if (mTimerService != null) {
            mTimerService.setTimerSeconds(totalTime);
            mTimerService.stopTimer();
        }
        tvCountdown.setText(secondsFormatted(totalTime));
        pbTimer.setProgress(totalTime);
        pbTimer.getProgressDrawable().clearColorFilter();

        cbPlay.setChecked(false);
    }
    
    /**
     * Zero means the countdown has ended: the timer is reset and the first screen is shown again.
     */
    private void updateTimer(int currentSeconds) {
        if (currentSeconds == 0) {
            resetTimer();
            setDisplayedChild(0);
        } else {    
            pbTimer.setProgress(currentSeconds);
            tvCountdown.setText(secondsFormatted(currentSeconds));
            // In the last six seconds the bar is tinted red; otherwise any tint is cleared, so a
            // restored or higher value looks normal.
            if (currentSeconds < 7) {
                pbTimer.getProgressDrawable().setColorFilter(Color.parseColor("#aacf0000"), PorterDuff.Mode.SRC_ATOP);
            } else {
                pbTimer.getProgressDrawable().clearColorFilter();
            } 
        }
    }
    
    /**
     * Minutes unpadded, seconds two digits: 75 gives 1:15, 65 gives 1:05 and 300 gives 5:00.
     */
    private String secondsFormatted(int seconds) {
        return String.format("%s:%s", seconds / 60, nf.format(seconds % 60));
    }
    
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ibMax:
                alert.show();
                break;
            // Start flips to the countdown screen before starting; cancel flips back and resets.
            case R.id.ibStart:
                showNext();
                startTimer();
                break;
            case R.id.ibCancel:
                showPrevious();
                resetTimer();
                break;
            // The box's state after the tap decides the action: checked resumes the service,
            // unchecked pauses it.
            case R.id.cbPlayPause:
                if (((CheckBox)v).isChecked()) {
                    mTimerService.startTimer();
                } else {
                    mTimerService.stopTimer();
                }
                break;
        }
        
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        
        // isActive holds the displayed child index: 0 for the setup screen, 1 for the countdown.
        setDisplayedChild(ss.isActive);
        int totalTime = mSettingsHelper.getRestTime();
        pbTimer.setMax(totalTime);
        // Restores the bar and text from the saved remaining seconds; a saved 0 resets the timer
        // and shows the first screen.
        updateTimer(ss.progressAmount);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isActive = getDisplayedChild();
        ss.progressAmount = pbTimer.getProgress();
        return ss;
    }    

    /**
     * Fields are written and read in the same order: isActive, isRunning, progressAmount.
     */
    public static class SavedState extends BaseSavedState {
        int isActive;
        int isRunning;
        int progressAmount;
        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            isActive = in.readInt();
            isRunning = in.readInt();
            progressAmount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isActive);
            out.writeInt(isRunning);
            out.writeInt(progressAmount);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

       
    }    

}
