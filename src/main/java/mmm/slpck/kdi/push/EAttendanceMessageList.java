/*
 * Shows the attendance tab of MessageList as a list of messages for the ID stored under "REAL_ID",
 * requested with the code "A". onCreateView wires the list view and, when a connection is present,
 * calls getNotiData. getNotiData shows a progress dialog and starts GetMessageDataTask, which
 * fills mMessageInfo off the main thread and then posts message 0 to handler. handler dismisses
 * the dialog and either reports a timeout or binds the list to a new MessageListAdapter. Tapping a
 * row opens MessageDetailView with that row's date and text.
 */
package mmm.slpck.kdi.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.push.adapter.MessageListAdapter;
import mmm.slpck.kdi.push.clss.MessageInfo;
import mmm.slpck.kdi.push.xml.GetXml_MessageList;
import mmm.slpck.kdi.util.Util;

public class EAttendanceMessageList extends Fragment implements AdapterView.OnItemClickListener {

    private Context                 mContext                = null;

    /**
     * Host activity; the cast in onCreateView throws ClassCastException if this fragment is placed
     * in an activity other than MessageList.
     */
    private MessageList             mActivity;

    private ProgressDialog          loagindDialog;

    private ListView mMessageList;
    /**
     * Used from two threads: getNotiData sets it to an empty list, the worker thread overwrites it
     * with the fetch result, and handler and onItemClick read it on the main thread; null after
     * the fetch means the request failed.
     */
    private ArrayList<MessageInfo>  mMessageInfo;
    private MessageListAdapter      mMessageAdapter         = null;

    private SharedPreferences       preference              = null;
    private String mReal_ID;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.push_message_seat_list, container, false);

        mContext = this.getContext();
        mActivity = (MessageList) this.getActivity();
        // A missing preference yields an empty ID, which is passed to the request as it is.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mMessageList = (ListView) view.findViewById(R.id.message_list);
        mMessageList.setOnItemClickListener(this);
        mMessageList.setFastScrollEnabled(true);
        mMessageList.setDivider(null);

        // Without a connection no load starts, so no dialog appears and the list stays empty.
        if(Util.checkInterNet(mContext))
            getNotiData();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The loading dialog goes with the view; the handler's later dismiss is then a no-op.
        if (loagindDialog != null) {
            loagindDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        Intent intent = new Intent(mContext, MessageDetailView.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // position indexes mMessageInfo, the same list the adapter was built on, so rows and
        // entries line up.
        intent.putExtra("push_date", mMessageInfo.get(position).getSendDate());
        intent.putExtra("push_msg", mMessageInfo.get(position).getMsg());
        startActivity(intent);
    }

    /**
     * 요청 쓰레드 생성
     */
    protected void getNotiData() {
        // Indeterminate and cancelable, so the user can close it while the fetch keeps running.
        loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
        mMessageInfo = new ArrayList<MessageInfo>();
        // A new load gets a new adapter, set on the list view of this load.
        mMessageAdapter = null;

        GetMessageDataTask mNotiDataTask = new GetMessageDataTask();
        mNotiDataTask.execute();
    }

    /**
     * 푸쉬 메시지 리스트 취득
     */
    private class GetMessageDataTask extends AsyncTask<String, Void, ArrayList<MessageInfo>> {

        @Override
        protected ArrayList<MessageInfo> doInBackground(String... strings) {

            // The "A" code is the only thing that sets this request apart from EPayMessageList
            // ("P") and PushMessageList ("S").
            GetXml_MessageList xml_getMessageInfo = new GetXml_MessageList(mReal_ID, "A");
            // Written on the worker thread; handler later reads this field, not the task's result
            // argument.
            mMessageInfo = xml_getMessageInfo.start();

            return mMessageInfo; // 넘겨준다.
        }
        @Override
        protected void onPostExecute(ArrayList<MessageInfo> result) {

            try {
                // The UI work happens in handler.handleMessage; result is not passed on, since
                // mMessageInfo already holds the same list.
                handler.sendEmptyMessage(0);
            } catch ( IllegalStateException e ) {
                System.out.println("예외 발생");
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {

            if (loagindDialog != null) {
                loagindDialog.dismiss();
            }

            if (message.what == 0) {
                if (mMessageInfo == null) {
                    // A null list is handled as a timeout; an empty list instead goes on to bind
                    // an empty adapter.
                    Util.socketTimeout(mContext);
                } else if (mMessageAdapter == null) {
                    //아직 어댑터 생성이 안되었으면
                    mMessageAdapter = new MessageListAdapter(mContext, R.layout.push_message_list, mMessageInfo);

                    mMessageList.setAdapter(mMessageAdapter);  //리스트뷰에 어댑터 설정
                } else {
                    //이미 어댑터가 생성이 되었으면 리스트 갱신만..
                    mMessageAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
