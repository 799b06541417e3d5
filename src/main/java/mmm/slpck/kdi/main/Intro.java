/*
 * Entry screen that decides where the app starts. After forcing English and confirming a network
 * connection, startIntent either sends stored credentials to the server through GetLasCheckTask or
 * clears them and opens Login. Both background tasks store their reply in the shared mResult field
 * and then post a message to the handler, which reads that field. Message 1 chooses Main or Login
 * from the login result, and message 2 handles a signature check by rerunning startIntent on
 * success. onStop frees the intro image's background bitmap.
 */
package mmm.slpck.kdi.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.main.xml.GetXml_Las_Check;
import mmm.slpck.kdi.main.xml.GetXml_Sign_Check;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class Intro extends Activity implements Animation.AnimationListener {

	private Animation mAlpha;
	private ImageView mIntro;
	private static	Context mContext;
	
	private ResultInfo mResult = null;

	private String mSelectLang = null;
	private String mDialogText = "";
	
	private String id;
	private String pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		mContext = this;
    	
    	Util.setLocale(getBaseContext(), "en");
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");

		mIntro = (ImageView) findViewById(R.id.intro);
			// 인터넷 체크(와이파이 & LTE)
			if(Util.checkInterNet(mContext)){
			startIntent();
			}
		
		
	}

	
	public void setLocale(String lang) {
	    Locale myLocale = new Locale(lang);
	    Locale.setDefault(myLocale);
	    Configuration config = new Configuration();
	    config.locale = myLocale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	private void startIntent(){
		
		// Auto-login needs the stored flag plus the id and password. Otherwise the flag and
		// credentials are wiped before Login opens, so a later launch starts without them.
		boolean autoLogin = Util.getPreferencesBool(mContext, "AUTOLOGIN");
		
	
		id = Util.getPreferences(mContext, "REAL_ID","");
		pwd = Util.getPreferences(mContext, "PASSWD","");
		
		if(autoLogin == true && id != null && pwd != null) {
		
			// 로그인 정보 체크
			new GetLasCheckTask().execute();
		
		} else {

			Util.setPreferencesBool(mContext, "AUTOLOGIN", false);
			Util.setPreferences(mContext, "REAL_ID","");
			Util.setPreferences(mContext, "PASSWD","");
			Intent intent = null;
			intent = new Intent(Intro.this, Login.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing Login instance in the task and clears
			// the activities above it; finish then removes Intro from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Hashes each signing certificate and starts one server check per signature. "SHA" selects
	 * SHA-1, so each 20-byte digest becomes 40 hex characters, and that hex text rather than the
	 * raw digest is Base64-encoded. On either exception a line is printed and no check starts.
	 */
	private void signCheck() {
		
		try {
			// 패키지 정보 받아오기
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			
			for (Signature signature : packageInfo.signatures) {
				// KeyHash 얻기
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				byte[] d = md.digest();

				StringBuffer digestString = new StringBuffer();
				for (int i = 0; i < d.length; i++) {
					// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
					// giving two lowercase digits per byte: 0x0a becomes 266, then "10a", then
					// "0a".
					digestString.append(Integer.toString((d[i] & 0xff) + 0x100, 16).substring(1));
				}
				
				String keyHash = Base64.encodeToString(digestString.toString().getBytes(), Base64.NO_WRAP);
				new GetSignCheckTask().execute(keyHash);
			}
		} 
		
		catch (PackageManager.NameNotFoundException e) {
			System.out.println("예외 발생");
		} 
		
		catch (NoSuchAlgorithmException e) {
			System.out.println("예외 발생");
		}
	}
	
	/**
	 * KeyHash 체크 AsyncTask
	 *
	 */
	private class GetSignCheckTask extends AsyncTask<String, Void, ResultInfo> {

		protected ResultInfo doInBackground(String... params) {

			mResult = new ResultInfo();
			
			GetXml_Sign_Check getXmlSignCheck = new GetXml_Sign_Check(params[0]);
			// The empty ResultInfo made above is replaced by whatever start() returns; the
			// handler's message 2 shows a delay dialog when this is null.
			mResult = getXmlSignCheck.start();

			return mResult;
		}

		protected void onPostExecute(ResultInfo result) {

			try {

				handler.sendEmptyMessage(2);

			} catch (IllegalStateException e) {
				System.out.println("예외 발생");
			}
		}
	}
	
	/**
	 * 로그인 정보 체크 AsyncTask
	 *
	 */
	private class GetLasCheckTask extends AsyncTask<String, Void, ResultInfo> {

		protected ResultInfo doInBackground(String... params) {

			// Credentials are read from preferences again here and sent with the stored language
			// setting.
			String real_id = Util.getPreferences(mContext, "REAL_ID","");
			String passwd = Util.getPreferences(mContext, "PASSWD","");
			
			GetXml_Las_Check getXmlLasCheck = new GetXml_Las_Check(real_id, passwd, mSelectLang);
			mResult = getXmlLasCheck.start();
			
			return mResult;
		}
	
		protected void onPostExecute(ResultInfo result) {

			try {

				handler.sendEmptyMessage(1);

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
    /**
     * Both tasks write mResult, so each message describes whichever task wrote the field last.
     */
    final Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			// A NullPointerException anywhere in this handling is caught and printed, leaving the
			// activity where it is.
			try {
				
				Intent intent = new Intent();
			
			
			// 로그인 정보 결과 처리
			if(msg.what == 1) {
				
				if(mResult == null) {
					Util.socketTimeout(mContext);
				}
				else {
				
					String result = (mResult.getResult()).trim();
					String resultMsg = mResult.getResultMsg();
					
					if(result != null) {
							
							// Result codes 0, 2 and 5 count as a successful login and open Main.
							// Any other code opens Login and clears auto-login, id and password.
							// The code was trimmed above, so " 0 " also matches.
							if(result.equals("0") || result.equals("2") || result.equals("5")) {
								intent.setClass(Intro.this, Main.class);
								
							}else {
								intent.setClass(Intro.this, Login.class);
								
								/* Auto_Login 버튼 초기화 */
								Util.setPreferencesBool(mContext, "AUTOLOGIN", false);
								Util.setPreferences(mContext, "REAL_ID","");
								Util.setPreferences(mContext, "PASSWD","");
								
							}
							
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					else {
						Util.socketTimeout(mContext);
						}
				}
			}
			
			else if(msg.what == 2) {
				
				if(mResult != null) {
					
					String result = mResult.getResult();
					String resultMsg = mResult.getResultMsg();
					
					
					if(result != null) {
						// Signature code 0 reruns startIntent while online, which leads to the
						// login check; any other code shows the server's message.
						if(result.equals("0")) {
							/* 네트워크 연결 체크 */
							if (Util.checkInterNet(mContext)) {
								startIntent();
							}
						} else {
							mDialogText = resultMsg;
							showDialog(0);
							}
						}
					else {
						Util.socketTimeout(mContext);
					}
				}
				else {
					mDialogText = Integer.toString(R.string.server_delay_content);
					showDialog(0);
				}
			}
			
			}catch(NullPointerException ne){
				 System.out.print(ne.toString());
			}
		}
	};

	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.intro_container);
		super.onDestroy();
	}

	/**
	 * Activity 비활성화 시 background bitmap 메모리 해제
	 */
	@SuppressWarnings("deprecation")
	protected void onStop() {
		super.onStop();

		try {
			// * background bitmap 메모리 해제
			Bitmap DrawBitmap = ((BitmapDrawable) mIntro.getBackground()).getBitmap();
			// The view drops its background before recycle, so it no longer holds the bitmap being
			// freed.
			mIntro.setBackground(null);
			DrawBitmap.recycle();

		} catch (Exception e) {}
	}

	public void onAnimationEnd(Animation animation) {
		
		mIntro.setVisibility(View.GONE);
		// Records that the intro has run, then continues down the same start path onCreate uses.
		Util.setPreferencesBool(mContext, "APPFIRST", true);
		startIntent();
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}
