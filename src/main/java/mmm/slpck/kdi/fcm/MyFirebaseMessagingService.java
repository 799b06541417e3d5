/*
 * Turns each incoming Firebase data message into either a ringer change or a notification the user
 * can tap. onMessageReceived copies the data entries into an Intent's extras and picks the target
 * screen from the stored AUTOLOGIN flag. It wakes the screen if it is off, then hands the intent
 * and the "msg" value to handleMessage. A "msg" of exactly "GATE" posts no notification; it either
 * opens the Do Not Disturb access settings or switches the ringer to silent. Any other non-empty
 * text goes to sendNotification, shown decoded or replaced by a fixed line depending on the
 * PUSHVIEW preference.
 */
package mmm.slpck.kdi.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.main.Intro;
import mmm.slpck.kdi.push.MessageList;
import mmm.slpck.kdi.util.Util;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Reset to false at the start of every message and set to true only in the GATE branch when
     * the ringer is silenced; handleMessage checks it before posting a notification.
     */
    private boolean wifiChk;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("MyTag", "Message received");
        String from = message.getFrom();
        Map data = message.getData();
        Log.i("MyTag", "onMessageReceived() from : " + from);
        Log.i("MyTag", "onMessageReceived() data : " + data);
        wifiChk = false;
        Intent localIntent = new Intent();
        localIntent.setClass(this, PushDummyActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // Each key and value is cast to String, since a Firebase data payload is a map of string
        // pairs, so the Bundle mirrors the payload key for key.
        Iterator it = data.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            bundle.putString((String) key, (String) data.get(key));
        }
        localIntent.putExtras(bundle);
        String title = getString(R.string.app_name);
        String msg = (String) data.get("msg");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        // With auto-login on, a tap opens MessageList directly; otherwise it opens Intro with PUSH
        // set to true, carrying the same payload extras either way.
        boolean autologin = Util.getPreferencesBool(this, "AUTOLOGIN");
        Log.i("MyTag", "autologin: "+autologin);
        if (autologin) {
            localIntent.setClass(this, MessageList.class);
        } else {
            localIntent.setClass(this, Intro.class);
            localIntent.putExtra("PUSH", true);
        }
        localIntent.putExtras(bundle);
        // isInteractive is false when the screen is off, so the wake lock is taken only on a dark
        // device.
        if (!isScreenOn(this)) {
            wakeLock(this);
        }
        handleMessage(this, localIntent, title, msg);
    }

    private boolean isScreenOn(final Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        return powerManager.isInteractive();
    }

    private void handleMessage(Context context, Intent intent, String title, String body) {

        // A missing or empty "msg" drops the message: nothing is shown and the ringer is left
        // alone.
        if (body == null || body.equals("")) {
            return;
        }
        if (body.equals("GATE")) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Setting the ringer to silent needs Do Not Disturb access; without it the user is
            // told why and sent to the system screen to grant it, and this message changes nothing
            // else.
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                // onMessageReceived runs off the main thread, so the Toast is posted to the main
                // looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyFirebaseMessagingService.this,
                                "도서관에서 무음모드로 전환하기 위하여 권한 승인하여 주시기 바랍니다.", Toast.LENGTH_LONG).show();
                    }
                });

                Intent settingsIntent = new Intent(
                        "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                // started from a service, so a new task is required
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);

            } else {

                wifiChk = true;
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyFirebaseMessagingService.this,
                                "도서관에서는 무음모드로 전환합니다.", Toast.LENGTH_LONG).show();
                    }
                });

                AudioManager am = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            final boolean isPushView = Util.getPreferencesBool(context, "PUSHVIEW");
            Log.d("FcmPush", "pushview======>" + isPushView);
            if (isPushView) {
                try {

                    // Reverses URL encoding, so for example "Hi%21+there" becomes "Hi! there"; if
                    // decoding throws, the raw text is kept.
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                // With PUSHVIEW off, the real text is hidden and a fixed Korean line saying there
                // is a new notification is shown instead.
                body = "새로운 알림이 있습니다.";
            }
            // In this branch wifiChk still holds the false set in onMessageReceived, so the
            // notification is posted.
            if (!wifiChk) {
                sendNotification(context, intent, title, body);
            }
        }
    }

    /**
     * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; the lock is
     * released straight away and ON_AFTER_RELEASE keeps the screen lit a little longer, while the
     * 3000 ms timeout would free it on its own.
     */
    private void wakeLock(final Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        @SuppressWarnings("deprecation")
        final PowerManager.WakeLock wakeLock =
                powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "");
        wakeLock.acquire(3000);
        wakeLock.release();
    }

    private void sendNotification(Context context, Intent intent, String title, String body) {
        // when/1000 gives whole seconds, used as both the PendingIntent request code and the
        // notification id; for example when = 7,450 ms gives id 7. Two messages in the same second
        // share that id, so the later one replaces the earlier notification and
        // FLAG_UPDATE_CURRENT swaps in its extras.
        final long when = System.currentTimeMillis();
        final PendingIntent contentIntent;
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is the notification's id, so each notification keeps its own
            // one-shot PendingIntent and extras.
            contentIntent = PendingIntent.getActivity(this, (int) (when / 1000), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, (int) (when / 1000), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(when);
        builder.setSmallIcon(getNotificationIcon());
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setSound(soundUri);
        builder.setContentIntent(contentIntent);

        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel channel;

        // Creating a channel whose id already exists does not make a second one, so this can run
        // on every notification; HIGH importance lets it appear as a heads-up.
        channel = new NotificationChannel("KDI_CHANNEL", "name", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("description");
        notificationManager.createNotificationChannel(channel);

        builder.setChannelId("KDI_CHANNEL");

        notificationManager.notify((int) (when / 1000), builder.build());
    }
    private int getNotificationIcon() {
        return R.drawable.kdi_app_icon;
    }
    /**
     * Switches to vibrate only when the ringer is normal; a silent or already vibrating ringer
     * stays as it is.
     */
    private void changeAppRingerModeVibrate() {// 벨소리 -> 진동
        AudioManager man = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        int ringMode = man.getRingerMode();

        if (AudioManager.RINGER_MODE_NORMAL == man.getRingerMode()) {
            man.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }
}
