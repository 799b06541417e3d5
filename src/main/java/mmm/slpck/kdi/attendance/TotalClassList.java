/*
 * Lists the signed-in user's courses and opens a per-course status screen when a row is tapped.
 * onCreateView reads the stored REAL_ID and wires up the ListView. If Util.checkInterNet passes,
 * it shows a progress dialog and runs GetMyCourseDataTask. The task stores its result in
 * mMyCourseInfo and sends message 0 to handler. The handler dismisses the dialog and either binds
 * a CourseListAdapter or calls Util.socketTimeout when the result is null.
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
import mmm.slpck.kdi.attendance.adapter.CourseListAdapter;
import mmm.slpck.kdi.attendance.clss.MyCourseInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_MyCourseList;
import mmm.slpck.kdi.util.Util;

public class TotalClassList extends Fragment implements AdapterView.OnItemClickListener {
	private Context mContext = null;
	
	/**
	 * Created by getCourseListData and dismissed by handler; it stays null when no fetch was
	 * started, hence the null check there.
	 */
	private ProgressDialog loagindDialog;
	
	private String mReal_ID;
	
	/**
	 * Shared state: written by the background task, then read by handler and onItemClick. A null
	 * after a fetch is treated as a failed fetch.
	 */
	private MyCourseInfo mMyCourseInfo = null;
	
	private ListView mTotalCourseList;
	private CourseListAdapter mMyCourseAdapter;
	
	/**
	 * Built while the fragment is constructed, so handleMessage runs on that thread's looper. The
	 * dialog is dismissed for any message, but the list is only touched for what == 0, the only
	 * code sent.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(loagindDialog != null){
				loagindDialog.dismiss();
			}
			
			if(msg.what == 0){
				
				if(mMyCourseInfo == null){
					Util.socketTimeout(mContext);
				}else{	
					mMyCourseAdapter = new CourseListAdapter(mContext, R.layout.my_toatal_course_adapter, mMyCourseInfo.getApplyMyCourseInfo());
					mTotalCourseList.setAdapter(mMyCourseAdapter);
				}
			}
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mMyTotalCourse = inflater.inflate(R.layout.fragment_total_class_list, container, false);
		
		mContext = getContext();
		// Falls back to an empty string when no REAL_ID is stored, and that value still goes into
		// the request.
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
		
		mTotalCourseList = (ListView) mMyTotalCourse.findViewById(R.id.total_course_list_view);
		mTotalCourseList.setOnItemClickListener(this);
		
		mTotalCourseList.setFastScrollEnabled(true);
		mTotalCourseList.setDivider(null);
		
		// Without a connection nothing is fetched and no dialog appears, so the list stays empty.
		if(Util.checkInterNet(mContext)){
			getCourseListData();
		}		
		
		return mMyTotalCourse;
	}
	
	private void getCourseListData(){
		// The final true makes the dialog cancelable, so the user can dismiss it while the task
		// keeps running.
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		new GetMyCourseDataTask().execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch(parent.getId()){
		case R.id.total_course_list_view:
			Intent mIntent = new Intent(mContext,StudentStatus.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// position indexes the same list the adapter was built from, so every extra comes from
			// the tapped row's entry.
			mIntent.putExtra("AC_YEAR", mMyCourseInfo.getApplyMyCourseInfo().get(position).getAC_YEAR());
			mIntent.putExtra("AC_TERM", mMyCourseInfo.getApplyMyCourseInfo().get(position).getAC_TERM());
			mIntent.putExtra("COURSE_NAME", mMyCourseInfo.getApplyMyCourseInfo().get(position).getCOUSRE_NAME());
			mIntent.putExtra("PROF_NAME", mMyCourseInfo.getApplyMyCourseInfo().get(position).getPROF_NAME());
			mIntent.putExtra("DEGREE", mMyCourseInfo.getApplyMyCourseInfo().get(position).getDEGREE());
			mIntent.putExtra("SECTION", mMyCourseInfo.getApplyMyCourseInfo().get(position).getSECTION());
			mIntent.putExtra("COURSE_CODE", mMyCourseInfo.getApplyMyCourseInfo().get(position).getCOURSE_CODE());
			mIntent.putExtra("ROOM_NAME", mMyCourseInfo.getApplyMyCourseInfo().get(position).getROOM_NAME());
			mIntent.putExtra("TIME_TABLE", mMyCourseInfo.getApplyMyCourseInfo().get(position).getTIME_TABLE());

			
			startActivity(mIntent);
			break;
		}
		
	}
	
	private class GetMyCourseDataTask extends AsyncTask<String, Void, MyCourseInfo>{
		@Override
		protected MyCourseInfo doInBackground(String... params) {
			GetXml_MyCourseList getXmlMyCourseList = new GetXml_MyCourseList(mReal_ID);
			mMyCourseInfo = getXmlMyCourseList.start();
	    	return mMyCourseInfo;
		}
		
		@Override
		protected void onPostExecute(MyCourseInfo result) {
			// Views are updated through handler rather than here; an IllegalStateException is only
			// logged.
			try{
				handler.sendEmptyMessage(0);
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
	}
	
}
