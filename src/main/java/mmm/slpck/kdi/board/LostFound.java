/*
 * Hosts a lost-and-found screen that switches between a list fragment and a brief fragment inside
 * R.id.lf_fragment, and shows a write button only to admins. When online, onCreate starts
 * GetStatusTask and shows the list fragment at once. The task fetches the "LOST_FOUND_ADMIN"
 * category through GetXmlCategory into mLostFoundInfo and posts message 0. The handler then
 * compares the stored REAL_ID with each entry's code name and makes mWriteNewBtn visible on a
 * match. The two tab buttons swap their backgrounds, record mCurrentFragmentIndex and call
 * fragmentReplace. onResume rebuilds the brief fragment whenever it is the current one.
 */
package mmm.slpck.kdi.board;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.board.xml.GetXmlCategory;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class LostFound extends FragmentActivity implements View.OnClickListener{

    private ProgressDialog      loagindDialog;

    private String              mReal_ID                    = "";
    private Context             mContext;
    private ImageView           mBackBtn;
    private ImageView           mLogoutBtn                  = null;
    private ImageView           mListFragmentBtn;
    private ImageView           mBriefFragmentBtn;
    /**
     * 0 selects LostFoundListFragment and 1 selects LostFoundBriefFragment in getFragment. These
     * are the only two values assigned.
     */
    private int                 mCurrentFragmentIndex       = 0;
    private ArrayList<LostFoundInfo>  mLostFoundInfo;
    ImageView mWriteNewBtn;
    /**
     * Set only by the handler's match loop. Once true, it stays true for the life of this
     * activity.
     */
    boolean isAdmin = false;

    // Handler (Start)
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (loagindDialog != null)
                loagindDialog.dismiss();

            if(msg.what == 0){
                // A null list means the category fetch returned nothing, and it is reported
                // through Util.socketTimeout. An empty list simply leaves isAdmin false.
                if(mLostFoundInfo != null){
                    Log.i("MyTag", "my_id: "+mReal_ID);


                    // Only the stored id is trimmed. For example, a REAL_ID of " abc " matches an
                    // entry whose code name is exactly "abc", but not one stored as " abc". The
                    // loop stops at the first match.
                    for(int i=0; i<mLostFoundInfo.size(); i++) {
                        if(mReal_ID.trim().equals(mLostFoundInfo.get(i).getCode_name())) {
                            Log.i("MyTag", "id: "+mLostFoundInfo.get(i).getCode_name());
                            isAdmin = true;
                            break;
                        }
                    }

                    // The button is never hidden here, so for non-admins its visibility is
                    // whatever the layout declares.
                    if(isAdmin)
                        mWriteNewBtn.setVisibility(View.VISIBLE);
                }else{
                    Util.socketTimeout(mContext);
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost_found);
        mContext = this;

        mReal_ID        = Util.getPreferences(this, "REAL_ID", "");

        mBackBtn                        = (ImageView) findViewById(R.id.back_btn);
        mLogoutBtn                      = (ImageView) findViewById(R.id.logoutBtn);
        mWriteNewBtn                     = (ImageView) findViewById(R.id.lf_write);

        mBackBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mWriteNewBtn.setOnClickListener(this);

        mListFragmentBtn                 = (ImageView) findViewById(R.id.lf_list_fragment_btn);
        mListFragmentBtn.setOnClickListener(this);
        mBriefFragmentBtn               = (ImageView) findViewById(R.id.lf_brief_fragment_btn);
        mBriefFragmentBtn.setOnClickListener(this);

        // isAdmin is reset before the fetch so the write button depends only on this activity's
        // own status check.
        isAdmin = false;

        if(Util.checkInterNet(this)) {
            getStatus();
            // The fragment is shown without waiting for the admin check, so the list and the
            // status fetch load in parallel.
            mCurrentFragmentIndex = 0;
            fragmentReplace(mCurrentFragmentIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, when the index is still 0, so it does not
        // replace a fragment again then. After the brief tab has been chosen, each return to this
        // screen, such as from LostFoundWriteNew, builds a new brief fragment.
        if(mCurrentFragmentIndex == 1)
            fragmentReplace(mCurrentFragmentIndex);
    }

    @Override
    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(this, R.id.lost_found_container);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly. Fragment transactions that fragmentReplace put on
        // the back stack are therefore not popped one by one.
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent goWrieIntent;

        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;

        case R.id.logoutBtn:
            Util.setDeletePreferences(mContext);
            break;

        case R.id.lf_write:
            goWrieIntent = new Intent(LostFound.this, LostFoundWriteNew.class);
            // The write screen receives CRUD set to "I", and CLEAR_TOP reuses an existing
            // LostFoundWriteNew in the task instead of stacking another.
            goWrieIntent.putExtra("CRUD", "I");
            goWrieIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goWrieIntent);
            break;

        case R.id.lf_list_fragment_btn:
            // The tapped tab takes the plain drawable while the other takes the _click drawable.
            // The brief case below mirrors this.
            mListFragmentBtn.setBackgroundResource(R.drawable.lost_n_found02);
            mBriefFragmentBtn.setBackgroundResource(R.drawable.lost_n_found03_click);
            mCurrentFragmentIndex = 0;
            fragmentReplace(mCurrentFragmentIndex);
            break;

        case R.id.lf_brief_fragment_btn:
            mListFragmentBtn.setBackgroundResource(R.drawable.lost_n_found02_click);
            mBriefFragmentBtn.setBackgroundResource(R.drawable.lost_n_found03);
            mCurrentFragmentIndex = 1;
            fragmentReplace(mCurrentFragmentIndex);
            break;

        default:
            break;
        }
    }

    // Fragment Change Method
    public void fragmentReplace(int fragmentIndex){
        // Fragment Change
        Fragment fragment = getFragment(fragmentIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call builds a new fragment instance, even when the same tab is tapped twice, and
        // replaces whatever is in lf_fragment.
        transaction.replace(R.id.lf_fragment, fragment);
        // Fragment 를 BackStack 에 추가
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // 해당하는 번호에 맞에 Fragment 리턴
    private Fragment getFragment(int idx) {
        // Stays null for any index other than 0 or 1. Only those two indices are passed in this
        // class.
        Fragment newFragment = null;
        switch (idx) {
        case 0:
            newFragment = new LostFoundListFragment();
            break;
        case 1:
            newFragment = new LostFoundBriefFragment();
            break;
        default:
            break;
        }
        return newFragment;
    }

    private void getStatus() {
        // The dialog is cancelable, so the user can dismiss it before the handler does. The fetch
        // continues either way.
        loagindDialog   = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);

        new GetStatusTask().execute();
    }

    private class GetStatusTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {
        @Override
        protected ArrayList<LostFoundInfo> doInBackground(String... params) {
            // The "LOST_FOUND_ADMIN" category supplies the code names that the handler matches
            // against REAL_ID to decide admin status.
            GetXmlCategory getXmlCategory = new GetXmlCategory("LOST_FOUND_ADMIN");
            mLostFoundInfo = getXmlCategory.start();
            return mLostFoundInfo;
        }
        @Override
        protected void onPostExecute(ArrayList<LostFoundInfo> data) {
            try{
                // The handler reads mLostFoundInfo, which holds the same list as data. The
                // IllegalStateException catch keeps a failed post from crashing the callback.
                handler.sendEmptyMessage(0);
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
