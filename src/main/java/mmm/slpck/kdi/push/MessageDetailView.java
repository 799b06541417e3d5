/*
 * Shows a single message from the "push_date" and "push_msg" extras that the list fragments put in
 * the intent. Both text sizes are derived from the date view's size in the layout. While it is
 * resumed, a "close" broadcast finishes it. Back, the back button and the OK button also finish
 * it, while logout only clears preferences here.
 */
package mmm.slpck.kdi.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class MessageDetailView extends Activity implements View.OnClickListener {
    private Context             mContext       = null;

    private String              mMsg;
    private String              mDate;

    private TextView            mSendDate;
    private TextView            mContents;

    private ImageView           mBackBtn;
    private ImageView           mListBtn;
    private ImageView           mLogOutBtn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_message_details);

        mContext = this;

        Util.setLocale(getBaseContext(), "en");

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with both keys, as the list fragments do.
        mDate       = getIntent().getExtras().getString("push_date");
        mMsg        = getIntent().getExtras().getString("push_msg");
        Log.i("MIN", "mMsg : " + mMsg);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        float density = displayMetrics.density;

        float mSendDateScale = 0.35f;
        float mContentsScale = 0.45f;

        mSendDate = (TextView) findViewById(R.id.msg_send_date);

        // getTextSize() is in pixels and setTextSize(float) takes sp, so dividing by density
        // converts back. Example: 45 px at density 3 gives 45*0.35/(3*0.45), about 11.7 sp.
        float mSendDateFontSize = (mSendDate.getTextSize() * mSendDateScale) / (density * mContentsScale);

        // The 0.45 factors cancel, so the body gets the date view's original size in sp, 45/3 = 15
        // in the same example. Both sizes are read from mSendDate before either setTextSize call
        // changes it.
        float mContentsFontSize = (mSendDate.getTextSize() * mContentsScale) / (density * mContentsScale);

        mContents = (TextView) findViewById(R.id.msg_contents);

        mSendDate.setTextSize(mSendDateFontSize);
        mContents.setTextSize(mContentsFontSize);

        mSendDate.setText(mDate);
        mContents.setText(mMsg);

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mListBtn = (ImageView) findViewById(R.id.message_ok_btn);
        mLogOutBtn = (ImageView) findViewById(R.id.logoutBtn);

        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mListBtn.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();

        // close action 구동을 위한 method
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        // Registered on every resume but unregistered only in onDestroy; the exported flag lets
        // "close" broadcasts from other apps reach it too.
        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    protected void onDestroy() {
        // Views are unbound before super.onDestroy, and the receiver is removed after it.
        ViewUnbindHelper.unbindReferences(this, R.id.push_message_details_container);
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
        }
        // Returns true for every key, not only back, so no key event reaches the default handling.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn :
                finish();
                break;
            case R.id.logoutBtn :
                // Logout clears the preferences; the "close" broadcast then finishes this screen.
                Util.setDeletePreferences(mContext);
                break;
            case R.id.message_ok_btn :
                finish();
                break;
            default :
                break;
        }

    }
}
