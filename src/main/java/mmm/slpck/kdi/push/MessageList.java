/*
 * Hosts three message tabs in R.id.message_fragment: index 0 is PushMessageList, 1 is
 * EPayMessageList and 2 is EAttendanceMessageList. A tab tap restyles the three tab images and
 * calls fragmentReplace, which builds a new fragment each time, so every switch starts a fresh
 * fetch in that fragment's onCreateView. Each resume resets the "NOTICNT" preference and passes 0
 * to Util.sendNotiCnt, and registers a receiver that finishes the activity on a "close" broadcast.
 * Back, by key or button, finishes the whole activity.
 */
package mmm.slpck.kdi.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.push.adapter.MessageListAdapter;
import mmm.slpck.kdi.push.clss.MessageInfo;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class MessageList extends FragmentActivity implements View.OnClickListener {

    private Context                 mContext                = null;
    private ImageView               mBackBtn;
    private ImageView               mLogOutBtn;
    private ImageView               mPushMsg;
    private ImageView               ePayMsg;
    private ImageView               eAttendanceMsg;
    private String                  mSelectLang;

    private ProgressDialog          loagindDialog;

    private ArrayList<MessageInfo>  mMessageInfo;
    private MessageListAdapter      mMessageAdapter         = null;

    private ResultInfo              mResultInfo             = null;
    private String                  mDialogText;
    private String                  mDeleteID;

    private String mReal_ID;
    /**
     * Index of the tab last shown, kept within the 0–2 range that getFragment handles.
     */
    private int mCurrentFragmentIndex = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message);

        mContext = this;

        Util.setLocale(getBaseContext(), "en");

        mReal_ID    = Util.getPreferences(mContext, "REAL_ID", "");
        // Defaults to "EU" when no language has been stored.
        mSelectLang = Util.getPreferences(mContext, "Lang", "EU");

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mLogOutBtn = (ImageView) findViewById(R.id.logoutBtn);

        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        mPushMsg = findViewById(R.id.push_msg);
        ePayMsg = findViewById(R.id.epay_msg);
        eAttendanceMsg = findViewById(R.id.eattendance_msg);

        mPushMsg.setOnClickListener(this);
        ePayMsg.setOnClickListener(this);
        eAttendanceMsg.setOnClickListener(this);

        // The first tab loads only with a connection; otherwise the container stays empty until a
        // tab is tapped.
        if(Util.checkInterNet(this)) {
            mCurrentFragmentIndex = 0;
            fragmentReplace(mCurrentFragmentIndex);
        }
    }

    public void fragmentReplace(int nIndex) {
        Fragment fragment = getFragment(nIndex);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.message_fragment, fragment);
        // Each switch adds a back stack entry, but onKeyDown finishes the activity on back, so
        // these entries are never popped by the back key.
        transaction.addToBackStack(null);

        transaction.commit();
    }

    /**
     * Only 0, 1 and 2 produce a fragment; any other index returns null, so callers must stay in
     * that range.
     */
    private Fragment getFragment(int nIndex) {
        Fragment newFragment = null;

        switch (nIndex) {
            case 0:
                Log.i("MyTag", "case 0");
                newFragment = new PushMessageList();
                break;

            case 1:
                newFragment = new EPayMessageList();
                break;

            case 2:
                newFragment = new EAttendanceMessageList();
                break;

        }
        return newFragment;
    }
    protected void onResume() {
        super.onResume();

        // close action 구동을 위한 method
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);

        // Runs on every resume, so the stored count drops to 0 whenever this screen comes to the
        // front.
        Util.setPreferencesInt(mContext,"NOTICNT", 0);
        Util.sendNotiCnt(mContext, 0);
    }

    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(this, R.id.push_message_container);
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

                // Back skips the fragment back stack and closes the whole screen.
                if (loagindDialog != null) {
                    loagindDialog.dismiss();
                }

                finish();
        }
        // Consumes every key, so keys other than back are ignored here.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn :

                if (loagindDialog != null) {
                    loagindDialog.dismiss();
                }

                this.finish();
                break;
            case R.id.push_msg:
                // The selected tab gets its _a drawable and the other two their _b drawable; the
                // next two cases follow the same pattern.
                mPushMsg.setBackgroundResource(R.drawable.my_message02_a);
                ePayMsg.setBackgroundResource(R.drawable.my_message03_b);
                eAttendanceMsg.setBackgroundResource(R.drawable.my_message04_b);
                mCurrentFragmentIndex = 0;
                fragmentReplace(mCurrentFragmentIndex);
                break;

            case R.id.epay_msg:
                mPushMsg.setBackgroundResource(R.drawable.my_message02_b);
                ePayMsg.setBackgroundResource(R.drawable.my_message03_a);
                eAttendanceMsg.setBackgroundResource(R.drawable.my_message04_b);
                mCurrentFragmentIndex = 1;
                fragmentReplace(mCurrentFragmentIndex);
                break;

            case R.id.eattendance_msg:
                mPushMsg.setBackgroundResource(R.drawable.my_message02_b);
                ePayMsg.setBackgroundResource(R.drawable.my_message03_b);
                eAttendanceMsg.setBackgroundResource(R.drawable.my_message04_a);
                mCurrentFragmentIndex = 2;
                fragmentReplace(mCurrentFragmentIndex);
                break;

            case R.id.logoutBtn :
                // Clears the stored preferences but does not finish; this activity closes only
                // when closeReceiver gets a "close" broadcast.
                Util.setDeletePreferences(mContext);
                break;
            default :
                break;
        }

    }

    /**
     * Builds the managed dialog for showDialog(0), an alert showing mDialogText with a single
     * confirm button.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: return new AlertDialog.Builder(this)
                    .setMessage(mDialogText)
                    .setPositiveButton(getString(R.string.popup_btn_confurm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // removeDialog drops the cached dialog, so the next showDialog(0)
                            // rebuilds it with the current mDialogText.
                            removeDialog(0);
                        }
                    })
                    .create();
        }

        // No other dialog id is handled.
        return null;
    }
}
