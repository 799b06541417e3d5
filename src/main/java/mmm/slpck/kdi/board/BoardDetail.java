/*
 * Shows one board entry and lets the user download its attached file. onCreate reads the "GB" and
 * "no" extras, binds the views, gets the DownloadManager and, when online, runs
 * GetSuggestDataTask. That task fetches the entry through GetXml_NewsEventDetail into mResultInfo
 * and posts message 0. The handler then fills the text views, or calls Util.socketTimeout on a
 * null result. Tapping the file name runs fileDownLoad, which shows a progress dialog and enqueues
 * a DownloadManager request into Downloads/KDI. completeReceiver dismisses that dialog when
 * ACTION_DOWNLOAD_COMPLETE arrives, and a "close" broadcast finishes the screen.
 */
package mmm.slpck.kdi.board;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.clss.BoardInfo;
import mmm.slpck.kdi.board.xml.GetXml_NewsEventDetail;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class BoardDetail extends Activity implements View.OnClickListener{

    private ProgressDialog      loagindDialog;
    private String              mSelectLang;
    private String              mReal_ID;
    private String mDialogText = null;
    private Context             mContext;
    private String              mGB;
    private String mNO;
    private TextView mTitle;
    private TextView mLink;
    private TextView mDate;
    private TextView mContent;
    private TextView mName;
    private TextView mFile;
    private TextView mFileURL;
    private BoardInfo mResultInfo;
    private ImageView mListBtn = null;
    private ImageView           mBackBtn;
    private LinearLayout mTopBg                      = null;
    private ImageView   mLogOutBtn;
    private Uri urlToDownload = null;
    private long mDownloadQueueId                = -1;
    private DownloadManager     mDownloadManager;

    // Listner, Handler (Start)
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    // Listner, Handler (Start)
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (loagindDialog != null)
                loagindDialog.dismiss();

            Toast.makeText(mContext, "Downloading of data just finished", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (loagindDialog != null)
                loagindDialog.dismiss();

            // Only code 0 is sent, by GetSuggestDataTask. A null mResultInfo means
            // GetXml_NewsEventDetail.start() returned nothing, and the fields keep their layout
            // text.
            if(msg.what == 0){
                if(mResultInfo == null){
                    Util.socketTimeout(mContext);
                }else {
                    mTitle.setText(mResultInfo.getTitle());
                    mLink.setText(mResultInfo.getLink());
                    mDate.setText(mResultInfo.getCreateDate());
                    mContent.setText(mResultInfo.getContent());
                    mFile.setText(mResultInfo.getFileName());
                    mName.setText(mResultInfo.getName());
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_detail);

        mContext = this;

        // The base context's locale is switched to "en" before any views are inflated or strings
        // read by this screen.
        Util.setLocale(getBaseContext(), "en");

        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
        mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
        // Precondition: the starting intent carries extras. Board supplies both "GB" and "no";
        // without any extras, getExtras() returns null and these calls throw.
        mGB = getIntent().getExtras().getString("GB");
        mNO = getIntent().getExtras().getString("no");
        mTitle 		= (TextView) findViewById(R.id.se_detail_title);
        mLink 		= (TextView) findViewById(R.id.se_detail_link);
        Linkify.addLinks(mLink, Linkify.WEB_URLS);
        mDate 		= (TextView) findViewById(R.id.se_detail_date);
        mContent 	= (TextView) findViewById(R.id.se_detail_content);
        Linkify.addLinks(mContent, Linkify.ALL);
        mName 		= (TextView) findViewById(R.id.se_detail_name);
        mFile 		= (TextView) findViewById(R.id.se_detail_file);
        mListBtn 	= (ImageView) findViewById(R.id.se_detail_list_btn);
        mBackBtn 	= (ImageView) findViewById(R.id.back_btn);
        mLogOutBtn 	= (ImageView) findViewById(R.id.logoutBtn);

        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mListBtn.setOnClickListener(this);
        mFile.setOnClickListener(this);

        // The field is always null at this point in onCreate, so the service is looked up once per
        // activity instance.
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
        }

        // Unlike Board, the fetch runs only in onCreate, so resuming this screen does not reload
        // the entry.
        if(Util.checkInterNet(this))
            getDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        registerReceiver(closeReceiver, intentFilter, RECEIVER_EXPORTED);

        // The same local variable is reused for a second filter that listens for download
        // completion.
        intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, intentFilter, RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(this, R.id.board_detail_container);

        super.onDestroy();

        // Both receivers are removed after the superclass teardown, matching the two registrations
        // made in onResume.
        unregisterReceiver(closeReceiver);
        unregisterReceiver(completeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (loagindDialog != null)
                loagindDialog.dismiss();
            finish();
        }
        return true;
    }

    private void getDetailData() {
        loagindDialog   = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);
        // mResultInfo is written by the task's background thread and read by the handler only
        // after message 0 is posted.
        new GetSuggestDataTask().execute();
    }

    private class GetSuggestDataTask extends AsyncTask<String, Void, BoardInfo> {
        @Override
        protected BoardInfo doInBackground(String... params) {
            GetXml_NewsEventDetail getXmlNewsEventDetail = new GetXml_NewsEventDetail(mGB, mNO);
            mResultInfo = getXmlNewsEventDetail.start();
            return mResultInfo;
        }
        @Override
        protected void onPostExecute(BoardInfo data) {
            try{
                handler.sendEmptyMessage(0);
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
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
            Util.setDeletePreferences(mContext);
            break;

        // The list button just finishes this activity, returning to whatever screen started it,
        // normally Board.
        case R.id.se_detail_list_btn:
            finish();
            break;

        case R.id.se_detail_file:
            fileDownLoad();
            break;
        default:
            break;
        }
    }

    private void fileDownLoad() {
        // A tap before the fetch finishes, or after it failed, finds nothing to download.
        if (mResultInfo == null) return;
        // Uri.parse runs before the empty check. An empty URL therefore still sets urlToDownload,
        // but no request is made.
        String fileUrl = mResultInfo.getFileUrl();
        urlToDownload = Uri.parse(fileUrl);

        // An empty file URL means the entry has no attachment, so no dialog is shown and nothing
        // is enqueued. Only the log line below runs.
        if(!fileUrl.equals("")) {
            Log.i("MIN", "fileUrl : "+fileUrl);
            loagindDialog   = ProgressDialog.show(this, "", "Getting data from Server,Please Wait...", true, true);
            DownloadManager.Request request = new DownloadManager.Request(urlToDownload);
            // The last path segment becomes the saved file name. For a path /files/a/report.pdf,
            // the segments are [files, a, report.pdf] and the destination is
            // Downloads/KDI/report.pdf. A URL with no path segments would make get(-1) throw
            // IndexOutOfBoundsException.
            List<String> segments = urlToDownload.getPathSegments();
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/KDI");
            // Creates Downloads/KDI so the subfolder named in the destination below exists before
            // the download starts.
            path.mkdirs();
            request
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "KDI/" + segments.get(segments.size() - 1));
            // enqueue returns the DownloadManager id of this download, which is kept in
            // mDownloadQueueId.
            mDownloadQueueId = mDownloadManager.enqueue(request);
        }
        Log.i("MIN", "fileDownLoad");
    }
}
