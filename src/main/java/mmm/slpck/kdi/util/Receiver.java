/*
 * Handles two broadcast actions from the Google C2DM push service: a registration result, whose id
 * is passed to Main and stored as a boolean preference, and an incoming message, which becomes a
 * notification. For a message, the "msg" extra picks the text: null or empty gives a fixed
 * fallback, "GATE" silences the ringer and shows a toast with no notification, and any other value
 * is URL-decoded when the PUSHVIEW preference is on. noti then decides, from the PUSHMSG
 * preference and whether this package has a running task, whether to post. onReceive must set
 * mContext and notiM before any helper runs.
 */
package mmm.slpck.kdi.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.main.Intro;
import mmm.slpck.kdi.main.Main;
import mmm.slpck.kdi.push.MessageList;

/**
 * 내부적으로 외부앱에서 알림메시지 수신을 위한 리시버 클래스.
 *
 */
public class Receiver extends BroadcastReceiver {

    /**
     * Static, so the last message can be read elsewhere after this receiver instance is gone; each
     * RECEIVE overwrites it, with null when the extra is absent.
     */
    public static String c2dm_msg = "";
    /**
     * Overwritten on every REGISTRATION broadcast, including with null when the extra is missing.
     */
    public static String registration_id = null;

    /* Notification */
    NotificationManager notiM;
    Notification.Builder noti;
    /**
     * Set at the start of each onReceive; noti and pendingIntent read it, and pass it on to
     * isRunningProcess.
     */
    Context mContext = null;

    Intent mIntent = null;
    /**
     * Assigned only on the non-GATE paths; in the decode branch it keeps its earlier value when
     * decoding throws.
     */
    String new_text = null;

    String[] str_text = {};

    /**
     * Loaded only on the REGISTRATION path, which is also the only path that calls setPreferences.
     */
    private SharedPreferences preference = null;
    /**
     * True only for the GATE message, where it suppresses the notification. It is reset at the
     * start of each RECEIVE so that an earlier GATE does not carry over.
     */
    private boolean wifiChk = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.mContext = context;
        notiM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getAction() is dereferenced directly, so the incoming intent must carry an action.
        if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            preference = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            handleRegistration(context, intent);
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            wifiChk = false;
            // getExtras() must be non-null here; a missing "msg" key yields null, which is handled
            // below.
            c2dm_msg = intent.getExtras().getString("msg");
            Log.d("MIN", "c2dm_msg======>" + c2dm_msg + ">>>>>>>>");
            if(c2dm_msg == null){
                new_text = "새로운 알림이 있습니다.";
            }else if(c2dm_msg.equals("")){
                new_text = "새로운 알림이 있습니다.";
            }else if(c2dm_msg.equals("GATE")){
                wifiChk = true;
                Toast.makeText(mContext, "도서관에서는 무음모드로 전환합니다.", Toast.LENGTH_LONG).show();
                AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                // Only the ringer changes on this path; new_text is left as it was and no
                // notification follows.
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }else{
                boolean chk = Util.getPreferencesBool(mContext, "PUSHVIEW");
                Log.d("MIN", "pushview======>" + chk);
                if(chk){
                    try {
                        // Example: a payload of "a%20b+c" decodes to "a b c", since both "%20" and
                        // "+" become spaces.
                        new_text =  URLDecoder.decode(c2dm_msg, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    new_text = "새로운 알림이 있습니다.";
                }
            }

            if(!wifiChk){
                Log.d("MIN", "new_text======>" + new_text);
                noti(new_text);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {

        registration_id = intent.getStringExtra("registration_id");
        Log.d("MIN", "registration_id====>" + registration_id);
        // A null id and an empty id both count as failure and go to Main.failC2dm; a usable id is
        // passed to Main.call_c2dm and the GCM flag is stored as true.
        if (registration_id != null && !registration_id.isEmpty()) {
            Main.call_c2dm(registration_id);
            setPreferences("GCM", true);
        } else Main.failC2dm();
        if(intent.getStringExtra("error") != null) {
            // Registeration failed, should try again later.
        } else if(intent.getStringExtra("unregistered") != null) {
            // unregistration done, new messages from the authorized sender will be rejected
        }
    }

    public void noti(String title) {
        // When PUSHMSG is false the notification is always posted; when it is true, it is posted
        // only if no task of this package is running.
        boolean chk = Util.getPreferencesBool(mContext, "PUSHMSG");
        Log.d("MIN", "pushmsg22222======>" + chk);
    	if(!chk) {

    		NotificationCompat.Builder notification =
    				new NotificationCompat.Builder(mContext)
    		.setSmallIcon(R.drawable.kdi_app_icon)
    		.setContentTitle("KDI")
    		.setContentText(title)
    		.setAutoCancel(true)
    		.setWhen(System.currentTimeMillis())
    		.setContentIntent(pendingIntent());
    		// The fixed id 0 makes each new notification replace the previous one instead of
    		// stacking.
    		notiM.notify(0, notification.build());
    	}else{
            if(isRunningProcess(mContext, "mmm.slpck.kdi")){
                Log.d("MIN", "2222222");
            }else{
                Log.d("MIN", "1111111111");
                NotificationCompat.Builder notification =
                        new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.kdi_app_icon)
                        .setContentTitle("KDI")
                        .setContentText(title)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent());
                notiM.notify(0, notification.build());
            }
        }
    }

    /**
     * 프로세스가 살아있는지 확인하는 함수
     * */
    public static boolean isRunningProcess(Context context, String packageName){

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching is on the package of each task's top activity, so a task whose top activity
        // belongs to another package does not count.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);

        String packageNameFromTasks;

        boolean result =false;

        for(ActivityManager.RunningTaskInfo task:tasks){
            packageNameFromTasks = task.topActivity.getPackageName();
            if(packageNameFromTasks.equals(packageName)){
                result =true;
                break;
            }
        }
        return result;
    }


    private PendingIntent pendingIntent(){
        Intent intent;
        PendingIntent pendingIntent;

        // The target depends on whether the package has a running task: MessageList if it does,
        // otherwise Intro with the PUSH extra set to true.
        if(isRunningProcess(mContext, "mmm.slpck.kdi")){
            intent = new Intent(mContext, MessageList.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target
                // class and refreshes its extras rather than creating new ones.
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT|
                                PendingIntent.FLAG_IMMUTABLE);       // 불변 권한 설정이 필요하다. --> android 12 버전부터
            } else {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);  // 위와 같은 의미이지만,불변 권한 설정이 없다
            }
        }else{

            intent = new Intent(mContext, Intro.class);
            intent.putExtra("PUSH", true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT|
                                PendingIntent.FLAG_IMMUTABLE);       // 불변 권한 설정이 필요하다. --> android 12 버전부터
            } else {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);  // 위와 같은 의미이지만,불변 권한 설정이 없다
            }
        }
        return pendingIntent;
    }

    private void setPreferences(final String key, final boolean value) {

		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so it blocks the receiver's thread until the write is done.
		editor.commit();
	}
}
