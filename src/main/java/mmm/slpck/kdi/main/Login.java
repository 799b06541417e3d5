/*
 * Runs the sign-in screen. It checks that both fields are filled, then sends the ID, password and
 * stored language to the server on a background task, and maps the returned result code to a
 * permission level. The task stores its answer in mResult and posts message 1 to handler. On the
 * main thread, handler either opens Main through startMain or shows the single managed dialog with
 * the text left in mDialogText. startMain writes the credentials, permission and auto-login flag
 * to preferences before leaving.
 */
package mmm.slpck.kdi.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.main.xml.GetXml_Las_Check;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class Login extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	
	private Context mContext				= null;
	private EditText mID;
	private EditText mPwd;
	private ProgressDialog loagindDialog;
	private ImageView mAutoLogin;
	private ImageView mLoginBtn;
	private LinearLayout mIDBG;
	private LinearLayout mPwdBg;
	
	/**
	 * Language preference read in onCreate, default "EU", and sent with the credentials to the
	 * server check.
	 */
	private String mSelectLang				= null; 
	/**
	 * Auto-login toggle state. The button flips it, onResume reloads it from preferences when
	 * online, and it is written back only when startMain runs.
	 */
	private boolean mAutoLoginCheck			= false;
	/**
	 * Message for dialog 0; it is set just before each showDialog(0) and read when that dialog is
	 * built.
	 */
	private String mDialogText;
	
	/**
	 * Written by the background task and read by handler after the task finishes; null is reported
	 * as a server delay.
	 */
	private ResultInfo mResult				= null;
	
	private InputMethodManager imm			= null;
	/**
	 * Permission label, "ALL" or "PART", chosen by handler and saved under "AUTH" by startMain.
	 */
	private String mAuth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		Util.setLocale(getBaseContext() , "en");
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mIDBG = (LinearLayout)findViewById(R.id.login_id_bg);
		mPwdBg = (LinearLayout)findViewById(R.id.login_pwd_bg);
		mID = (EditText)findViewById(R.id.login_id);
		mPwd = (EditText)findViewById(R.id.login_pwd);
		mID.setOnFocusChangeListener(this);
		mPwd.setOnFocusChangeListener(this);
		mAutoLogin = (ImageView)findViewById(R.id.login_auto_login_btn);
		mLoginBtn = (ImageView)findViewById(R.id.login_login_btn);
		mLoginBtn.setOnClickListener(this);
		mAutoLogin.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stored flag is reloaded only when Util.checkInterNet reports a connection; otherwise
		// the in-memory value and the button image stay as they are.
		if(Util.checkInterNet(mContext)){
			mAutoLoginCheck = Util.getPreferencesBool(mContext, "AUTOLOGIN");
			setAutoLogin(mAutoLoginCheck);	
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start decodes its own bitmaps: onStop recycles them, and the resources' shared
		// copies must stay whole for the next start.
		mIDBG.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.login_02)));
		mPwdBg.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.login_03)));
		mAutoLogin.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.auto_login_a)));
		mLoginBtn.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.login_btn)));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Backgrounds are detached before their bitmaps are recycled, so no view keeps drawing a
		// recycled bitmap. Any exception, such as a ClassCastException when a background is not a
		// BitmapDrawable, silently ends the cleanup at that point.
		try {
			Bitmap id_bitmap = ((BitmapDrawable)mIDBG.getBackground()).getBitmap();
			Bitmap pwd_bitmap = ((BitmapDrawable)mPwdBg.getBackground()).getBitmap();
			Bitmap autoLogin_bitmap = ((BitmapDrawable)mAutoLogin.getBackground()).getBitmap();
			Bitmap loginBtn_bitmap = ((BitmapDrawable)mLoginBtn.getBackground()).getBitmap();
			
			mIDBG.setBackground(null);
			mPwdBg.setBackground(null);
			mAutoLogin.setBackground(null);
			mLoginBtn.setBackground(null);
			
			id_bitmap.recycle();
			pwd_bitmap.recycle();
			autoLogin_bitmap.recycle();
			loginBtn_bitmap.recycle();
		} catch (Exception e) {
		}
	}
	
	/**
	 * ID PWD 세팅
	 */
	private void loginInfoCheck(){
		mAutoLoginCheck = Util.getPreferencesBool(mContext, "AUTOLOGIN");
		if(mAutoLoginCheck){
			mID.setText(Util.getPreferences(mContext, "REAL_ID", ""));
			mPwd.setText(Util.getPreferences(mContext, "PASSWD", ""));
			checkParam();
		}else{
			setAutoLogin(mAutoLoginCheck);
		}
	}
	
	/**
	 * 자동 로그인 이미지 변경
	 */
	private void setAutoLogin(boolean value){
		Log.i("MIN", "autoLogin : "+value);
		// Only swaps the button image between the on (auto_login_b) and off (auto_login_a)
		// drawables; the flag itself is kept by the caller.
		if(value) mAutoLogin.setBackgroundResource(R.drawable.auto_login_b);
		else mAutoLogin.setBackgroundResource(R.drawable.auto_login_a);
	}
	
	/**
	 * 사용자 정보 검증
	 */
	private void setLasCheck(){
		// The progress dialog is cancelable. It is dismissed by startMain, by the OK button of
		// dialog 0 or by the back key.
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_login), true, true);
		new GetLasCheckTask().execute();
	}
	
	private void startMain(int authVal){
		// The fields have not been cleared yet, so what they hold now is saved, and then they are
		// emptied.
		String id = mID.getText().toString();
		String pwd = mPwd.getText().toString();
		Util.setPreferences(mContext, "REAL_ID", id);
		Util.setPreferences(mContext, "PASSWD", pwd);
		Util.setPreferences(mContext, "AUTH", mAuth);
		Util.setPreferencesBool(mContext, "AUTOLOGIN", mAutoLoginCheck);
		mID.setText("");
		mPwd.setText("");
		if(loagindDialog != null) loagindDialog.dismiss();
		
		Intent intent = new Intent(Login.this, Main.class);
		// CLEAR_TOP with SINGLE_TOP reuses a Main already in the task and drops the activities
		// above it; finish then removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 검증 쓰레드 핸들러
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			try{
				if(msg.what==0){
					mAuth = "ALL";
					startMain(1);
				}else if(msg.what==1){
					if(mResult!=null){
						// Trimmed so that a code with surrounding whitespace, such as " 5", still
						// matches "5".
						String auth = mResult.getResult().trim();
						String msgStr = mResult.getResultMsg();
						if(auth!=null){
							if(auth.equals("0")){
								mAuth = "ALL";
								startMain(1);	//전체권한
							}else if(auth.equals("2")){
								mAuth = "ALL"; 
								startMain(1);	//전체권한
							}else if(auth.equals("5")){
								mAuth = "PART";
								startMain(2);	//일부권한
							}else{
								mDialogText = msgStr;
								showDialog(0);
							}
						}else{
							Util.socketTimeout(mContext);
						}
					}else{
						mDialogText = getResources().getString(R.string.server_delay_content);
						showDialog(0);
					}
				}
			}catch( NullPointerException e ){
				System.out.print(e.toString());
			}
		}
	};
	
	/**
	 * Performs the server check off the main thread and shares the result through mResult rather
	 * than through the onPostExecute argument.
	 */
	private class GetLasCheckTask extends AsyncTask<String, Void, ResultInfo> {
		
		@Override
		protected ResultInfo doInBackground(String... arg0) {
			String id = mID.getText().toString();
			String pwd = mPwd.getText().toString();
			GetXml_Las_Check getXml = new GetXml_Las_Check(id, pwd, mSelectLang);
			mResult = getXml.start();
			return mResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try{
				// Hands control to handler with code 1, which reads mResult.
				handler.sendEmptyMessage(1);
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Validates in order: an empty ID shows the ID hint, then an empty password shows the password
	 * hint. Only with both filled and a connection does the server check start; with no connection
	 * this method does nothing further.
	 */
	private void checkParam(){
		String id = mID.getText().toString();
		String pwd = mPwd.getText().toString();
		if(id==null || id.equals("")){
			mDialogText = getString(R.string.login_hinttext_id);
			showDialog(0);
		}else{
			if(pwd==null || pwd.equals("")){
				mDialogText = getString(R.string.login_hinttext_pass);
				showDialog(0);
			}else{
				if(Util.checkInterNet(mContext)){
					setLasCheck();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.login_auto_login_btn:
			// Toggles only the in-memory flag and the image; the preference is updated when a
			// login succeeds.
			if(mAutoLoginCheck){
				mAutoLoginCheck = false;
				setAutoLogin(false);
			}else{
				mAutoLoginCheck = true;
				setAutoLogin(true);
			}
			break;
			
		case R.id.login_login_btn:
			// Hides the soft keyboard for either field before validating.
			imm.hideSoftInputFromWindow(mID.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPwd.getWindowToken(), 0);
			checkParam();
			break;
			
		}
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		String btn_ok = getString(R.string.popup_btn_confurm);
		switch(id){
		case 0:
			return new AlertDialog.Builder(this)
			.setMessage(mDialogText)
			.setPositiveButton(btn_ok,  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					removeDialog(0);
					if(loagindDialog!=null) loagindDialog.dismiss();
				}
			})
			.create();
			
		}
		// Any other id has no dialog.
		return null;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch(view.getId()){
		case R.id.login_id:
			if(hasFocus) mIDBG.setBackgroundResource(R.drawable.login_02_click);
			else{
				if(mID.getText().toString().equals(""))mIDBG.setBackgroundResource(R.drawable.login_02);
				else mIDBG.setBackgroundResource(R.drawable.login_02_click);
			}
			break;
			
		case R.id.login_pwd:
			if(hasFocus) mPwdBg.setBackgroundResource(R.drawable.login_03_click);
			else{
				if(mPwd.getText().toString().equals("")) mPwdBg.setBackgroundResource(R.drawable.login_03);
				else mPwdBg.setBackgroundResource(R.drawable.login_03_click);
			}
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(loagindDialog!=null) loagindDialog.dismiss();
			finish();
		}
		return true;
	}
	
	public void setLocale(String lang) {
		Locale newLocale = new Locale(lang);
		Locale.setDefault(newLocale);
		Configuration config = new Configuration();
		config.locale = newLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onDestroy() {
		// Passes the root login container to ViewUnbindHelper before the activity is torn down.
		ViewUnbindHelper.unbindReferences(this, R.id.login_container);
		super.onDestroy();
	}
}
