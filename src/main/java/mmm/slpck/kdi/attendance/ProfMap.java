/*
 * Shows a professor's seat map for one class session in a WebView, plus a list of the session's
 * students with attendance totals. Session values come from intent extras and the professor id
 * from the REAL_ID preference; together they form the page's query string. Each resume reloads the
 * page and starts GetStudentListTask. Choosing a student, from the list or from page script via
 * the "mobile" bridge, sets mStudent_ID and starts GetStudentDataTask. Both tasks keep their
 * result in a field and post a message to handler, which dismisses the progress dialog and then
 * fills the totals and list (what 0) or opens StudentInfoView (what 2).
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.ProfMapStudentListAdapter;
import mmm.slpck.kdi.attendance.clss.ApplyTodayStuInfo;
import mmm.slpck.kdi.attendance.clss.StudentStatusInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyStudentStatus;
import mmm.slpck.kdi.attendance.xml.GetXml_ProfStudentList;
import mmm.slpck.kdi.util.SslWebViewConnect;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class ProfMap extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ProfMapStudentListAdapter mStudentAdapter;
	private ListView mStudentList;
	private ScrollView mScrollView;
	private ImageView mClosingClass;
	private String mStudent_ID;
	private ProgressDialog loagindDialog;
	private Context mContext;
	private WebView mProfWebView;
	private ImageView mBackBtn, mLogoutBtn = null;
	/**
	 * Session keys from the launching intent; mPROF_ID comes from the stored REAL_ID preference.
	 */
	private String mSEQ_ID, mPROF_ID, mROOM_NAME, mAC_YEAR, mCOURSE_NAME;
	/**
	 * Written by GetStudentListTask on a worker thread and read on the UI thread by handler and
	 * onItemClick.
	 */
	private ApplyTodayStuInfo mStudentInfo = null;
	private StudentStatusInfo mStudentStatus;
	private ResultInfo mResultInfo;
	/**
	 * mDialogText must be set before showDialog(1), since onCreateDialog reads it when it builds
	 * the dialog.
	 */
	private String mSeat_No, mDialogText;
	private TextView mAttendance, mLate, mAbsence, mTotal, mCourseName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prof_map);
		mContext = this;
		
		mPROF_ID = Util.getPreferences(this, "REAL_ID", "");
		mSEQ_ID = getIntent().getExtras().getString("SEQ_ID");
		mAC_YEAR = getIntent().getExtras().getString("AC_YEAR");
		mCOURSE_NAME = getIntent().getExtras().getString("COURSE_NAME");
		mROOM_NAME = getIntent().getExtras().getString("ROOM_NAME");

		mStudentList = (ListView)findViewById(R.id.prof_student_list);
		mScrollView = (ScrollView)findViewById(R.id.student_scrollview);
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
		mAttendance = (TextView)findViewById(R.id.prof_map_attendance);
		mLate = (TextView)findViewById(R.id.prof_map_late);
		mAbsence = (TextView)findViewById(R.id.prof_map_absence);
		mTotal = (TextView)findViewById(R.id.prof_map_total);
		
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		mStudentList.setOnItemClickListener(this);
		mStudentList.setDivider(null);
		
		// The list sits inside a ScrollView; stopping the parent from intercepting lets the list
		// scroll itself, and returning false keeps normal touch handling.
		mStudentList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		// Example: SEQ_ID 12, PROF_ID p1, ROOM_NAME A101 gives
		// "?SEQ_ID=12&PROF_ID=p1&ROOM_NAME=A101", appended to Util.URL_BASE_SEC plus
		// "applyProfMap.do". A missing extra is appended as the text "null".
		StringBuffer sb = new StringBuffer("?SEQ_ID=");
		sb.append(mSEQ_ID).append("&PROF_ID=").append(mPROF_ID).append("&ROOM_NAME=").append(mROOM_NAME);		
		mProfWebView = (WebView)findViewById(R.id.student_webview);
		
		// Clearing the cache and history here, together with LOAD_NO_CACHE below, makes each load
		// fetch the map from the server.
		mProfWebView.clearCache(true);
		mProfWebView.clearHistory();
		mProfWebView.clearFormData();
		mProfWebView.clearView();
		mProfWebView.getSettings().setJavaScriptEnabled(true);

		mProfWebView.setWebViewClient(new SslWebViewConnect(mContext));
		mProfWebView.getSettings().setBuiltInZoomControls(true);
		mProfWebView.getSettings().setDisplayZoomControls(false);
		// Initial scale 1 with overview mode and a wide viewport starts the page zoomed out to fit
		// the view.
		mProfWebView.setInitialScale(1);
		mProfWebView.getSettings().setLoadWithOverviewMode(true);

		mProfWebView.getSettings().setUseWideViewPort(true);

		mProfWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Exposes the bridge to page script as "mobile"; it is registered before loadUrl so the
		// first page load can use it.
		mProfWebView.addJavascriptInterface(new JavaScriptIntroExtention(), "mobile");

		mProfWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mProfWebView.loadUrl(Util.URL_BASE_SEC + "applyProfMap.do" + sb.toString());

		// Page alerts appear as native dialogs. Confirming reloads the page, and returning true
		// tells the WebView the alert was handled.
		mProfWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				new AlertDialog.Builder(mContext)
				.setMessage(message)
				.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						mProfWebView.reload();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).show();
				return true;
			}
		});
		
		// The ScrollView is blocked only for multi-finger gestures such as pinch zoom; one-finger
		// drags can still scroll the outer view.
		mProfWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				int pointers = event.getPointerCount();

				if (pointers > 1){
					mScrollView.requestDisallowInterceptTouchEvent(true);
					Log.i("MIN ", "TOUCHON");
				}
				return false;
			}
		});
}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume means returning from StudentInfoView shows the current seat and
		// attendance state.
		mProfWebView.reload();
		//등록된 학생 정보 불러오기
		getStudentListData();
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.prof_map_container);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.logoutBtn:
			Util.setDeletePreferences(mContext);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list the adapter was built from in handler case 0.
		mStudent_ID = mStudentInfo.getmStudentInfo().get(position).getSTUDEMT_ID();
		getStudentDataData();
	}
	
	
	
	private void getStudentListData(){
		// Cancelable, indeterminate dialog; handler dismisses it when the task posts its message.
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);
		new GetStudentListTask().execute();
	}
	
	private void getStudentDataData(){
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);
		new GetStudentDataTask().execute();
	}
	
	private class GetStudentListTask extends AsyncTask<String, Void, ApplyTodayStuInfo>
	{

		@Override
		protected ApplyTodayStuInfo doInBackground(String... params) 
		{
			GetXml_ProfStudentList getXmlProfStudentList = new GetXml_ProfStudentList(mSEQ_ID);
                
			// Also stored in the field, because handler reads fields rather than the task's return
			// value.
			mStudentInfo = getXmlProfStudentList.start();
			
			return mStudentInfo;
		}

		@Override
		protected void onPostExecute( final ApplyTodayStuInfo info )
		{
			try
			{
				// Message 0 makes handler fill the totals and the student list.
				handler.sendEmptyMessage(0);

			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private class GetStudentDataTask extends AsyncTask<String, Void, StudentStatusInfo>
	{

		@Override
		protected StudentStatusInfo doInBackground(String... params) 
		{
			GetXml_ApplyStudentStatus getXmlApplyStudentStatus = new GetXml_ApplyStudentStatus(mStudent_ID, mSEQ_ID);
               
			mStudentStatus = getXmlApplyStudentStatus.start();
			
			return mStudentStatus;
		}

		@Override
		protected void onPostExecute( final StudentStatusInfo info )
		{
			try
			{
				// Message 2 makes handler open StudentInfoView for mStudent_ID.
				handler.sendEmptyMessage(2);

			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
	}
	


	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			
			// Dismissed for every message before any branch runs, including the timeout branches.
			if (loagindDialog != null)
			{
				loagindDialog.dismiss();
			}
			switch(msg.what)
			{
			case 0:
				// A null result makes handler call Util.socketTimeout instead of updating the
				// screen.
				if(mStudentInfo == null){
					Util.socketTimeout(mContext);
				}else{
					mAttendance.setText(mStudentInfo.getAttendanceCnt());
					mLate.setText(mStudentInfo.getLateCnt());
					mAbsence.setText(mStudentInfo.getAbsenceCnt());
					mTotal.setText(mStudentInfo.getTotalCnt());
					
					mStudentAdapter = new ProfMapStudentListAdapter(mContext, R.layout.prof_map_student_listview, mStudentInfo.getmStudentInfo() );
					mStudentList.setAdapter(mStudentAdapter);
				}
				break;
				
			case 1:
				if(mResultInfo == null){
					Util.socketTimeout(mContext);
				}else{
					mDialogText = mResultInfo.getResultMsg();
					// Removing first forces onCreateDialog to rebuild with the current
					// mDialogText; otherwise a cached dialog would show the earlier message.
					removeDialog(1);
					showDialog(1);
				}
				break;
				
			case 2:
				if(mStudentStatus == null){
					Util.socketTimeout(mContext);
					break;
				}
				mSeat_No = mStudentStatus.getSEAT_NO();
				
				Intent intent = new Intent(mContext, StudentInfoView.class);
				// CLEAR_TOP reuses an existing StudentInfoView in the task instead of stacking
				// another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.putExtra("STUDENT_ID", mStudent_ID);
				intent.putExtra("ABSENCE_CD", mStudentStatus.getABSENCE_CD());
				intent.putExtra("ABSENCE_GB", mStudentStatus.getABSENCE_GB());
				intent.putExtra("AC_YEAR", mAC_YEAR);
				intent.putExtra("SEQ_ID", mSEQ_ID);
				startActivity(intent);
				
				break;
			}
		}
	};
	
	/**
	 * Page script calls these as mobile.setSeat(id) and mobile.setSeatFail().
	 */
	public final class JavaScriptIntroExtention {
		JavaScriptIntroExtention() {}

		@JavascriptInterface
		public void setSeat(String studentId) {
			Log.i("bok", "param : " + studentId);
			mStudent_ID = studentId;
			// The bridge runs on a background thread; the request and its dialog start on the UI thread.
			mProfWebView.post(new Runnable() {
				public void run() {
					getStudentDataData();
				}
			});
		}

		@JavascriptInterface
		public void setSeatFail() {
			// Set before posting, so the dialog built on the UI thread shows this message.
			mDialogText = getString(R.string.popup_title_seatmap_fail);
			mProfWebView.post(new Runnable() {
				public void run() {
					removeDialog(1);
					showDialog(1);
				}
			});
		}
	}

	
	/**
	 * Only id 1 is shown in this activity, with a message taken from mDialogText at build time.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		String btnOk = getString(R.string.popup_btn_ok);
		String btnCancel = getString(R.string.popup_btn_no);
		String btnConfirm = getString(R.string.popup_btn_confurm);
		
		switch(id)
		{
		case 0: // 강의 종료 팝업
			return new AlertDialog.Builder(this)
			.setMessage("Closing a Class")
			.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(0);
				}
			})
			.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					removeDialog(0);
				}
			})
			.create();
		
		case 1: // 잘못된 좌석 선택시 나오는 팝업
			return new AlertDialog.Builder(this)
			.setMessage(mDialogText)
			.setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(1);
				}
			})
			.create();
		}
		// Any other id returns null.
		return null;
	}
}
