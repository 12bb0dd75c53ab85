/*
 * Shows a high-priority notification and keeps this service in the foreground when it gets an
 * intent whose action equals ALARM. Both onStart and onHandleIntent check that action and call
 * handleAlarm. handleAlarm builds a tap-through intent to the splash screen, registers the
 * notification channel from API level O on, and posts the notification through startForeground.
 * stopNotification stops the service from outside using the intent it is given.
 */
package com.taldeno.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.taldeno.R;
import com.taldeno.activity.SplashScreenActivity;

public class NotificationTrigger extends IntentService {

    /**
     * A null intent or one with any other action does nothing.
     */
    public static final String ALARM = "com.taldeno.activity.mainactivity";
    /**
     * Used both to create the channel and to build the notification; the two must match, or from
     * API level O on the notification targets a channel that was never created.
     */
    String channelId = "my_channel_id_01";
    public NotificationTrigger() {
        super("NotificationTrigger");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    private void handleAlarm() {

        Intent intent = new Intent(this, SplashScreenActivity.class);
        // CLEAR_TOP makes an existing splash activity in the task come forward with the activities
        // above it closed, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_notification", 1);

        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, getApplicationContext().getString(R.string.app_name), importance);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // Sound, vibration and lights take effect only when the channel is first created;
            // later calls with the same id keep those settings and update only name and
            // description.
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), att);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            mChannel.setDescription(getApplicationContext().getString(R.string.notification_msg));
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Values alternate wait and vibrate durations in milliseconds, starting with a 100 ms
            // wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), channelId);

        // Sound and vibration set on the builder apply only below API level O, where channels take
        // over. Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses one PendingIntent
        // and replaces its extras.
        Notification notification = mBuilder.setAutoCancel(true)
                .setSmallIcon(R.drawable.cashbook_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.cashbook_logo))
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(getApplicationContext().getString(R.string.notification_msg))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                .setVibrate(new long[]{0, 1000, 500, 1000}).build();

        // The fixed id 1 means each alarm replaces the same notification rather than adding
        // another.
        startForeground(1, notification);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {

        if (intent != null && ALARM.equals(intent.getAction())) {
            handleAlarm();
        }
    }

    public static void stopNotification(Context context, Intent mIntent) {
        context.stopService(mIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ALARM.equals(intent.getAction())) {
            handleAlarm();
        }
    }
}
