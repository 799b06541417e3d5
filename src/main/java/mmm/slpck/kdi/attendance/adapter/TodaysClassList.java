/*
 * Shows today's classes for the user whose id is stored under the REAL_ID preference, and opens
 * StudentMap for a tapped class. When a network connection is available, creating the view shows a
 * loading dialog and starts a background task that fetches the course data into mMyCourseInfo.
 * When the task finishes it posts message 0 to a Handler, which dismisses the dialog and then
 * either reports a timeout or attaches a TodayCourseListAdapter over today's list. Item clicks
 * index back into that same list, and they also look up the matching term course to pass its year,
 * term, degree and code along.
 */
package mmm.slpck.kdi.attendance.adapter;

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
import mmm.slpck.kdi.attendance.StudentMap;
import mmm.slpck.kdi.attendance.clss.ApplyMyCourseInfo;
import mmm.slpck.kdi.attendance.clss.MyCourseInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_MyCourseList;
import mmm.slpck.kdi.util.Util;

public class TodaysClassList extends Fragment implements AdapterView.OnItemClickListener {

    private Context mContext = null;
    private String mReal_ID;
    private ListView mTodayCourseList;
    private MyCourseInfo mMyCourseInfo = null;
    private ProgressDialog loagindDialog;

    private TodayCourseListAdapter mTodayCourseAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_todays_class_list, container, false);
        mContext = getContext();

        // An empty string is used when no REAL_ID has been stored, and it is passed to the fetch
        // as is.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mTodayCourseList = (ListView) v.findViewById(R.id.today_course_list_view);

        mTodayCourseList.setOnItemClickListener(this);
        mTodayCourseList.setFastScrollEnabled(true);
        mTodayCourseList.setDivider(null);

        // Without a connection no fetch starts, so the list stays empty and mMyCourseInfo stays
        // null.
        if(Util.checkInterNet(mContext))
            getCourseListData();




        return v;
    }

    private void getCourseListData() {

        // The dialog is indeterminate and cancellable. Cancelling it only hides it; the task keeps
        // running.
        loagindDialog = ProgressDialog.show(mContext, "",
                getString(R.string.dialog_text_getdata), true, true);

        new GetMyCourseDataTask().execute();
    }

    @Override
    public void onDestroyView() {
        // The loading dialog goes with the screen; the handler's later dismiss is then a no-op.
        if (loagindDialog != null)
            loagindDialog.dismiss();
        super.onDestroyView();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(parent.getId() == R.id.today_course_list_view){

            Intent intent = new Intent(mContext, StudentMap.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SEQ_ID", mMyCourseInfo.getTodayMyCourseInfo().get(position).getSeq_id());
            intent.putExtra("ROOM_NAME", mMyCourseInfo.getTodayMyCourseInfo().get(position).getROOM_NAME());
            intent.putExtra("COUSRE_NAME", mMyCourseInfo.getTodayMyCourseInfo().get(position).getCOUSRE_NAME());
            intent.putExtra("TIMETABLE", mMyCourseInfo.getTodayMyCourseInfo().get(position).getTIMETABLE());
            intent.putExtra("PROF_NAME", mMyCourseInfo.getTodayMyCourseInfo().get(position).getPROF_NAME());
            intent.putExtra("SECTION", mMyCourseInfo.getTodayMyCourseInfo().get(position).getSECTION());
            // The term course of the tapped class (same name and section) names the course for its history.
            for (ApplyMyCourseInfo course : mMyCourseInfo.getApplyMyCourseInfo()) {
                if (course.getCOUSRE_NAME().equals(mMyCourseInfo.getTodayMyCourseInfo().get(position).getCOUSRE_NAME())
                        && course.getSECTION().equals(mMyCourseInfo.getTodayMyCourseInfo().get(position).getSECTION())) {
                    intent.putExtra("AC_YEAR", course.getAC_YEAR());
                    intent.putExtra("AC_TERM", course.getAC_TERM());
                    intent.putExtra("DEGREE", course.getDEGREE());
                    intent.putExtra("COURSE_CODE", course.getCOURSE_CODE());
                }
            }

            startActivity(intent);

        }
    }

    /**
     * doInBackground runs off the main thread and stores its result in the field before returning.
     * onPostExecute runs on the main thread afterwards, so the handler reads the finished value.
     */
    private class GetMyCourseDataTask extends AsyncTask<String, Void, MyCourseInfo> {
        protected MyCourseInfo doInBackground(String... strUrl) {

            GetXml_MyCourseList getXmlMyCourseList = new GetXml_MyCourseList(mReal_ID);
            mMyCourseInfo = getXmlMyCourseList.start();

            return mMyCourseInfo;
        }

        protected void onPostExecute(MyCourseInfo result) {
            try {
                // The result parameter is not read here; the handler reads mMyCourseInfo instead.
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loagindDialog != null)
                loagindDialog.dismiss();

            if(msg.what == 0){

                // A null result is treated as a failed fetch: Util.socketTimeout is called and no
                // adapter is set.
                if(mMyCourseInfo == null){
                    Util.socketTimeout(mContext);
                    return;
                }else {
                    // The adapter wraps the same today list that onItemClick reads, so list
                    // positions and list indexes stay aligned.
                    mTodayCourseAdapter = new TodayCourseListAdapter(mContext, R.layout.my_today_course_adapter, mMyCourseInfo.getTodayMyCourseInfo());
                    mTodayCourseList.setAdapter(mTodayCourseAdapter);
                }
            }
        }
    };
}
