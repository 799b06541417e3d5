/*
 * Shows one course's application history as a list. onCreate reads the course keys from the
 * launching Intent's extras and the student id from the REAL_ID preference. It then shows a
 * cancelable progress dialog and starts GetApplyHistoryDataTask, which fetches the list through
 * GetXml_ApplyHis off the main thread into mApplyHisInfo. onPostExecute posts message 0 to
 * handler, which closes the dialog. Handler then either binds the list to an ApplyHisListAdapter
 * or, when the list is null, calls Util.socketTimeout.
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.ApplyHisListAdapter;
import mmm.slpck.kdi.attendance.clss.ApplyHisInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyHis;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class MyCourseDetailView extends Activity implements View.OnClickListener{

	private Context mContext = null;
	
	private ProgressDialog loagindDialog;
	
	private ArrayList<ApplyHisInfo> mApplyHisInfo;
	private ApplyHisListAdapter mApplyHisAdapter;
	private ListView mApplyHisList;
	
	private String mSTUDENT_ID;
	private String mAC_YEAR;
	private String mAC_TERM;
	private String mDEGREE;
	private String mSECTION;
	private String mCOURSE_CODE;
	
	private TextView mCourse_name;
	
	private ImageView mBackBtn;
	private ImageView mLogoutBtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_course_detail_view);

		mContext = this;
		
		mCourse_name = (TextView)findViewById(R.id.course_name);
		// The Intent must carry extras that include COURSE_NAME; missing extras or a missing name
		// throw here, before anything else is set up.
		mCourse_name.setText(getIntent().getExtras().getString("COURSE_NAME").toString());		
		mSTUDENT_ID = Util.getPreferences(mContext, "REAL_ID", "");
		mAC_YEAR = getIntent().getExtras().getString("AC_YEAR");	
     	mAC_TERM = getIntent().getExtras().getString("AC_TERM");
     	mDEGREE = getIntent().getExtras().getString("DEGREE");
     	mSECTION = getIntent().getExtras().getString("SECTION");
     	mCOURSE_CODE = getIntent().getExtras().getString("COURSE_CODE");

		mApplyHisList = (ListView)findViewById(R.id.apply_his_listview);
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
		// Removes the divider drawn between list rows.
		mApplyHisList.setDivider(null);
    	
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		getApplyHistoryData();
		
	}
	
	
	private void getApplyHistoryData() {	    	
    	// The dialog is indeterminate and cancelable. Cancelling only closes it: the task keeps
    	// running and still fills the list.
    	loagindDialog = ProgressDialog.show(this, "",
                getString(R.string.dialog_text_getdata), true, true);
		new GetApplyHistoryDataTask().execute();
	}
	
	private class GetApplyHistoryDataTask extends AsyncTask<String, Void, ArrayList<ApplyHisInfo>> {
		@Override
		protected ArrayList<ApplyHisInfo> doInBackground(String... params) {	
			
			GetXml_ApplyHis getXmlApplyHis = new GetXml_ApplyHis(mSTUDENT_ID,mAC_YEAR,mAC_TERM,mDEGREE,mSECTION,mCOURSE_CODE);
			// mApplyHisInfo is written here on the worker thread and read by handler only after
			// onPostExecute posts, so the list is complete before the adapter sees it.
			mApplyHisInfo = getXmlApplyHis.start();


			return mApplyHisInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<ApplyHisInfo> result) {
			try{
				handler.sendEmptyMessage(0);				
			} catch (IllegalStateException e) {
				e.printStackTrace();				
			}			
		}
	}
	
	//** 이미 값이 넘오게 되서는 Message 값을 호출 하여 처리 **//
	private Handler handler = new Handler()
	{
			public void handleMessage(Message msg)
			{				
				
				//** 로딩 변수 초기화 **//
				if(loagindDialog != null){loagindDialog.dismiss(); }
				
				// Only message 0 is ever sent, from onPostExecute; a null list, returned by
				// GetXml_ApplyHis.start, goes to Util.socketTimeout instead of to an adapter.
				if (msg.what == 0) {
					if (mApplyHisInfo == null) {
						Util.socketTimeout(mContext);
					} else {
						mApplyHisAdapter = new ApplyHisListAdapter(mContext, R.layout.apply_his_listview, mApplyHisInfo);
						mApplyHisList.setAdapter(mApplyHisAdapter);
					}
					
				}
			}
	};


	@Override
	public void onClick(View v) {
		int nView = v.getId();
		switch (nView) {
		case R.id.back_btn:
			finish();			
			break;
		
		case R.id.logoutBtn:
			// This screen does not finish here; only the preference call runs.
			Util.setDeletePreferences(mContext);
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
	
		//** 노드에 전달된 이벤트 핸들러 및 뷰 AttachedWindow 리셋 **//
		ViewUnbindHelper.unbindReferences(this, R.id.my_course_detail_view_container);
		super.onDestroy();
	}
	
}
