/*
 * Shows the server's contact list in a WebView with JavaScript on and exposes a "mobile" bridge
 * through which the page can add a contact, open the dialer or start an email. A second path
 * issues a seat: dialog 0 asks for confirmation, and setUserSeat shows a progress dialog and runs
 * GetUserDataTask. That task calls GetXml_SetSeat off the main thread and stores the outcome in
 * mResult. The main-thread handler then closes the progress dialog and either calls
 * Util.socketTimeout on a null result or shows dialog 1 with the result message. The bridge writes
 * mParam1 and mParam2, which the dialog and the task read later.
 */
package mmm.slpck.kdi.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.xml.GetXml_SetSeat;
import mmm.slpck.kdi.util.SslWebViewConnect;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class Contact extends Activity implements View.OnClickListener {
    private WebView browser;
    private String mRoomGB = null;
    private ImageView mBackBtn;
    private ImageView mLogoutBtn = null;
    private TextView mTitleText = null;
    private ProgressDialog loagindDialog;
    private Parcelable mScrollY = null;
    private Context mContext = null;
    private String mReal_ID;
    private String mSelectLang = null;
    private String mRoomNo;
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private ResultInfo mResult = null;
    private String mDialogText = "";
    private String mRoomName;
    NotificationManager notiM;
    Notification noti;

    /**
     * Registered in onResume with RECEIVER_EXPORTED and removed in onDestroy; a "close" broadcast
     * finishes this screen.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact);

        mContext = this;
        Util.setLocale(getBaseContext(), "en");
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
        mSelectLang = Util.getPreferences(mContext, "Lang", "EU");

        mBackBtn = (ImageView) findViewById(R.id.back_btn);

        mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);
        mBackBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);

        browser = (WebView) findViewById(R.id.seat_map);
        browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        browser.clearCache(true);
        browser.clearHistory();
        browser.clearFormData();
        browser.clearView();

        browser.setWebViewClient(new SslWebViewConnect(mContext));

        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.setInitialScale(1);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach this object as window.mobile; only its methods marked
        // @JavascriptInterface can be called.
        browser.addJavascriptInterface(new JavaScriptIntroExtention(), "mobile");

        browser.getSettings().setDefaultTextEncodingName("UTF-8");
        browser.loadUrl(Util.SERVER + "/LIB_WEB/contactList.do?contGb=0");
        browser.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        registerReceiver(closeReceiver, intentFilter, RECEIVER_EXPORTED);
    }


    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(this, R.id.seat_map_container);
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * Consumes every key event by returning true; only Back acts, closing any progress dialog and
     * finishing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loagindDialog != null) {
                loagindDialog.dismiss();
            }
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (loagindDialog != null) {
                    loagindDialog.dismiss();
                }
                finish();
                break;
            case R.id.logoutBtn:
                Util.setDeletePreferences(mContext);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        String tagIssueing = getString(R.string.popup_title_seatmap_text_issuingroom) + " ";
        String tagNum = getString(R.string.popup_title_seatmap_text_issuingnum);
        final String ok = getString(R.string.popup_btn_ok);
        final String no = getString(R.string.popup_btn_no);
        final String text_close = getString(R.string.popup_btn_confurm);
        final String text_issue = getString(R.string.popup_btn_issue);

        switch (id) {

            case 0:
                // The message reads the name, the issuing-room label, mParam3 and the number
                // label; OK starts the seat request, while No only closes the dialog.
                dialog = new AlertDialog.Builder(this).setMessage(
                        mParam1 + " " + tagIssueing + mParam3 + " " + tagNum
                ).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setUserSeat();

                        dialog.dismiss();
                        removeDialog(0);
                    }
                }).setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        removeDialog(0);
                    }
                }).create();
                break;

            case 1:

                // Shows the server's result message; confirming reloads the page before the dialog
                // closes.
                dialog = new AlertDialog.Builder(this).setMessage(mDialogText).setPositiveButton(text_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        browser.reload();
                        dialog.dismiss();
                        removeDialog(1);
                    }
                }).create();
                break;

            default:
                dialog = null;
        }

        return dialog;
    }

    // JavaScript bridge exposed to the page as "mobile"
    public final class JavaScriptIntroExtention {

        JavaScriptIntroExtention() {
        }

        /**
         * Called from page script on a WebView background thread. It stores the name and number in
         * mParam1 and mParam2, which dialog 0 and the seat request also read. It then opens the
         * system insert-contact screen prefilled with both, where the user still confirms the
         * save.
         */
        @JavascriptInterface
        public void setPhoneNum(final String name, final String phoneNum) {

            Log.i("ContactJs", "param : " + name + " param2 : " + phoneNum);
            mParam1 = name;
            mParam2 = phoneNum;

            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            intent.putExtra(ContactsContract.Intents.Insert.NAME, mParam1);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mParam2);
            startActivity(intent);
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in, for example "tel:1234"; no
         * call starts without the user, so no call permission is needed.
         */
        @JavascriptInterface
        public void setCall(final String phoneNum) {
            Log.i("ContactJs", "param : " + phoneNum);

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }

        /**
         * The message/rfc822 type narrows the chooser to email apps; EXTRA_EMAIL takes an array,
         * so the single address is wrapped in one.
         */
        @JavascriptInterface
        public void setEmail(final String email) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            startActivity(Intent.createChooser(i, "Send email..."));
        }

    }

    private void setUserSeat() {
        // Empty title, indeterminate and cancelable, so Back can close the dialog while the task
        // keeps running.
        loagindDialog = ProgressDialog.show(
                Contact.this,
                "",
                getString(R.string.dialog_text_issuing),
                true,
                true);

        new GetUserDataTask().execute();
    }

    private class GetUserDataTask extends AsyncTask<String, Void, ResultInfo> {

        @Override
        protected ResultInfo doInBackground(String... result) {
            GetXml_SetSeat setSeat = new GetXml_SetSeat(mReal_ID, mParam2, mParam3, mSelectLang);
            mResult = setSeat.start();
            return mResult;
        }

        @SuppressWarnings("deprecation")
        protected void onPostExecute(ResultInfo result) {
            try {
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it is bound to
     * the main thread's looper and can touch dialogs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (loagindDialog != null) {
                loagindDialog.dismiss();
            }
            // A null result skips the result dialog; Util.socketTimeout handles that case instead.
            if (mResult == null) {
                Util.socketTimeout(mContext);
            } else {
                mDialogText = mResult.getResultMsg();
                showDialog(1);
            }

        }
    };

}
