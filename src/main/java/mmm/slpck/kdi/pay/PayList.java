/*
 * Hosts two tabs of payment history and switches between them. The tab index in
 * mCurrentFragmentIndex picks the fragment: 0 gives PayListView and 1 gives PayMonthView, which
 * fragmentReplace swaps into the pay_fragment container. Tapping the purchase or charge image sets
 * the index, repaints both tab images through setTab, then replaces the fragment. Back, the back
 * button and logout close the activity.
 */
package mmm.slpck.kdi.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class PayList extends FragmentActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView mLogOutBtn, mBackBtn;
    private ImageView mPurchase, mCharge;
    /**
     * Holds 0 or 1; setTab and getFragment both read it, so it must be set before either is
     * called.
     */
    private int mCurrentFragmentIndex = 0;

    private static final int MAX_INDEX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_view);
        mContext = this;

        mCurrentFragmentIndex = 0;
        // fragmentReplace touches no view fields, so it can run before the findViewById calls
        // below; setTab needs the tab images and is called last.
        fragmentReplace(mCurrentFragmentIndex);

        mPurchase = (ImageView)findViewById(R.id.purchase);
        mCharge = (ImageView)findViewById(R.id.charge);
        mBackBtn = (ImageView)findViewById(R.id.back_btn);
        mLogOutBtn = (ImageView)findViewById(R.id.logoutBtn);

        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mPurchase.setOnClickListener(this);
        mCharge.setOnClickListener(this);

        setTab();
    }

    @Override
    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(this, R.id.pay_container);
        super.onDestroy();
    }

    /**
     * Builds a new fragment for the index each time, so switching tabs discards the old fragment
     * and its data is fetched again in the new one's onCreateView. commit() schedules the replace;
     * it is applied later on the main thread.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {
        Fragment newFragment = null;
        newFragment = getFragment(reqNewFragmentIndex);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pay_fragment, newFragment);
        transaction.commit();
    }
    @Override
    public boolean onKeyDown(int nKeyCode, KeyEvent event) {
        if (nKeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.purchase:
                mCurrentFragmentIndex = 0;
                setTab();
                fragmentReplace(mCurrentFragmentIndex);
                break;
            case R.id.charge:
                mCurrentFragmentIndex = 1;
                setTab();
                fragmentReplace(mCurrentFragmentIndex);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.logoutBtn:
                // Logout calls Util.setDeletePreferences before finishing this activity.
                Util.setDeletePreferences(mContext);
                finish();
                break;
        }
    }

    /**
     * Only 0 and 1 map to a fragment; any other index returns null, which fragmentReplace passes
     * straight to replace.
     */
    private Fragment getFragment(int idx) {
        Fragment newFragment = null;

        switch (idx) {
            case 0:
                newFragment = new PayListView();
                break;
            case 1:
                newFragment = new PayMonthView();
                break;
            default:
                break;
        }
        return newFragment;
    }

    private void setTab() {
        // Index 0 puts e_pay02 on purchase and e_pay16_click on charge; any other index uses
        // e_pay02_click and e_pay16, so each tab image swaps its drawable when the index changes.
        if (mCurrentFragmentIndex == 0) {
            mPurchase.setBackgroundResource(R.drawable.e_pay02);
            mCharge.setBackgroundResource(R.drawable.e_pay16_click);
        } else {
            mPurchase.setBackgroundResource(R.drawable.e_pay02_click);
            mCharge.setBackgroundResource(R.drawable.e_pay16);
        }
    }
}
