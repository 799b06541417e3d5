/*
 * Fragment listing the logged-in professor's classes for today. onCreateView binds the list and,
 * only when Util.checkInterNet passes, opens a progress dialog and starts GetProfCourseDataTask.
 * That task fetches the courses for REAL_ID in the background and stores them in mProfCourseInfo,
 * then posts message 0. The handler fills the list from that field. Tapping a row opens ProfMap
 * with that course's sequence id, name and room.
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
import mmm.slpck.kdi.attendance.adapter.TodayProfCourseListAdapter;
import mmm.slpck.kdi.attendance.clss.ProfCourseInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_ProfCourseList;
import mmm.slpck.kdi.util.Util;

public class TodaysClassListProf extends Fragment implements AdapterView.OnItemClickListener{

    private ProgressDialog loagindDialog;

    private ListView mTodayProfCourseList;

    private Context mContext = null;

    private String mReal_ID;

    /**
     * Written by the background task, then read by the handler and by onItemClick; it stays null
     * until a fetch completes.
     */
    private ProfCourseInfo mProfCourseInfo;
    private TodayProfCourseListAdapter mTodayProfCourseListAdapter;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // Dismissed first so the spinner clears whether or not data arrived.
            if(loagindDialog != null){
                loagindDialog.dismiss();
            }

            if(msg.what == 0){
                // A null result means the fetch produced nothing, and the case goes to
                // Util.socketTimeout.
                if(mProfCourseInfo == null){
                    Util.socketTimeout(mContext);
                }else{
                    // The adapter gets the same list that onItemClick indexes, so row n is element
                    // n.
                    mTodayProfCourseListAdapter = new TodayProfCourseListAdapter(mContext, R.layout.prof_course_listview, mProfCourseInfo.getTodayProfCourseInfo());
                    mTodayProfCourseList.setAdapter(mTodayProfCourseListAdapter);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_todays_class_list, container, false);
        // Taken when the view is inflated. The handler, the dialog and the adapter all use this
        // context.
        mContext = getContext();
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mTodayProfCourseList = (ListView)view.findViewById(R.id.today_course_list_view);
        mTodayProfCourseList.setOnItemClickListener(this);
        // Divider null removes the row separators.
        mTodayProfCourseList.setFastScrollEnabled(true);
        mTodayProfCourseList.setDivider(null);

        // With no connection, no task or dialog starts and the list stays empty.
        if(Util.checkInterNet(mContext)){
            getProfCourseData();
        }

        return view;
    }

    private void getProfCourseData(){

        // Cancelable is true; closing the dialog does not stop the task.
        loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
        GetProfCourseDataTask getProfCourseDataTask = new GetProfCourseDataTask();
        getProfCourseDataTask.execute();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: tapping the third row sends the SEQ_ID, COURSE_NAME and ROOM_NAME of element 2
        // of the today list.
        if(parent.getId() == R.id.today_course_list_view){
            Intent intent = new Intent(mContext, ProfMap.class);
            // CLEAR_TOP brings an existing ProfMap in this task forward and closes the activities
            // above it, instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SEQ_ID", mProfCourseInfo.getTodayProfCourseInfo().get(position).getSEQ_ID());
            intent.putExtra("COURSE_NAME", mProfCourseInfo.getTodayProfCourseInfo().get(position).getCOUSRE_NAME());
            intent.putExtra("ROOM_NAME", mProfCourseInfo.getTodayProfCourseInfo().get(position).getROOM_NAME());
            startActivity(intent);
        }

    }

    private class GetProfCourseDataTask extends AsyncTask<String, Void, ProfCourseInfo>{

        @Override
        protected ProfCourseInfo doInBackground(String... strings) {

            // Only the logged-in id from preferences is sent; an empty id is used when none is
            // stored.
            GetXml_ProfCourseList getXmlProfCourseList = new GetXml_ProfCourseList(mReal_ID);
            mProfCourseInfo = getXmlProfCourseList.start();

            return mProfCourseInfo;
        }

        @Override
        protected void onPostExecute(ProfCourseInfo profCourseInfo) {
            try{
                handler.sendEmptyMessage(0);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }
}
