/*
 * Shows the cafeteria page from the server in a WebView, with a back button, a logout button and a
 * receiver that finishes the screen when a "close" broadcast arrives. The page loads with caching
 * off and with JavaScript left at the WebView default, which is off.
 */
package mmm.slpck.kdi.life;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class Cafeteria extends Activity implements View.OnClickListener {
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

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.seat_map);

        mContext = this;
        mReal_ID = Util.getPreferences(Cafeteria.this, "REAL_ID", "");
        mSelectLang = Util.getPreferences(mContext, "Lang", "EU");

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);
        mBackBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);

        browser = (WebView) findViewById(R.id.seat_map);
        browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Wiping the cache, history and form data here, together with LOAD_NO_CACHE below, makes
        // every visit fetch the page fresh from the server.
        browser.clearCache(true);
        browser.clearHistory();
        browser.clearFormData();
        browser.clearView();
        browser.getSettings().setBuiltInZoomControls(true);
        // An initial scale of 1 percent, together with overview mode and a wide viewport, opens
        // the page zoomed out to its full width; built-in zoom lets the user enlarge it.
        browser.setInitialScale(1);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.getSettings().setDefaultTextEncodingName("UTF-8");
        browser.loadUrl(Util.SERVER + "/LIB_WEB/cafeteria.do");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        // Registered on each resume with RECEIVER_EXPORTED, so a "close" broadcast from inside or
        // outside the app finishes this screen; it is unregistered only in onDestroy.
        registerReceiver(closeReceiver, intentFilter, RECEIVER_EXPORTED);
    }


    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(this, R.id.seat_map_container);
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * Returns true for every key, so all key events stop here; only Back acts, dismissing any
     * progress dialog before finishing.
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
            // Logout clears stored preferences; the "close" broadcast then finishes this screen.
            case R.id.logoutBtn:
                Util.setDeletePreferences(mContext);
                break;
        }
    }

}
