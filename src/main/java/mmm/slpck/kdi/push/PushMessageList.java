/*
 * Shows the first tab of MessageList: the messages for the "REAL_ID" preference, requested with
 * the code "S". onCreateView sets up the list view and, when a connection is present, calls
 * getNotiData. getNotiData opens a progress dialog and starts GetMessageDataTask, which fills
 * mMessageInfo in the background and then posts message 0. On that message, handler closes the
 * dialog and either shows a timeout notice or binds a MessageListAdapter. A tapped row opens in
 * MessageDetailView.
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
import android.util.Log;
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

public class PushMessageList extends Fragment implements AdapterView.OnItemClickListener {

    private Context                 mContext                = null;

    /**
     * The cast means this fragment can only be hosted by MessageList.
     */
    private MessageList             mActivity;

    private ProgressDialog          loagindDialog;

    private ListView                mMessageList;
    /**
     * Reset to an empty list per load, replaced by the worker's result, and null if the fetch
     * failed; handler and onItemClick read it on the main thread.
     */
    private ArrayList<MessageInfo>  mMessageInfo;
    private MessageListAdapter      mMessageAdapter         = null;

    private SharedPreferences       preference              = null;
    private String mReal_ID;
    /**
     * Row index of the last tap, stored by onItemClick.
     */
    private int msg_position;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.push_message_seat_list, container, false);

        mContext = this.getContext();
        mActivity = (MessageList) this.getActivity();

        // Read on every view creation, so a changed ID takes effect the next time the tab is
        // shown.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mMessageList = (ListView) view.findViewById(R.id.message_list);
        mMessageList.setOnItemClickListener(this);
        mMessageList.setFastScrollEnabled(true);
        mMessageList.setDivider(null);

        // No connection means no fetch and no dialog; the list stays empty.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        msg_position = position;

        Intent intent = new Intent(mContext, MessageDetailView.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Reads the tapped entry from mMessageInfo, the list the adapter was built on, so
        // positions match.
        intent.putExtra("push_date", mMessageInfo.get(position).getSendDate());
        intent.putExtra("push_msg", mMessageInfo.get(position).getMsg());
        startActivity(intent);
    }

    /**
     * 요청 쓰레드 생성
     */
    protected void getNotiData() {
        // The user can cancel the dialog, but the task still runs to completion.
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

            // "S" selects the messages of this tab; the other tabs differ only in this code.
            GetXml_MessageList xml_getMessageInfo = new GetXml_MessageList(mReal_ID, "S");
            // Stored in the field so that handler, on the main thread, reads the same list.
            mMessageInfo = xml_getMessageInfo.start();

            return mMessageInfo; // 넘겨준다.
        }
        @Override
        protected void onPostExecute(ArrayList<MessageInfo> result) {

            try {
                // Moves the dismissal and binding into handleMessage; the result argument is not
                // used.
                handler.sendEmptyMessage(0);
            } catch ( IllegalStateException e ) {
                System.out.println("예외 발생");
            }
        }
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {

            if (loagindDialog != null) {
                loagindDialog.dismiss();
            }

            if (message.what == 0) {
                if (mMessageInfo == null) {
                    // A null list is handled as a timeout, and nothing is bound.
                    Util.socketTimeout(mContext);
                } else if (mMessageAdapter == null) {
                    //아직 어댑터 생성이 안되었으면
                    Log.i("MyTag", "mMessageAdapter");
                    // Built only after the fetch, so the adapter starts with the complete list.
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
