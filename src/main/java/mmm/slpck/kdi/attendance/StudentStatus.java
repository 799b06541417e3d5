/*
 * Shows one student's attendance for one course: a summary of counts plus a list of past records.
 * onCreate reads the student id from preferences and the course keys from the intent extras, binds
 * the views, then opens a progress dialog and starts GetMyHistoryDataTask. The task fetches the
 * history in the background and stores it in mHisInfo. Its onPostExecute sends message 0 to the
 * handler, which reads that field, not the task's return value, to fill the counters and the list
 * adapter.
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

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.StuStatusAdapter;
import mmm.slpck.kdi.attendance.clss.ApplyMyHistoryInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyMyHistory;
import mmm.slpck.kdi.util.Util;

public class StudentStatus extends Activity implements View.OnClickListener{

    /**
     * Opened by getMyHistoryData and dismissed either by the handler or by the back button.
     */
    private ProgressDialog loagindDialog;

    private ImageView mBackBtn;
    private ImageView mLogoutBtn;
    private ListView mStatusList;
    private TextView mCourseNm;
    private TextView mAttendanceCnt;
    private TextView mLateCnt;
    private TextView mAbsence;
    private TextView mTotalClassesCnt;

    private Context mContext = null;
    private String mStudent_ID;
    /**
     * Written by the background task and read by the handler; a null value after the task ends
     * selects the Util.socketTimeout path.
     */
    private ApplyMyHistoryInfo mHisInfo = null;
    private StuStatusAdapter mStuStatusAdaper = null;

    private String mAC_YEAR;
    private String mAC_TERM;
    private String mDEGREE;
    private String mSECTION;
    private String mCOURSE_CODE;
    private String mCourseName;

    /**
     * Created along with the activity, so its messages run on the thread that built the activity
     * and may touch the views.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // Dismissed before any branch, so the spinner clears on both the null and the success
            // path.
            if(loagindDialog != null){
                loagindDialog.dismiss();
            }

            if(msg.what == 0){
                // A null fetch result shows nothing here and hands off to Util.socketTimeout.
                if(mHisInfo == null){
                    Util.socketTimeout(mContext);
                }else{

                    mAttendanceCnt.setText(mHisInfo.getAttendanceCnt());
                    mLateCnt.setText(mHisInfo.getLateCnt());
                    mAbsence.setText(mHisInfo.getAbsenceCnt());
                    mTotalClassesCnt.setText(mHisInfo.getTotalCnt());

                    // A new adapter is built on each message, with rows from
                    // student_status_listview over the list in mHisInfo.
                    mStuStatusAdaper = new StuStatusAdapter(mContext, R.layout.student_status_listview, mHisInfo.getMyHistory());

                    mStatusList.setAdapter(mStuStatusAdaper);

                }
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_status);

        mContext = this;

        // Falls back to an empty id when REAL_ID was never stored.
        mStudent_ID = Util.getPreferences(StudentStatus.this, "REAL_ID", "");

        // The launcher must supply extras, because getExtras() returns null when there are none.
        // These six values become the query keys for GetXml_ApplyMyHistory.
        mAC_YEAR = getIntent().getExtras().getString("AC_YEAR");
        mAC_TERM = getIntent().getExtras().getString("AC_TERM");
        mDEGREE = getIntent().getExtras().getString("DEGREE");
        mSECTION = getIntent().getExtras().getString("SECTION");
        mCourseName = getIntent().getExtras().getString("COURSE_NAME");
        mCOURSE_CODE = getIntent().getExtras().getString("COURSE_CODE");

        mBackBtn = (ImageView)findViewById(R.id.back_btn);
        mLogoutBtn = (ImageView)findViewById(R.id.logout_btn);
        mCourseNm = (TextView)findViewById(R.id.student_course_name);
        mAttendanceCnt = (TextView)findViewById(R.id.student_attendance);
        mLateCnt = (TextView)findViewById(R.id.student_late);
        mAbsence = (TextView)findViewById(R.id.student_absence);
        mTotalClassesCnt = (TextView)findViewById(R.id.student_total_classes);

        mStatusList = (ListView)findViewById(R.id.student_list);

        mBackBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);

        // The course title comes from the extra, not from the fetched data, so it shows before the
        // fetch ends.
        mCourseNm.setText(mCourseName);

        // Runs last because the handler writes into the views bound above.
        getMyHistoryData();

    }

    private void getMyHistoryData(){
        // Cancelable is true, so the user can close the dialog while the task keeps running.
        loagindDialog = ProgressDialog.show(StudentStatus.this, "", getString(R.string.dialog_text_getdata), true, true);
        GetMyHistoryDataTask getMyHistoryDataTask = new GetMyHistoryDataTask();
        getMyHistoryDataTask.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back_btn:
                if(loagindDialog != null){
                    loagindDialog.dismiss();
                }
                finish();
                break;
            case R.id.logout_btn:
                // Logout only calls Util.setDeletePreferences; this method does not close the
                // screen.
                Util.setDeletePreferences(mContext);
                break;
        }
    }

    private class GetMyHistoryDataTask extends AsyncTask<String, Void, ApplyMyHistoryInfo> {

        @Override
        protected ApplyMyHistoryInfo doInBackground(String... strings) {

            GetXml_ApplyMyHistory getXmlMyHistory = new GetXml_ApplyMyHistory(mStudent_ID,
                    mAC_YEAR, mAC_TERM, mDEGREE, mSECTION, mCOURSE_CODE);
            // Kept in the field so the handler can read it after onPostExecute.
            mHisInfo = getXmlMyHistory.start();

            return mHisInfo;
        }

        @Override
        protected void onPostExecute(ApplyMyHistoryInfo applyMyHistoryInfo) {
            // The IllegalStateException is printed rather than rethrown.
            try{
                handler.sendEmptyMessage(0);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

    }
}
