/*
 * Hosts a two-tab search screen that swaps MaterialsDetailBorrowView (index 0, user-ID tab) and
 * MaterialsDetailMaterialsView (index 1, material tab) into the meterials_fragment container.
 * mCurrentFragmentIndex is the shared state: a tab click sets it, then setTab repaints both tab
 * images from it and fragmentReplace puts a fresh fragment for it. The fragments call showDialog
 * on this activity when their search field is empty, and onCreateDialog builds the matching
 * message box. Back and logout both close the activity, logout after calling
 * Util.setDeletePreferences.
 */
package mmm.slpck.kdi.materials;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class MaterialsDetail extends FragmentActivity implements View.OnClickListener{

    /**
     * Holds this activity once onCreate runs; the logout call and every dialog builder use it.
     */
    private Context mContext = null;

    /**
     * Message of the dialog built most recently; each case of onCreateDialog overwrites it before
     * building.
     */
    private String mDialogText = "";

    /**
     * 0 means the user-ID tab and borrow fragment, 1 the material tab and fragment; setTab and
     * getFragment both read it.
     */
    private int mCurrentFragmentIndex = 0;

    private ImageView mBackBtn = null;
    private ImageView mLogoutBtn = null;
    private ImageView mMaterialSearch = null;
    private ImageView mUserIdSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materials_detail);

        mContext = this;

        mCurrentFragmentIndex = 0;
        fragmentReplace(mCurrentFragmentIndex);

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mLogoutBtn = (ImageView) findViewById(R.id.logout_btn);
        mUserIdSearch = (ImageView) findViewById(R.id.search_userid);
        mMaterialSearch = (ImageView) findViewById(R.id.search_material);

        mBackBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mUserIdSearch.setOnClickListener(this);
        mMaterialSearch.setOnClickListener(this);

        // setTab touches the tab image views, so it must run after they are looked up above; with
        // index 0 it paints the user-ID tab's images.
        setTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.logout_btn:
                // Logout differs from back only by this call, made with the activity context
                // before the screen closes.
                Util.setDeletePreferences(mContext);
                finish();
                break;
            case R.id.search_material:
                // The index is set first because setTab and fragmentReplace both read it; pressing
                // the tab already shown still builds a new fragment, so the old one's search
                // results are dropped.
                mCurrentFragmentIndex = 1;
                setTab();

                fragmentReplace(mCurrentFragmentIndex);
                break;
            case R.id.search_userid:
                mCurrentFragmentIndex = 0;
                setTab();

                fragmentReplace(mCurrentFragmentIndex);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                mDialogText = "Please enter a user ID.";
                return new AlertDialog.Builder(mContext).setMessage(
                        mDialogText).setPositiveButton("confirm",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                removeDialog(0);
                            }
                        }).create();
            case 1:
                mDialogText = "Please enter a user ID.";
                return new AlertDialog.Builder(mContext).setMessage(
                        mDialogText).setPositiveButton("confirm",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                removeDialog(1);
                            }
                        }).create();
            case 2:
                mDialogText = "Please enter a material ID.";
                return new AlertDialog.Builder(mContext).setMessage(
                        mDialogText).setPositiveButton("confirm",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                removeDialog(2);
                            }
                        }).create();

        }
        // Any id other than 0, 1 or 2 yields no dialog.
        return null;
    }

    /**
     * Builds a new fragment for the index and replaces whatever sits in the container; commit only
     * schedules the change, which the fragment manager applies later on the main thread.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {
        Fragment newFragment = getFragment(reqNewFragmentIndex);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // replace fragment
        transaction.replace(R.id.meterials_fragment, newFragment);

        // Commit the transaction
        transaction.commit();
    }

    /**
     * Maps 0 to a new borrow fragment and 1 to a new materials fragment; every other index returns
     * null.
     */
    private Fragment getFragment(int idx) {
        Fragment newFragment = null;

        switch (idx) {
            case 0:
                newFragment = new MaterialsDetailBorrowView();
                break;
            case 1:
                newFragment = new MaterialsDetailMaterialsView();
                break;
            default:
                break;
        }

        return newFragment;
    }

    /**
     * Index 0 gives the user-ID button materials06_b and the material button materials07_a; any
     * other index gives 06_a and 07_b, so exactly one button carries the _b image.
     */
    private void setTab() {
        if (this.mCurrentFragmentIndex == 0) {
            mUserIdSearch.setBackgroundResource(R.drawable.materials06_b);
            mMaterialSearch.setBackgroundResource(R.drawable.materials07_a);
        } else {
            mUserIdSearch.setBackgroundResource(R.drawable.materials06_a);
            mMaterialSearch.setBackgroundResource(R.drawable.materials07_b);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the views under meterials_detail_container still
        // exist, handing them with this activity to ViewUnbindHelper.
        ViewUnbindHelper.unbindReferences(this, R.id.meterials_detail_container);
        super.onDestroy();
    }
}
