/*
 * Lists the courses tied to the stored REAL_ID through GetXml_ProfCourseList and opens
 * ProfAttendanceStatus for a tapped course. The layout and list view it inflates carry today-list
 * ids, but the data is the full result of the fetch. The flow is: onCreateView checks the
 * connection, then getProfCourseData shows a cancelable dialog and starts GetProfCourseDataTask.
 * The task fills mProfCourseInfo and sends message 0. The handler then dismisses the dialog and
 * binds a ProfCourseListAdapter, or calls Util.socketTimeout on a null result.
 */
package mmm.slpck.kdi.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.ProfCourseListAdapter;
import mmm.slpck.kdi.attendance.clss.ProfCourseInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_ProfCourseList;
import mmm.slpck.kdi.util.Util;

public class TotalClassListProf extends Fragment implements AdapterView.OnItemClickListener {
	private Context mContext = null;
	
	private ProgressDialog loagindDialog;
	
	private String mReal_ID;
	
	/**
	 * Set from the background task and read by handler and onItemClick. It has no initializer, so
	 * it is null until a fetch completes.
	 */
	private ProfCourseInfo mProfCourseInfo;
	
	private ListView mProfCourseList;
	private ProfCourseListAdapter mProfCourseAdapter;

	/**
	 * Every message dismisses the dialog; only what == 0, the sole code sent, rebuilds the
	 * adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(loagindDialog != null){
				loagindDialog.dismiss();
			}
			
			if(msg.what == 0){
				
				if(mProfCourseInfo == null){
					Util.socketTimeout(mContext);
				}else{
					mProfCourseAdapter = new ProfCourseListAdapter(mContext, R.layout.prof_course_listview, mProfCourseInfo.getApplyProfCourseInfo());
					mProfCourseList.setAdapter(mProfCourseAdapter);
				}
			}
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mToDayCourseList = inflater.inflate(R.layout.fragment_todays_class_list, container, false);
		
		mContext = getContext();
		// An empty string is used when REAL_ID was never saved.
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
		
		mProfCourseList = (ListView) mToDayCourseList.findViewById(R.id.today_course_list_view);
		mProfCourseList.setOnItemClickListener(this);
		
		mProfCourseList.setFastScrollEnabled(true);
		mProfCourseList.setDivider(null);
		
		// No fetch, dialog or error message is produced when offline.
		if(Util.checkInterNet(mContext)){
			getProfCourseData();
		}		
		
		return mToDayCourseList;
	}
	
	private void getProfCourseData(){
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		new GetProfCourseDataTask().execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch(parent.getId()){
		case R.id.today_course_list_view:
			// CLEAR_TOP pops activities above an existing ProfAttendanceStatus instead of adding
			// another.
			Intent mIntent = new Intent(mContext,ProfAttendanceStatus.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Seven course fields are passed by key; the receiving screen must read these exact
			// names.
			mIntent.putExtra("SECTION", mProfCourseInfo.getApplyProfCourseInfo().get(position).getSECTION());
			mIntent.putExtra("DEGREE", mProfCourseInfo.getApplyProfCourseInfo().get(position).getDEGREE());
			mIntent.putExtra("COURSE_CODE", mProfCourseInfo.getApplyProfCourseInfo().get(position).getCOURSE_CODE());
			mIntent.putExtra("COURSE_NAME", mProfCourseInfo.getApplyProfCourseInfo().get(position).getCOUSRE_NAME());
			mIntent.putExtra("ROOM_NAME", mProfCourseInfo.getApplyProfCourseInfo().get(position).getROOM_NAME());
			mIntent.putExtra("AC_YEAR", mProfCourseInfo.getApplyProfCourseInfo().get(position).getAC_YEAR());
			mIntent.putExtra("AC_TERM", mProfCourseInfo.getApplyProfCourseInfo().get(position).getAC_TERM());
			
			startActivity(mIntent);
			break;
		}
		
	}
	
	private class GetProfCourseDataTask extends AsyncTask<String, Void, ProfCourseInfo>{
		@Override
		protected ProfCourseInfo doInBackground(String... params) {
			GetXml_ProfCourseList mProfList = new GetXml_ProfCourseList(mReal_ID);
			// The result is assigned to the field here as well as returned, because handler reads
			// the field rather than onPostExecute's argument.
			mProfCourseInfo = mProfList.start();
	    	return mProfCourseInfo;
		}
		
		@Override
		protected void onPostExecute(ProfCourseInfo result) {
			try{
				handler.sendEmptyMessage(0);
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
	}
	
}
