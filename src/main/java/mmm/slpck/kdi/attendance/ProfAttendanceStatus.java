/*
 * Shows a professor's attendance list of students for one course section. onCreate reads the
 * course keys from the launching intent's extras and wires up the views. Each onResume shows a
 * progress dialog and starts a background task that fetches the list through
 * GetXml_ApplyProfAttendanceStatus. The task stores the list in mStudentStatus and posts message 0
 * to the handler. On the main thread, the handler dismisses the dialog and then either builds the
 * adapter or reports a timeout when the list is null. Tapping a row opens
 * ProfAttendanceStatusDetail with that student's id and name plus the same course keys.
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.ProfStudentListAdapter;
import mmm.slpck.kdi.attendance.clss.ApplyProfAttendanceStatus;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyProfAttendanceStatus;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class ProfAttendanceStatus extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext                               = null;
	private String mStudent_ID                             = null;
	private String mAC_YEAR                                = null;
	private String mAC_TERM                                = null;
	private String mDEGREE                                 = null;
	private String mSECTION                                = null;
	private String mCOURSE_CODE                            = null;
	private String mCourseName                             = null;
	private ProgressDialog loagindDialog                   = null;
	private ArrayList<ApplyProfAttendanceStatus> mStudentStatus = null;
	private ProfStudentListAdapter mStuStatusAdapter       = null;
	private ListView mStuStatusList                        = null;
	private ImageView mBackBtn                             = null;
	private ImageView mLogoutBtn                           = null;
	private TextView mCurseNM                              = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prof_attendance_statue);
		
		mContext   = this;
		mStudent_ID = Util.getPreferences(this, "REAL_ID", "");
		// getExtras() is dereferenced directly, so the launching intent must carry a bundle; these
		// keys are passed on again in onItemClick.
		mAC_YEAR   = getIntent().getExtras().getString("AC_YEAR");
		mAC_TERM   = getIntent().getExtras().getString("AC_TERM");
		mDEGREE    = getIntent().getExtras().getString("DEGREE");
		mSECTION   = getIntent().getExtras().getString("SECTION");
		mCourseName = getIntent().getExtras().getString("COURSE_NAME");
		mCOURSE_CODE = getIntent().getExtras().getString("COURSE_CODE");
		
		mBackBtn    = (ImageView)findViewById(R.id.back_btn);
		mLogoutBtn  = (ImageView)findViewById(R.id.logoutBtn);
		mCurseNM    = (TextView)findViewById(R.id.prof_course_name);
		
		mStuStatusList = (ListView)findViewById(R.id.prof_attendance_status_listview);
		
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mStuStatusList.setOnItemClickListener(this);
		
		// Passing null removes the divider between rows.
		mStuStatusList.setDivider(null);
		mCurseNM.setText(mCourseName);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only after onCreate, so returning from the detail screen
		// fetches the list again.
		getProfStudentData();
	}

	private void getProfStudentData(){
		// The last argument makes the dialog cancelable with back; no cancel listener is set, so
		// cancelling only hides the dialog while the task keeps running.
		loagindDialog = ProgressDialog.show(this,"",this.getString(R.string.dialog_text_getdata), true, true);
		new GetProfStudentDataTask().execute();
	}
	
	private class GetProfStudentDataTask extends AsyncTask<String, Void, ArrayList<ApplyProfAttendanceStatus>> {

		@Override
		protected ArrayList<ApplyProfAttendanceStatus> doInBackground(
				String... arg0) {
			GetXml_ApplyProfAttendanceStatus getXmlProfAttendanceStatus = new GetXml_ApplyProfAttendanceStatus(mAC_YEAR,mAC_TERM,mDEGREE,mSECTION,mCOURSE_CODE);
			// The list is written to the field on the worker thread and read by the handler after
			// the message is posted; a null return is the failure signal.
			mStudentStatus = getXmlProfAttendanceStatus.start();
			
			return mStudentStatus;
		}

		@Override
		protected void onPostExecute(ArrayList<ApplyProfAttendanceStatus> result) {
			try {
				// The result argument is not used here; the handler reads mStudentStatus instead.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		
		}
	
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper, where the dialog and list view may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			// The dialog is dismissed before the branch so it closes on both success and failure.
			if (loagindDialog != null)
				loagindDialog.dismiss();
			
			if(msg.what == 0) {
				if(mStudentStatus == null) { 
					Util.socketTimeout(mContext);
				} else {
					// Each reload builds a new adapter rather than updating the previous one.
					mStuStatusAdapter = new ProfStudentListAdapter(mContext, R.layout.prof_attendance_status_listview, mStudentStatus);
					mStuStatusList.setAdapter(mStuStatusAdapter);
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.logoutBtn:
			// This branch clears the stored preferences through Util but does not finish the
			// activity itself.
			Util.setDeletePreferences(mContext);
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Intent intent = new Intent(mContext, ProfAttendanceStatusDetail.class);
		// With CLEAR_TOP, if a detail screen is already in the task, the activities above it are
		// closed instead of stacking another instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The row is read from the list view's own adapter: a later reload may have replaced the
		// field, or left it null when it failed.
		intent.putExtra("STUDENT_ID",((ApplyProfAttendanceStatus) l.getItemAtPosition(position)).getStudent_id());
		intent.putExtra("STUDENT_NM",((ApplyProfAttendanceStatus) l.getItemAtPosition(position)).getStudent_name());
		intent.putExtra("SECTION",mSECTION);
		intent.putExtra("DEGREE",mDEGREE);
		intent.putExtra("COURSE_CODE",mCOURSE_CODE);
		intent.putExtra("AC_YEAR",mAC_YEAR);
		intent.putExtra("AC_TERM",mAC_TERM);
		intent.putExtra("COURSE_NAME", mCourseName);
		intent.putExtra("COURSE_NAME", mCourseName);
		startActivity(intent);
		
	}
	@Override
	protected void onDestroy() {
		// This runs before super.onDestroy so the references under status_detail are released
		// while the views still exist.
		ViewUnbindHelper.unbindReferences(this, R.id.status_detail);
		super.onDestroy();
	}
}
