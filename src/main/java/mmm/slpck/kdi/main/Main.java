/*
 * Runs the app's home screen: it wires every menu button to one click handler, shows an ID card
 * with the user's details and a generated QR code, and sends the user to other screens after
 * server checks. Each check runs as an AsyncTask that stores its result in a field and then posts
 * a message code to a Handler, which reads that field back on the UI thread and picks a screen or
 * dialog. At start-up the chain is version check, then an optional push consent dialog, then
 * fetching the FCM token and registering it with the server. Static fields hold the context and
 * two strings so the static push handler and helpers can reach them.
 */
package mmm.slpck.kdi.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.io.UnsupportedEncodingException;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.MyCourseListView;
import mmm.slpck.kdi.attendance.ProfCourseList;
import mmm.slpck.kdi.board.LostFound;
import mmm.slpck.kdi.life.Contact;
import mmm.slpck.kdi.life.QRReader;
import mmm.slpck.kdi.main.clss.PayUserInfo;
import mmm.slpck.kdi.main.clss.SinbunChkInfo;
import mmm.slpck.kdi.main.clss.UserInfo;
import mmm.slpck.kdi.main.xml.GetXml_AdminChk;
import mmm.slpck.kdi.main.xml.GetXml_SinbunChk;
import mmm.slpck.kdi.main.xml.GetXml_StuID_QR;
import mmm.slpck.kdi.main.xml.GetXml_Version;
import mmm.slpck.kdi.main.xml.GetXml_Wifi_Check;
import mmm.slpck.kdi.main.xml.GetXml_ifUserInfo;
import mmm.slpck.kdi.materials.Materials;
import mmm.slpck.kdi.pay.PayList;
import mmm.slpck.kdi.pay.PayPointList;
import mmm.slpck.kdi.pay.clss.PointMstInfo;
import mmm.slpck.kdi.pay.xml.GetXml_IfPointMst;
import mmm.slpck.kdi.push.MessageList;
import mmm.slpck.kdi.push.xml.GetXml_Push_Insert;
import mmm.slpck.kdi.reading.Reading;
import mmm.slpck.kdi.seat.SeatStatus;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

/**
 * Implements OnClickListener so one onClick switch serves every button registered in onCreate.
 */
public class Main extends Activity implements View.OnClickListener
{
	/**
	 * Request code for the notification permission; onRequestPermissionsResult reacts only to
	 * codes 1 (camera) and 2 (location).
	 */
	public static final int MY_PERMISSION_REQUEST_NOTIFICATION = 1020;
	
	/**
	 * Menu and ID-card views looked up in onCreate; most of them are only used to register this
	 * activity as their click listener.
	 */
	private ImageView mIdcardGone,mLayoutCtrlBtn,mLogOut,mAttendance,mNfc,mContact,mLibrary,mSeat,mPay,mCafeteria,mReading
	,mMessage,mSettings,mHelp,mBoard,mQRCode,mUserPicture;
	private TextView mUserNo,mUserName,mUserDept,mUserPat,mPayBalance;
	/**
	 * Tapping this view reloads the point balance into mPayBalance through GetPointMstTask and
	 * handler message 3.
	 */
	private ImageView mPayBalanceSc = null;
    private ScalableLayout mUserInfoLayout = null;

    /**
     * Set while the ID card is shown, so onResume can put the window back to full brightness after
     * returning from another screen.
     */
    private boolean mUserInfoLayoutVisible = false;
    /**
     * System brightness (0..255) saved when the ID card opens and restored when it closes; it
     * stays 0 until the first successful read.
     */
    private int now_bright_status;
    /**
     * Loading dialog shown by getStudentData; handler dismisses it on every message it receives.
     */
    private ProgressDialog loagindDialog;

    /**
     * Static, so the static call_c2dm can pass the language along with the push token.
     */
    private static String mSelectLang;
    private static String mReal_ID;
    /**
     * Written by both GetAadminChkTask and GetPushKeyTask; handler message 4 and push_handler each
     * read this one field.
     */
    private static ResultInfo mResult;
    /**
     * Result fields below are written on background threads in doInBackground and read by the
     * handlers after the matching message is posted.
     */
    private UserInfo mUserInfo = null;
    private ResultInfo mResultInfo;
    private ResultInfo mVersionResult = null;
    private PayUserInfo mPayUserInfo = null;
    private GetXml_Version version_check = null;
    private SinbunChkInfo mSinbunResult = null;
    private PointMstInfo mPointResult = null;

	private int click_ID = 0;
	/**
	 * Choices for dialog 5; its confirm button compares the chosen entry with "CA" to pick the
	 * professor course list.
	 */
	private CharSequence[] mStatus = { "My Class", "CA" };
	/**
	 * Index chosen in dialog 5; it starts at 0 and keeps its last value between dialogs.
	 */
	private int position;
    /**
     * Message text shared by dialogs 1, 2 and 4; it must be set before showDialog so a freshly
     * created dialog picks it up.
     */
    private String mDialogText;

    /**
     * Cached window attributes; a change to screenBrightness only takes effect once they are
     * passed back through setAttributes.
     */
    private WindowManager.LayoutParams myLayoutParameter = null;
    private String version;

    /**
     * Static copy of this activity, used as context by the static handler, task starter and
     * failure dialog.
     */
    private static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
        setContentView(R.layout.main);
        
        // Assigned first because the preference reads below and the static helpers all depend on
        // mContext.
        mContext = this;
		Util.setLocale(this.getBaseContext(), "en");

		// Copied into static fields so push_handler and failC2dm, which are static, can show these
		// texts.
		mPushInsertFail = getString(R.string.popup_title_push_fail);
		mConfirm = getString(R.string.popup_btn_confurm);

        // Defaults are "EU" for language and an empty ID when nothing is stored; mReal_ID is sent
        // to each user-specific server call.
        mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        // FLAG_SECURE keeps the window content, which includes the ID card and QR code, out of
        // screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        myLayoutParameter = getWindow().getAttributes();

        //wifi
		wifi_params = new String[2];

        // ID-card text fields, filled by handler message 0 after the user data arrives.
        mUserName = (TextView) findViewById(R.id.idcard_name);
        mUserNo = (TextView) findViewById(R.id.idcard_no);
        mUserDept = (TextView) findViewById(R.id.idcard_dept);
        mUserPat = (TextView) findViewById(R.id.idcard_pat);
        mPayBalance = (TextView) findViewById(R.id.e_pay_balance); //e-pay balance text값

        mIdcardGone = (ImageView) findViewById(R.id.layout_gone_btn);
        mPayBalanceSc = (ImageView) findViewById(R.id.e_pay_balance_sc);
        mLogOut = (ImageView) findViewById(R.id.logoutBtn);

        mLayoutCtrlBtn = (ImageView) findViewById(R.id.layout_ctrl_btn);
        
        mQRCode = (ImageView) findViewById(R.id.idcard_qr_img);
        mUserPicture = (ImageView) findViewById(R.id.idcard_user_img);

        mContact = (ImageView) findViewById(R.id.contact_btn);

        mLibrary = (ImageView) findViewById(R.id.main_library_btn);
        mSeat = (ImageView) findViewById(R.id.main_seat_btn);
        mAttendance = (ImageView) findViewById(R.id.main_attendance_btn);
        mNfc = (ImageView) findViewById(R.id.main_nfc_btn);
        mPay = (ImageView) findViewById(R.id.main_pay_btn);
        mCafeteria = (ImageView) findViewById(R.id.main_cafeteria_btn);
        mReading = (ImageView) findViewById(R.id.main_reading_btn);
        mMessage = (ImageView) findViewById(R.id.main_message_btn);
        mSettings = (ImageView) findViewById(R.id.main_settngs_btn);
        mBoard = (ImageView) findViewById(R.id.main_board_btn);
        mHelp = (ImageView) findViewById(R.id.main_help_btn);

        mUserInfoLayout = (ScalableLayout) findViewById(R.id.user_info_layout);

        // All buttons route to onClick below; mQRCode and mUserPicture only display content and
        // get no listener.
        mLayoutCtrlBtn.setOnClickListener(this);
        mIdcardGone.setOnClickListener(this);
        mLogOut.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mLibrary.setOnClickListener(this);
        mSeat.setOnClickListener(this);
        mAttendance.setOnClickListener(this);
        mNfc.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mCafeteria.setOnClickListener(this);
        mReading.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mBoard.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mPayBalanceSc.setOnClickListener(this);

		// Starts the start-up chain; push registration follows only from handler_ver once the
		// version reply arrives.
		versionCheck();
    }
	
	private void versionCheck()
	{
		// Reads this app's versionName for the server check; if the lookup fails, version stays
		// null and the task is given null. Without a connection no task starts, so push
		// registration is skipped too.
		PackageInfo packageInfo;
		try
		{
			packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
			Log.i("MIN", "version : "+version);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		if(Util.checkInterNet(this))
		{
			new GetVersionTask().execute();
		}
	}

    /***************************************************************************/
    //onResume
    /***************************************************************************/

    @Override
    protected void onResume()
    {
        super.onResume();
        // The receiver lets another screen finish this one by broadcasting the action "close".
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        // On recent Android versions a runtime receiver must be registered with an export flag;
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach it.
        registerReceiver(closeReceiver, filter, Context.RECEIVER_EXPORTED);
        // Window attributes are applied again here so the ID card returns at full brightness after
        // another screen was on top.
        if (mUserInfoLayoutVisible)
        {
            myLayoutParameter.screenBrightness = 1;
            getWindow().setAttributes(myLayoutParameter);
        }
        checkPermission();
    }


    private void checkPermission()
    {
		// Only runs the check on Android 13 (API 33) and later, where posting notifications needs
		// a runtime permission; whether notifications are enabled decides if a request is made.
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			boolean granted = NotificationManagerCompat.from(this).areNotificationsEnabled();
			if (!granted)
				callNotiPermissionDialog();
		}
    }
    
    private void callNotiPermissionDialog()
    {
    	try
    	{
    		// The request is made only when the activity is not finishing, the permission is
    		// missing, and the system reports no rationale is due; that last condition holds
    		// before the first request and also after the user chose not to be asked again, in
    		// which case the system denies without showing a prompt.
    		if (!isFinishing()
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
    				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSION_REQUEST_NOTIFICATION);
	        }
		} catch (Exception e){
    		e.printStackTrace();
		}
    }
	@Override
	protected void onDestroy()
	{
        // Views under main_container are unbound before the superclass teardown, then the receiver
        // registered in onResume is removed.
        ViewUnbindHelper.unbindReferences(this, R.id.main_container);
		super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * Finishes this activity whenever the "close" broadcast arrives.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
            finish();
		}
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true for every key, so all key events stop here; only Back acts, closing the
        // loading dialog first so it does not outlive the window.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if (loagindDialog != null)
            {
                loagindDialog.dismiss();
            }
            finish();
        }
        return true;
    }

    private void getStudentData()
	{
    	// Indeterminate and cancelable by the user; handler dismisses it when message 0 arrives.
    	loagindDialog = ProgressDialog.show(Main.this, "", getString(R.string.dialog_text_getdata), true, true);
        new GetUserDataTask().execute(new String[]{mReal_ID});
	}

    /**
     * The result travels back through mUserInfo rather than the onPostExecute argument; message 0
     * tells handler to read that field.
     */
    private class GetUserDataTask extends AsyncTask<String, Void, UserInfo> {
        @Override
        protected UserInfo doInBackground(String... params) {
            GetXml_StuID_QR getXmlStuIDQr = new GetXml_StuID_QR(mReal_ID);
            mUserInfo = getXmlStuIDQr.start();
            return mUserInfo;}
        @Override
        protected void onPostExecute(UserInfo result) {
            try {
                handler.sendEmptyMessage(0);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the pay user record into mPayUserInfo; message 1 lets handler choose between the point
     * list and the pay list.
     */
    private class GetPayUserTask extends AsyncTask<String, Void, PayUserInfo> {
        @Override
        protected PayUserInfo doInBackground(String... params) {
            GetXml_ifUserInfo getXmlIfUserInfo = new GetXml_ifUserInfo(mReal_ID);

            mPayUserInfo = getXmlIfUserInfo.start();

            return mPayUserInfo;}
        @Override
        protected void onPostExecute(PayUserInfo result) {
            try {
                handler.sendEmptyMessage(1);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads the user's role code into mSinbunResult; message 2 lets handler pick the course
     * screen.
     */
    private class GetSinbunChkTask extends AsyncTask<String, Void, SinbunChkInfo> {
        @Override
        protected SinbunChkInfo doInBackground(String... params) {
            GetXml_SinbunChk getXmlSinbunChk = new GetXml_SinbunChk(mReal_ID);

            mSinbunResult = getXmlSinbunChk.start();

            return mSinbunResult;}
        @Override
        protected void onPostExecute(SinbunChkInfo result) {
            try {
                handler.sendEmptyMessage(2);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message 3 updates the balance text. If the parser throws EnumConstantNotPresentException,
     * mPointResult is not assigned, so the handler reads whatever value the field held before, or
     * null the first time.
     */
    private class GetPointMstTask extends AsyncTask<String, Void, PointMstInfo> {
        @Override
        protected PointMstInfo doInBackground(String... params) {
        	try
        	{
        		GetXml_IfPointMst getXmlIfPointMst = new GetXml_IfPointMst(mReal_ID);
                
    			mPointResult = getXmlIfPointMst.start();
    			
    			return mPointResult;
        	}
        	catch(EnumConstantNotPresentException e)
        	{
        		return null;
        	}
        }
        @Override
        protected void onPostExecute(PointMstInfo result) {
            try {
                handler.sendEmptyMessage(3);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores its reply in the static mResult, which GetPushKeyTask also writes; message 4 opens
     * Materials only for result "0".
     */
    private class GetAadminChkTask extends AsyncTask<String, Void, ResultInfo> {
        @Override
        protected ResultInfo doInBackground(String... params) {
            GetXml_AdminChk getXmlAdminChk = new GetXml_AdminChk(mReal_ID);

            mResult = getXmlAdminChk.start();

            return mResult;}
        @Override
        protected void onPostExecute(ResultInfo result) {
            try {
                handler.sendEmptyMessage(4);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to handler_ver, not handler, so the version reply never touches the loading dialog or
     * the menu dispatch.
     */
    private class GetVersionTask extends AsyncTask<String, Void, ResultInfo> {
        @Override
        protected ResultInfo doInBackground(String... params) {
            version_check = new GetXml_Version(version,mSelectLang);
            
            mVersionResult = version_check.start();
            
            return mVersionResult;}
        @Override
        protected void onPostExecute(ResultInfo result) {
            try {
                handler_ver.sendEmptyMessage(0);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private class GetWIFICheckTask extends AsyncTask<String, Void, ResultInfo> {
        @Override
        protected ResultInfo doInBackground(String... params) {
            Log.i("MIN", "GetWIFICheckTask start ");

            // Util returns the current access point as [IP, BSSID]; both are kept in fields and
            // sent to the server check, whose reply message 5 handles.
            wifi_params = Util.ap_List_check(mContext);
            String wifi_bssid = wifi_params[1];
            wifi_ip = wifi_params[0];

            GetXml_Wifi_Check getXmlWifiCheck = new GetXml_Wifi_Check(wifi_ip, wifi_bssid);
            mResultInfo = getXmlWifiCheck.start();
            return mResultInfo;}
        @Override
        protected void onPostExecute(ResultInfo result) {
            try {
                handler.sendEmptyMessage(5);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /***************************************************************************/
    //getPushKey
    /***************************************************************************/

	private static class GetPushKeyTask extends AsyncTask<String, Void, ResultInfo> {
		/**
		 * Static so that the static call_c2dm can start it; params are [user id, FCM token,
		 * language]. The reply goes into the static mResult and push_handler reads it.
		 */
		@Override
		protected ResultInfo doInBackground(String... params) {
            GetXml_Push_Insert getXmlPushInsert = null;

            try {
                getXmlPushInsert = new GetXml_Push_Insert(params[0], params[1], params[2]);} catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                mResult = getXmlPushInsert.start();
			return mResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
                push_handler.sendEmptyMessage(0);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
		}
	}

    /**
     * Static so the static task can post to it. Result "0" records success in the GCM preference;
     * any other result shows the failure alert and clears the preference; a null result is treated
     * as a socket timeout.
     */
    private static Handler push_handler = new Handler() {

        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
            	if(mResult!=null)
            	{
            		Log.i("SH", "push"+mResult.getResult());
	                if(mResult.getResult().equals("0"))
	                {
	                	Log.i("SH", "push"+mResult.getResult());
	                	Util.setPreferencesBool(mContext, "GCM", true);
	                }
	                else
	                {
	                	// Built on the static mContext, which has to be a live activity for the
	                	// alert to attach to a window.
	                	new AlertDialog.Builder(mContext)
	    				.setMessage(mPushInsertFail)
	    				.setPositiveButton(mConfirm, new DialogInterface.OnClickListener()
	    				{
	    					public void onClick(DialogInterface dialog, int which)
	    					{
	    						dialog.dismiss();
	    					}
	    				})
	    				.create()
	    				.show();
	                	Util.setPreferencesBool(mContext, "GCM", false);
	                }
            	}
            	else
            	{
            		Util.socketTimeout(mContext);
            	}

            }
        }
    };
    
    /**
     * Result "1" means the server requires an update: dialog 1 shows the server's message and can
     * only be confirmed, which opens the store. Any other result moves on to push registration:
     * with the GCM preference false the user first sees dialog 2, whose OK button fetches the
     * token; with it true the token is fetched at once. A null reply is treated as a timeout.
     */
    private Handler handler_ver = new Handler() {

        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
            	if(mVersionResult!=null)
            	{
	                if(mVersionResult.getResult().equals("1"))
	                {
	                	mDialogText = mVersionResult.getResultMsg();
	                	showDialog(1);
	                }
	                else
	                {
	                	if (!Util.getPreferencesBool(mContext, "GCM"))
	                	{
	                		mDialogText = getString(R.string.popup_title_push);
	                		showDialog(2);
	                	}
	                	else
	                	{
	                		c2dm_id_creat();
	                	}
	                }
            	}
            	else
            	{
            		Util.socketTimeout(mContext);
            	}

            }
        }
    };
    
    /**
     * Set in onCreate; they stay null until the activity has been created once.
     */
    private static String mPushInsertFail;
    private static String mConfirm;
    
    //앱 다운로드
    private void goDownLoadApp()
    {
  	  Uri checkuri = Uri.parse("market://details?id=" + getPackageName());
  	  Intent i = new Intent(Intent.ACTION_VIEW, checkuri);
  	  startActivity(i);
  	  finish();
    }
    
    //C2DM reg_id 생성
    
    public void c2dm_id_creat()
    {
    	// The listener runs on the main thread when the token request completes. A failed request
    	// only logs. A non-empty token goes to the server through call_c2dm and the GCM preference
    	// is set true straight away, before push_handler's reply, which may set it back to false;
    	// an empty token shows the failure alert.
    	FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
	    {
	        @Override
	        public void onComplete(Task<String> task)
	        {
	            if (!task.isSuccessful())
	            {
	                Log.i("JEJU", "Fetching FCM registration token failed " + task.getException());
	                return;
	            }
	
	            // Get new FCM registration token
	            String token = task.getResult();
	            Log.i("JEJU", "token : "+token);
	            if( !TextUtils.isEmpty(token) )
	            {
	            	call_c2dm(token);
	            	Util.setPreferencesBool(mContext, "GCM", true);
	            }
	            else
	            	failC2dm();
	        }
	    });
    }
    /**
     * Dispatches the ID card load and the menu checks: message codes 0 to 5 match the tasks above,
     * each reading its own result field; any other code is treated as a timeout.
     */
    private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			// Dismissed for every message, including those from tasks that never showed it.
			if (loagindDialog != null) {
                loagindDialog.dismiss();
            }
			
			if(msg.what == 0) {
				if(mUserInfo!=null)
				{ 
					// A result code of "0" shows dialog 0 with the under-construction text instead
					// of filling the card.
					if(mUserInfo.getResult_code().equals("0"))
					{
						showDialog(0);
                    }
                    else
                    {
                        mUserName.setText(mUserInfo.getUser_name());
                        mUserNo.setText(mUserInfo.getUser_code());
                        mUserDept.setText(mUserInfo.getUser_deptName());
                        mUserPat.setText(mUserInfo.getUser_patName());

                        // An empty photo URL skips the image load and leaves mUserPicture as it
                        // was.
                        if(!mUserInfo.getUser_photoUrl().equals(""))
                        {
                            // 2 MB memory cache, MD5-based disk file names, and LIFO order so the
                            // newest request loads first; the image is drawn with corners rounded
                            // to radius 10.
                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                                    .threadPriority(Thread.NORM_PRIORITY - 2)
                                    .memoryCacheSize(2 * 1024 * 1024)
                                    .denyCacheImageMultipleSizesInMemory()
                                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                                    .imageDownloader(new BaseImageDownloader(getApplicationContext())) // default
                                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                                    .build();

                            ImageLoader.getInstance().init(config);

                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .displayer(new RoundedBitmapDisplayer(10))
                                    .imageScaleType(ImageScaleType.EXACTLY)
                                    .build();

                            ImageLoader.getInstance().displayImage(mUserInfo.getUser_photoUrl(), mUserPicture, options);
                        }
                        // Drawn at the view's current size, so the card layout should already be
                        // measured when this runs.
                        GenerateQRCode(mUserInfo.getUser_qrCode());
                    }
                }
            	else
            	{
            		Util.socketTimeout(mContext);
            	}
            }
			else if(msg.what == 1)
			{
				if(mPayUserInfo!=null)
				{
                    // User type "P" opens the point list; every other type opens the regular pay
                    // list.
                    if (mPayUserInfo.getUserGb().equals("P")) {
                        Intent intent = new Intent(mContext, PayPointList.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, PayList.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }
                else
                {
                    mDialogText = getResources().getString(R.string.server_delay_content);
                    Main.this.showDialog(4);
                }
            }
			else if(msg.what == 2)
			{
				if(mSinbunResult!=null)
				{
                    // Role "S" opens the student course list, "P" the professor list, and "CA" a
                    // chooser screen; any other code gets the fixed not-available message.
                    if(mSinbunResult.getSinbun().equals("S")) {
						Intent intent = new Intent(mContext, MyCourseListView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
                    }else if(mSinbunResult.getSinbun().equals("P")) {
						Intent intent = new Intent(mContext, ProfCourseList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
                    }else if(mSinbunResult.getSinbun().equals("CA")) {
                        Intent intent = new Intent(mContext, MainSetSinbunPop.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }else { //학생이 아닌경우
                        mDialogText = "This menu is not available.";
                        Main.this.showDialog(4);
                    }
                }
                else
                {
                    mDialogText = getResources().getString(R.string.server_delay_content);
                    Main.this.showDialog(4);
                }
            }
			else if(msg.what == 3)
			{
                // A null result leaves the previous balance text as it was.
                if (mPointResult != null) {
                    mPayBalance.setText(mPointResult.getPointAmt());
                }
            }
			else if(msg.what == 4)
			{
				// Only "0" opens Materials; a null reply does nothing beyond the dialog dismissal
				// at the top.
				if(mResult!=null)
                {
                    if (mResult.getResult().equals("0"))
                    {
                        Intent intent = new Intent(mContext, Materials.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        mDialogText = "This is a function only for Library Staff to perform the \"Materilas Delivery\" service.";
                        Main.this.showDialog(4);
                    }
                }
            }
			else if(msg.what == 5)
			{
				// A null reply means the check failed to return and is reported as a timeout.
				if(mResultInfo==null)
				{
					Util.socketTimeout(mContext);
					Log.i("MyTag", "Socket timeout");
				}
				else
				{
					// An empty result string ends here with no dialog. "0" needs the camera before
					// QRReader opens; if the permission is missing, the request uses code 1 and
					// onRequestPermissionsResult opens QRReader after a grant. Any other result
					// shows the server's message.
					if(!mResultInfo.getResult().equals("")) {
						if (mResultInfo.getResult().equals("0")) {
							if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								requestPermissions(new String[]{Manifest.permission.CAMERA},
										1);
							} else {
								Intent intent = new Intent(mContext, QRReader.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}
						} else {
							mDialogText = mResultInfo.getResultMsg();
							showDialog(4);
                        }
                    }
                }
            }
            else
            {
            	// Codes outside 0 to 5 end here.
            	Util.socketTimeout(mContext);
            }
		}
	};

    /**
     * Static so it can be called from the token listener; uses the static strings set in onCreate.
     */
    public static void failC2dm()
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        ad.setMessage(mPushInsertFail);
        ad.setPositiveButton(mConfirm, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        ad.show();
    }

	public static void call_c2dm(String reg_key)
	{
		// Without a connection nothing is sent, yet c2dm_id_creat still sets the GCM preference
		// true after this returns.
		if(Util.checkInterNet(mContext))
		{
        	new GetPushKeyTask().execute(new String[]{mReal_ID,reg_key,mSelectLang});
		}
	}
	
	/**
	 * IP and [IP, BSSID] of the current access point; GetWIFICheckTask replaces the two-slot array
	 * made in onCreate with Util's array.
	 */
	private String wifi_ip;
	private String [] wifi_params;
	private boolean GenerateQRCode(String code)
	{
		// Encodes the code at exactly the view's width and height. Before the view has been
		// measured the size is 0, Bitmap.createBitmap throws, and the catch leaves the image
		// unchanged.
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		
		try
		{
			Log.i("MIN", "mQRCode.getWidth() : "+mQRCode.getWidth()+" mQRCode.getHeight() : "+mQRCode.getHeight());
			BitMatrix bitMatrix = qrCodeWriter.encode(code, BarcodeFormat.QR_CODE, mQRCode.getWidth(), mQRCode.getHeight());
			
			Bitmap bitmap = Bitmap.createBitmap(mQRCode.getWidth(), mQRCode.getHeight(), Bitmap.Config.ARGB_8888);
	
			// i runs over x and j over y; BitMatrix.get takes (x, y) in the same order as
			// setPixel.
			for(int i=0; i<mQRCode.getWidth(); ++i)
			{
				for(int j=0; j<mQRCode.getHeight(); ++j)
				{
					// Set modules are dark green. Color.alpha(Color.WHITE) yields 255, which as an
					// ARGB int has zero alpha, so unset modules are transparent.
					bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.parseColor("#006400") : Color.alpha(Color.WHITE));
				}
			}
			
			mQRCode.setImageBitmap(imgRotate(bitmap));

			return true;
		}
		catch(Exception e){}
		
		// Returns true on both paths, so the result never tells the caller whether drawing
		// succeeded.
		return true;
	}

	//기존 이미지 회전
	private Bitmap imgRotate(Bitmap bitmap)
	{
		// Rotates by -45 degrees, counter-clockwise on screen. createBitmap with a rotation matrix
		// returns a bitmap sized to the rotated bounds: a 200x200 input comes out about 283x283,
		// since 200·(cos45°+sin45°) ≈ 282.8. The width and height come from the view, so they
		// match the source made in GenerateQRCode.
		int width = mQRCode.getWidth();
		int height = mQRCode.getHeight();
		
		float degrees = -45;

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
	
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width,  height, matrix, true);
		// The source is recycled once the rotated copy exists; it must not be drawn again after
		// this.
		bitmap.recycle();
	
		return bmp;
	}
	
	
	@Override
	public void onClick(View button)
	{
        int id = button.getId();
		// This one VIEW intent serves only the library link; the other cases build their own
		// intents.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		switch(id)
        {
            case R.id.layout_ctrl_btn:

                try
                {
                    // Saves the system level before forcing full brightness so layout_gone_btn can
                    // restore it; on failure the earlier value is kept.
                    now_bright_status = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                }
                catch (Exception e)
                {
                    Log.e("MIN", "Exception e " + e.getMessage());
                }

                // 1 is the maximum window brightness; it overrides the system level only for this
                // window.
                myLayoutParameter.screenBrightness = 1;
                getWindow().setAttributes(myLayoutParameter);

                mLayoutCtrlBtn.setVisibility(View.GONE);
                mUserInfoLayoutVisible = true;
                mUserInfoLayout.setVisibility(View.VISIBLE);

                // Swaps the button background to its pressed image while the card is open;
                // layout_gone_btn swaps it back.
                mLayoutCtrlBtn.setBackgroundResource(R.drawable.main13_click);
                // 로딩 후 유저 데이터와 QR코드 업데이트
                if(Util.checkInterNet(this)){ getStudentData(); }
                break;

            case R.id.layout_gone_btn:

                // system brightness is 0..255, window brightness is 0..1
                myLayoutParameter.screenBrightness = now_bright_status / 255.0F;
                // Example: a saved level of 128 gives 128/255 ≈ 0.50. If the read in
                // layout_ctrl_btn failed, the value kept from before is used, which is 0 on first
                // use and gives 0.0.
                getWindow().setAttributes(myLayoutParameter);

                mLayoutCtrlBtn.setVisibility(View.VISIBLE);
                mUserInfoLayoutVisible = false;
                mUserInfoLayout.setVisibility(View.GONE);

                mLayoutCtrlBtn.setBackgroundResource(R.drawable.main13);
                break;

            case R.id.contact_btn:
                Intent contact = new Intent(mContext, Contact.class);
                contact.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(contact);
                break;
			case R.id.logoutBtn:
				
				// Logging out deletes the stored preferences; the "close" broadcast then finishes this screen.
				Util.setDeletePreferences(mContext);
				break;
			case R.id.e_pay_balance_sc:
				// Reloads the balance without a loading dialog; handler message 3 writes the new
				// amount.
				getPointMst();
				break;
			case R.id.main_library_btn:
		        // Opens a fixed web address in whatever app handles VIEW for that URI.
		        intent.setData(Uri.parse("https://library.campus.example/"));
				startActivity(intent);
				break;
			case R.id.main_seat_btn:
				Intent intent1 = new Intent(mContext, SeatStatus.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent1);
				break;

			case R.id.main_attendance_btn:
				// The role check decides which course screen opens; see handler message 2.
				setSinbunChk();
				break;
			case R.id.main_nfc_btn:
				// Only users the server marks with result "0" reach Materials; see handler message
				// 4.
				setAdminChk();
				break;
			case R.id.main_pay_btn:
				
				click_ID = id;
				setPayUser();
				break;
			// Starts the Wi-Fi, location permission and server check chain that ends in QRReader.
			case R.id.main_cafeteria_btn:
				wifi_check();
				break;
			case R.id.main_reading_btn:
				Intent reading = new Intent(mContext, Reading.class);
				reading.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(reading);
				break;
			case R.id.main_message_btn:
				Intent message = new Intent(mContext, MessageList.class);
				message.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(message);
				break;
			case R.id.main_settngs_btn:
                // Fully qualified because android.provider.Settings is also used in this class, as
                // in the brightness read above.
                Intent settings = new Intent(mContext, mmm.slpck.kdi.push.Settings.class);
				settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(settings);
				break;
			case R.id.main_board_btn:
				Intent board = new Intent(mContext, LostFound.class);
		        board.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(board);
				break;
			case R.id.main_help_btn:
				Intent help = new Intent(mContext, Help.class);
				help.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(help);
				break;
			default:
				break;
		}
	}

    /***************************************************************************/
    //appConnect
    /***************************************************************************/

	private void appConnect(int id,String AppId)
	{
        // id 0 opens a custom-scheme link carrying the user ID Base64-encoded with NO_WRAP, so no
        // line breaks (e.g. "abc" becomes "YWJj"), passed as both user_id and user_pw; any other
        // id launches the installed package's start screen.
        String appId = AppId;

        boolean appChk = Util.isPackageInstalled(mContext, appId);

        Log.i("MIN", "appChk : " + appChk);
        if (appChk)
        {
            if (id == 0)
            {
                String userIdpw = Base64.encodeToString(mReal_ID.getBytes(), Base64.NO_WRAP);
                String libId = Base64.encodeToString("YOUR_LIB_ID".getBytes(), Base64.NO_WRAP);
                String scheme = "yes24lib-newphone://?lib_id=" + libId + "&user_id=" + userIdpw + "&user_pw=" + userIdpw + "&ebook_id=&license_id=&rtn_url=";

                Log.i("MIN", "scheme : " + scheme);

                PackageManager pm = mContext.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(scheme));

                mContext.startActivity(i);

            }
            else
            {
                Intent i = getPackageManager().getLaunchIntentForPackage(appId);
                startActivity(i);
            }
        }
        else
        {
            // When the package is missing, OK opens its store page by package id; both buttons
            // remove dialog 0 from the showDialog cache.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.app_install))
                    .setPositiveButton(getString(R.string.popup_btn_ok), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            removeDialog(0);
                            Uri uri = Uri.parse("market://details?id=" + appId);
                            Intent appstoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(appstoreIntent);
                        }
                    })
                    .setNegativeButton(getString(R.string.popup_btn_no), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            removeDialog(0);
                        }
                    })
                    .create()
                    .show();
        }
	}
    /***************************************************************************/
    //setPayUser , setSinbunChk , setAdminChk,getPointMst
    /***************************************************************************/

	private void setPayUser()
	{
    	// These starters run their tasks without a loading dialog; each task reads mReal_ID
    	// itself, so no parameters are passed.
    	new GetPayUserTask().execute();
	}

	private void setSinbunChk()
	{
    	new GetSinbunChkTask().execute();
	}

	private void setAdminChk()
	{
    	new GetAadminChkTask().execute();
	}

	private void getPointMst()
	{
		new GetPointMstTask().execute();
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id)
	{
		// Called by the deprecated showDialog(int), which creates a dialog once per id and then
		// reuses it. Each button therefore calls removeDialog so the next showDialog builds a new
		// dialog with the current mDialogText instead of showing a stale message.
		switch(id)
		{
            case 0:
				// Dialog 0: the under-construction message, shown when the user data comes back
				// with result code "0".
				return new AlertDialog.Builder(mContext)
						.setMessage(getString(R.string.under_construction))
						.setPositiveButton(getString(R.string.popup_btn_confurm), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								removeDialog(0);
							}
						})
						.create();
			case 1:
				// Dialog 1: the update notice; it cannot be cancelled, and confirming opens the
				// store and finishes this activity.
				return new AlertDialog.Builder(this)
						.setMessage(mDialogText)
						.setCancelable(false)
						.setPositiveButton(mConfirm, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								removeDialog(1);
								goDownLoadApp();
							}
						})
						.create();
			case 2:
				// Dialog 2: asks for push consent; OK starts the FCM token fetch.
				return new AlertDialog.Builder(this)
						.setMessage(mDialogText)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.popup_btn_ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								removeDialog(2);
								c2dm_id_creat();
							}
						})
						.create();
			case 3:
				// Dialog 3: the push consent text with a confirm button only.
				return new AlertDialog.Builder(mContext)
						.setMessage(getString(R.string.popup_title_push))
						.setPositiveButton(mConfirm, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								removeDialog(3);
							}
						})
						.create();
			case 4:
				// Dialog 4: a general message from mDialogText, dismissed only by its OK button.
				return new AlertDialog.Builder(this)
						.setMessage(mDialogText)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.popup_btn_ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								removeDialog(4);
							}
						})
						.create();
			case 5:
				return new AlertDialog.Builder(this)
						.setSingleChoiceItems(mStatus, -1, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int item) {
					        	position = item;
					        }
					    })
						.setPositiveButton(mConfirm, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								if( mStatus[position].toString().equals("CA") )
								{
									Intent intent = new Intent(mContext, ProfCourseList.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
								else
								{
									Intent intent = new Intent(mContext, MyCourseListView.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
								
								dialog.dismiss();
								removeDialog(5);

							}
						})
						.create();
		}
		// Unknown ids get no dialog.
		return null;
	}

	public void wifi_check()
	{
		// Wi-Fi off shows a message. Without location permission a request with code 2 is made,
		// and onRequestPermissionsResult calls this method again after a grant. Otherwise the
		// server check runs.
		wifimanager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);

		if(!wifimanager.isWifiEnabled())
		{
			mDialogText = "Please connect with Wi-Fi";
			showDialog(4);
		}
		else
		{
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						2);
			}
			else
			{
				new GetWIFICheckTask().execute();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Request code 1 is the camera request, which opens QRReader; 2 is the location request,
		// which goes on to the Wi-Fi check.
		if( requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
			wifi_check();
		// Both branches need a non-empty result array, since an interrupted request can return one
		// empty; a denial does nothing and shows no message.
		if( requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
		{

			Log.i("MyTag", "camera, granted");

			Intent intent = new Intent(mContext, QRReader.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}

	}

    /**
     * Assigned from the application context in wifi_check before each use.
     */
    WifiManager wifimanager;
}
