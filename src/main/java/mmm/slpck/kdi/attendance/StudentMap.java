/*
 * Shows a course's details from the launching Intent and a seat-map web page for the logged-in
 * student, and lets the page choose a seat. The page calls the "mobile" bridge: setSeat stores the
 * seat and asks for confirmation in dialog 0, and OK starts GetUserSeatChangeTask. The task stores
 * the server result in mResult and signals the handler, which copies the message into mDialogText
 * and shows dialog 1. Confirming dialog 1 reloads the page. The attendance button opens
 * MyCourseDetailView with the course's extras.
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.xml.GetXml_SeatChange;
import mmm.slpck.kdi.util.SslWebViewConnect;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class StudentMap extends Activity implements OnClickListener{
	private ImageView mLogoutBtn =  null;
	private ImageView mBackBtn;
	
	private Context mContext;
	
	private String mSTUDENT_ID;
	private String mROOM_NAME;
	private String mSEQ_ID;
	private String mCOUSRE_NAME;
	private String mTIMETABLE;
	private String mPROF_NAME;
	private WebView mStudentWebView;
	private ResultInfo mResult;
	private ImageView mAttendance;
	private TextView mTitle;
	private TextView mProfessor;
	private TextView mSection;
	private TextView mTime;
	private TextView mRoom;
	private String mSECTION = "";
	
	
	private ProgressDialog loagindDialog;
	
	/**
	 * Seat chosen on the page; the bridge writes it, and dialog 0 and the change task read it.
	 */
	private String mSeatNo= "";
	/**
	 * Message for dialog 1, set from the server result or from the seat-failure string just before
	 * dialog 1 is shown.
	 */
	private String mDialogText = "";
	
	
	/**
	 * Reached only from the seat-change task; removing dialog 1 before showing it forces a
	 * rebuild, since dialogs are cached per id and would keep the old text.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(loagindDialog != null) loagindDialog.dismiss();
			
			
			if(mResult == null) {
				Util.socketTimeout(mContext); 
			} else {

				mDialogText = mResult.getResultMsg();
				removeDialog(1);
				showDialog(1);

			}
		};	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_map);
		
		mContext = this;
		
		// The student ID comes from stored preferences rather than the Intent, with "" as default.
		mSTUDENT_ID = Util.getPreferences(StudentMap.this, "REAL_ID", "");
		mROOM_NAME = getIntent().getExtras().getString("ROOM_NAME");
		mSEQ_ID = getIntent().getExtras().getString("SEQ_ID");
		
		mCOUSRE_NAME = getIntent().getExtras().getString("COUSRE_NAME");
		mTIMETABLE = getIntent().getExtras().getString("TIMETABLE");
		mPROF_NAME = getIntent().getExtras().getString("PROF_NAME");
		mSECTION = getIntent().getExtras().getString("SECTION");
		
		
		// For example, STUDENT_ID S1, SEQ_ID 7 and ROOM_NAME A101 give
		// "?STUDENT_ID=S1&SEQ_ID=7&ROOM_NAME=A101".
		StringBuffer sb =new StringBuffer();
		sb.append("?STUDENT_ID=").append(mSTUDENT_ID).append("&SEQ_ID=").append(mSEQ_ID)   
				                         .append("&ROOM_NAME=").append(mROOM_NAME);
				
		mAttendance = (ImageView)findViewById(R.id.attendance);
		mTitle = (TextView) findViewById(R.id.student_title);
		mProfessor = (TextView)  findViewById(R.id.student_professor);
		mSection = (TextView)  findViewById(R.id.student_section);
		mTime = (TextView) findViewById(R.id.student_time);
		mRoom = (TextView) findViewById(R.id.student_room);
		
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
		
		mRoom.setText(mROOM_NAME);
		mTitle.setText(mCOUSRE_NAME);
		mTime.setText(mTIMETABLE);
		mProfessor.setText(mPROF_NAME);
		mSection.setText(mSECTION);
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		Log.i("SH", sb.toString());
		
		mAttendance.setOnClickListener(this);
		
		mStudentWebView = (WebView) findViewById(R.id.student_webview);
		mStudentWebView.clearCache(true);	//캐쉬 메모리 삭제
		mStudentWebView.clearHistory(); //방문 정보 삭제
		mStudentWebView.clearFormData();	//폼 데이터 삭제
		mStudentWebView.clearView();
		WebSettings mws = mStudentWebView.getSettings();
		// Scripts must run for the page to call the bridge methods.
		mws.setJavaScriptEnabled(true);
		SslWebViewConnect mWbc = new SslWebViewConnect(mContext);
		mStudentWebView.setWebViewClient(mWbc);
		
		mStudentWebView.getSettings().setBuiltInZoomControls(true);
		mStudentWebView.getSettings().setDisplayZoomControls(false);
		// Scale 1, together with overview mode and a wide viewport, opens the page zoomed out to
		// fit its width; pinch zoom stays on without the on-screen buttons.
		mStudentWebView.setInitialScale(1);
     	mStudentWebView.getSettings().setLoadWithOverviewMode(true);
     	mStudentWebView.getSettings().setUseWideViewPort(true); 
     	mStudentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page scripts reach the bridge as window.mobile; only methods marked @JavascriptInterface
		// are callable.
		mStudentWebView.addJavascriptInterface(new JavaScriptIntroExtention(), "mobile");
		mStudentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		
		// The seat map is requested with the query string built above, with caching off.
		mStudentWebView.loadUrl(Util.URL_BASE_SEC+"applyStudentMap.do"+sb.toString());
		
		
		
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.student_map_container);
		super.onDestroy();
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.attendance :
				// Some extras are copied straight from this activity's own Intent, so they must be
				// present when StudentMap is launched.
				Intent intent = new Intent(mContext, MyCourseDetailView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("STUDENT_ID", mSTUDENT_ID);
				intent.putExtra("COURSE_NAME", mCOUSRE_NAME);
				intent.putExtra("SECTION", mSECTION);
				intent.putExtra("AC_YEAR", getIntent().getExtras().getString("AC_YEAR"));
				intent.putExtra("AC_TERM", getIntent().getExtras().getString("AC_TERM"));
				intent.putExtra("DEGREE", getIntent().getExtras().getString("DEGREE"));
				intent.putExtra("COURSE_CODE", getIntent().getExtras().getString("COURSE_CODE"));
				startActivity(intent);	
			break;
		case R.id.back_btn :
			finish(); 
			
			break;
		case R.id.logoutBtn :
			Util.setDeletePreferences(mContext);
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		
		
		String OK = getString(R.string.popup_btn_ok);
		String NO = getString(R.string.popup_btn_no);
		String COMPLETE = getString(R.string.popup_btn_confurm);
		String NEXT = getString(R.string.popup_btn_issue);

		switch(id) {
		
		case 0 : 
			Builder abuilder0 = new AlertDialog.Builder(this);
			abuilder0.setMessage(getString(R.string.seat_change)+ " " +mSeatNo)
			
			.setPositiveButton(OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The request uses the current mSeatNo; the confirm dialog closes right away
					// while the loading dialog runs.
					setSeatChange();
					
					dialog.dismiss();
					removeDialog(0);
				}
			})
			.setNegativeButton(NO, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(0);
				}
			});
			
			return abuilder0.create();
		
		case 1 :
			Builder abuilder1 = new AlertDialog.Builder(this);
			abuilder1.setMessage(mDialogText) 
			
			.setPositiveButton(COMPLETE, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Reloading makes the map show the outcome of each result or failure message.
					mStudentWebView.reload();
					dialog.dismiss();
					removeDialog(1);

				}
			});
			
			return abuilder1.create();

			
		}
		return null;
		
	}
	
	private void setSeatChange() {
		//요청 로딩창 
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_issuing), true, true);
		new GetUserSeatChangeTask().execute();
	}
	
	private class GetUserSeatChangeTask extends AsyncTask<String, Void, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			
			// mSeatNo holds the value last given by the page's setSeat call.
			GetXml_SeatChange change = new GetXml_SeatChange(mSTUDENT_ID, mSeatNo, mSEQ_ID);  
			// The result is kept in mResult because the handler reads the field, not the
			// onPostExecute argument.
			mResult = change.start(); 
			
			return mResult;
		}	
		
		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				handler.sendEmptyMessage(0);
			} catch(IllegalStateException ex) {
				ex.printStackTrace();
			}
		};		
	}
	
	
	/**
	 * Bridge for the seat map page. setSeat stores the chosen value and asks for confirmation.
	 * setSeatFail shows dialog 1 with the seat-failure message.
	 */
	public final class JavaScriptIntroExtention {

		JavaScriptIntroExtention() { 
		} 
		
		@JavascriptInterface
		public void setSeat(String seatNo) {
			
			Log.i("bok", "param : "+seatNo);
			// Stored before posting, so dialog 0 built on the UI thread shows this seat.
			mSeatNo = seatNo;
			// The bridge runs on a background thread; the dialog is built on the UI thread, anew
			// for this seat.
			mStudentWebView.post(new Runnable() {
				public void run() {
					removeDialog(0);
					showDialog(0);
				}
			});

			
		}
		
		@JavascriptInterface
		public void setSeatFail() {
			
			// The text is set on the bridge thread before the post, so the rebuilt dialog 1 shows
			// the failure message.
			mDialogText = getString(R.string.popup_title_seatmap_fail);
			mStudentWebView.post(new Runnable() {
				public void run() {
					removeDialog(1);
					showDialog(1);
				}
			});
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key is consumed; Back closes any loading dialog and finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {	//취소	
			//로딩창 있으면 종료 
			if(loagindDialog != null) loagindDialog.dismiss();
			finish();
		}
		return true;
	}	
}
