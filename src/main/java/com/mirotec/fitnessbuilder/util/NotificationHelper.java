/*
 * Posts app notifications, one Android channel per ChannelType. notifyWithTag briefly wakes the
 * screen, then createBuilder makes sure the channel exists, applies shared defaults and lets the
 * caller's consumer fill in the rest before the notification is posted. A type's value serves as
 * both the channel id (through toString) and the notification id, so two posts with the same type
 * and tag replace each other.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.callback.Consumer;

import java.util.concurrent.TimeUnit;

public class NotificationHelper {

    private static final String wakeLockTag = "com.mirotec.fitnessbuilder.h.as";
    /**
     * The wake lock releases itself after these 3000 ms; nothing here releases it sooner.
     */
    private static final long wakeLockTimeout = TimeUnit.SECONDS.toMillis(3);

    private final Context context;
    private final PowerManager powerManager;
    private final ColorTheme themeColors;

    public enum ChannelType {
        /**
         * Only SYNC_SERVICE is muted, which means low importance with no vibration or lights; the
         * other types get high importance.
         */
        SYNC_SERVICE(1, true),
        REST_TIMER(2, false),
        REP_TIMER(3, false),
        ALERT_SCHEDULE_EVENT(4, false);

        public final int value;
        public final boolean mute;

        ChannelType(int value, boolean mute) {
            this.value = value;
            this.mute = mute;
        }

        public static ChannelType buildByValue(int channelValue) {
            for (ChannelType channelType : ChannelType.values()) {
                // Linear search over the constants; an unknown value gives null.
                if (channelType.value == channelValue) return channelType;
            }
            return null;
        }

        @Override
        public String toString() {
            // Used as the channel id string, e.g. REST_TIMER gives 2.
            return String.valueOf(value);
        }
    }

    public NotificationHelper(Context context, ColorTheme themeColors) {
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.themeColors = themeColors;
    }

    public void notify(ChannelType channelType, Consumer<Notification.Builder> consumer) {
        notifyWithTag(null, channelType, consumer);
    }

    public void notifyWithTag(String tag, ChannelType channelType, Consumer<Notification.Builder> consumer) {
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as the notification is
        // posted.
        powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                wakeLockTag).acquire(wakeLockTimeout);

        Notification.Builder builder = createBuilder(channelType, consumer);
        NotificationManagerCompat.from(context).notify(tag, channelType.value, builder.build());
    }

    public Notification.Builder createBuilder(ChannelType type, Consumer<Notification.Builder> consumer) {

        createChannel(type);

        // Defaults of -1 equal DEFAULT_ALL, so sound, vibration and lights apply unless the
        // consumer, which runs last, overrides them.
        Notification.Builder builder =
                new Notification.Builder(context).setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true).setDefaults(-1)
                        .setContentTitle(context.getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(type.toString());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(themeColors.getPrimaryColor());
        }
        consumer.accept(builder);
        return builder;
    }

    public void createChannel(ChannelType channelType) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Once a channel id exists, the system keeps its original importance, so changing mute
            // for an existing type does not alter channels already created.
            int importance = channelType.mute ? NotificationManager.IMPORTANCE_LOW
                    : NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel =
                    new NotificationChannel(channelType.toString(), context.getString(
                            NotificationChannelNamesKt.channelNameRes(channelType)), importance);
            channel.enableVibration(!channelType.mute);
            channel.enableLights(!channelType.mute);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
