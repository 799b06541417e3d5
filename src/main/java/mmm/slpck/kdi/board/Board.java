/*
 * Shows a list of board entries fetched in the background and opens a detail screen for a tapped
 * row. Each onResume registers a receiver for the "close" action and, if Util.checkInterNet
 * passes, calls getData. getData shows a progress dialog and starts GetDataTask, which fills
 * mNewsInfo through GetXml_NewsEventList using board code mGB. When the task finishes it posts
 * message 0 to handler. The handler dismisses the dialog, then either calls Util.socketTimeout on
 * a null result or binds a new BoardAdapter to the list. Row taps start BoardDetail with the row's
 * number and mGB.
 */
package mmm.slpck.kdi.board;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.adapter.BoardAdapter;
import mmm.slpck.kdi.board.clss.BoardInfo;
import mmm.slpck.kdi.board.xml.GetXml_NewsEventList;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class Board extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ProgressDialog      loagindDialog;
    private String              mGB                         = null;
    private String              mReal_ID;
    private Context             mContext;
    private ArrayList<BoardInfo>   mNewsInfo;
    private ListView            mList                       = null;
    private ImageView           mBackBtn;
    private ImageView           mLogOutBtn                  = null;
    private BoardAdapter           mAdapter                    = null;
    private Parcelable          mScrollY                    = null;

    // Listner, Handler (Start)
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Runs on the main thread. It dismisses the dialog for any message but touches the list only
     * for what == 0, the one code GetDataTask sends.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (loagindDialog != null)
                loagindDialog.dismiss();

            if(msg.what == 0){
                // A null here can only come from GetXml_NewsEventList.start(), because
                // doInBackground overwrites the empty list that getData set. Each successful fetch
                // builds a fresh adapter instead of updating the old one.
                if(mNewsInfo == null){
                    Util.socketTimeout(mContext);
                }else {
                    mAdapter = new BoardAdapter(mContext, R.layout.board_list, mNewsInfo);
                    mList.setAdapter(mAdapter);
                }

                if(mScrollY != null)
                    mList.onRestoreInstanceState(mScrollY);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);

        mContext            = this;
        // The board code "N" is fixed here. It is both the fetch argument and the GB extra handed
        // to BoardDetail, so the two screens query the same board.
        mGB                 = "N";
        mReal_ID            = Util.getPreferences(this, "REAL_ID", "");
        mList               = (ListView) findViewById(R.id.suggestList);
        mList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mList.setDivider(null);
        mList.setOnItemClickListener(this);
        mList.setFastScrollEnabled(true);
        mList.setDivider(null);

        mBackBtn            = (ImageView) findViewById(R.id.back_btn);
        mLogOutBtn          = (ImageView) findViewById(R.id.logoutBtn);
        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 킬 리시버 등록
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        // closeReceiver finishes this screen whenever a "close" broadcast arrives.
        registerReceiver(closeReceiver, intentFilter, RECEIVER_EXPORTED);

        // Because the fetch sits in onResume, the list reloads every time the screen returns to
        // the foreground, including after BoardDetail finishes. Offline, neither the dialog nor
        // the task is started.
        if(Util.checkInterNet(this))
            getData();
    }

    @Override
    protected void onDestroy() {
        // View references under board_container are released before the superclass teardown and
        // receiver removal.
        ViewUnbindHelper.unbindReferences(this, R.id.board_container);

        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back dismisses the loading dialog first so it does not outlive the finishing activity.
        // Returning true reports every key, back or not, as handled.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (loagindDialog != null)
                loagindDialog.dismiss();
            finish();
        }
        return true;
    }

    private void getData() {
        loagindDialog   = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);
        // This empty list is only a placeholder until the task assigns its result.
        mNewsInfo = new ArrayList<BoardInfo>();
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<String, Void, ArrayList<BoardInfo>> {
        @Override
        protected ArrayList<BoardInfo> doInBackground(String... params) {
            GetXml_NewsEventList getXmlNewsEventList = new GetXml_NewsEventList(mGB);
            mNewsInfo = getXmlNewsEventList.start();
            return mNewsInfo;
        }
        @Override
        protected void onPostExecute(ArrayList<BoardInfo> data) {
            try{
                // The handler reads mNewsInfo rather than data, and both refer to the list
                // doInBackground returned.
                handler.sendEmptyMessage(0);
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // parent: adapter view generating the event
        // position: item clicked (0-based)
        Intent detailIntent = new Intent(Board.this, BoardDetail.class);
        // With CLEAR_TOP, an existing BoardDetail already in the task is brought forward and the
        // activities above it are cleared, rather than a new one being stacked.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The row is read from the list view's own adapter: a refresh may have replaced mNewsInfo.
        detailIntent.putExtra("no",             ((BoardInfo) parent.getItemAtPosition(position)).getNo());
        detailIntent.putExtra("GB",             mGB);
        startActivity(detailIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            if (loagindDialog != null)
                loagindDialog.dismiss();
            finish();
            break;

        case R.id.logoutBtn:
            // Logout clears stored preferences; the "close" broadcast then finishes this screen.
            Util.setDeletePreferences(mContext);
            break;
        default:
            break;
        }
    }
}
