/*
 * Shows the e-pay tab of MessageList: the messages for the "REAL_ID" preference, fetched with the
 * code "P". When a connection is present, onCreateView calls getNotiData, which opens a progress
 * dialog and runs GetMessageDataTask in the background. The task stores its list in mMessageInfo
 * and posts message 0, on which handler closes the dialog and shows the list or a timeout notice.
 * A tapped row is opened in MessageDetailView.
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

public class EPayMessageList extends Fragment implements AdapterView.OnItemClickListener {

    private Context                 mContext                = null;

    /**
     * Cast from getActivity(), so this fragment works only inside MessageList.
     */
    private MessageList             mActivity;

    private ProgressDialog          loagindDialog;

    private ListView                mMessageList;
    /**
     * Null after a failed fetch, empty before the fetch ends; onItemClick and handler both index
     * into this same list.
     */
    private ArrayList<MessageInfo>  mMessageInfo;
    private MessageListAdapter      mMessageAdapter         = null;

    private SharedPreferences       preference              = null;
    private String mReal_ID;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.push_message_seat_list, container, false);

        mContext = this.getContext();
        mActivity = (MessageList) this.getActivity();
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mMessageList = (ListView) view.findViewById(R.id.message_list);
        mMessageList.setOnItemClickListener(this);
        mMessageList.setFastScrollEnabled(true);
        mMessageList.setDivider(null);

        // The fetch runs only with a connection; otherwise the empty list view is returned as is.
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
        // Both extras come from the entry at the tapped row, which matches the adapter's data
        // since both use this list.
        intent.putExtra("push_date", mMessageInfo.get(position).getSendDate());
        intent.putExtra("push_msg", mMessageInfo.get(position).getMsg());
        startActivity(intent);
    }

    /**
     * 요청 쓰레드 생성
     */
    protected void getNotiData() {
        // The dialog is cancelable, so closing it does not stop the task.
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

            // "P" selects this tab's messages; the ID may be empty if the preference was never
            // set.
            GetXml_MessageList xml_getMessageInfo = new GetXml_MessageList(mReal_ID, "P");
            // Assigned on the worker thread and read later on the main thread by handler.
            mMessageInfo = xml_getMessageInfo.start();

            return mMessageInfo; // 넘겨준다.
        }
        @Override
        protected void onPostExecute(ArrayList<MessageInfo> result) {

            try {
                // Posts to handler so the dismissal and list binding run in handleMessage; the
                // result argument goes unused.
                handler.sendEmptyMessage(0);
            } catch ( IllegalStateException e ) {
                // If posting throws, only a line is printed, and the dialog remains until
                // onDestroyView dismisses it.
                System.out.println("예외 발생");
            }
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {

            if (loagindDialog != null) {
                loagindDialog.dismiss();
            }

            if (message.what == 0) {
                if (mMessageInfo == null) {
                    // A null result is handled as a timeout; nothing is bound to the list view.
                    Util.socketTimeout(mContext);
                } else if (mMessageAdapter == null) {
                    //아직 어댑터 생성이 안되었으면
                    mMessageAdapter = new MessageListAdapter(mContext, R.layout.push_message_list, mMessageInfo);
                    // Binding happens only here, after the fetch has finished, so the adapter sees
                    // the full list.
                    mMessageList.setAdapter(mMessageAdapter);  //리스트뷰에 어댑터 설정
                } else {
                    //이미 어댑터가 생성이 되었으면 리스트 갱신만..
                    mMessageAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
