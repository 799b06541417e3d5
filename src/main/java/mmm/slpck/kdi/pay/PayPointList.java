/*
 * Hosts a two-tab screen that swaps fragments in the pay_fragment container: tab 0 shows
 * PayPointListView and tab 1 shows PayPointChargeList. mCurrentFragmentIndex is the shared state.
 * Each tab click sets it, then setTab redraws the two tab buttons and fragmentReplace commits a
 * fresh fragment for that index.
 */
package mmm.slpck.kdi.pay;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class PayPointList extends FragmentActivity implements  View.OnClickListener{

	private Context mContext;
	private ImageView mPurchase,mCharge,mBackBtn,mLogOutBtn;
	private int mCurrentFragmentIndex =0;
	private static final int MAX_INDEX = 2;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_view);
		mContext = this;
		mCurrentFragmentIndex =0;
		// The first fragment is committed before the views are looked up; setTab, which needs
		// mPurchase and mCharge, is called only after they are bound.
		fragmentReplace(mCurrentFragmentIndex);
		mPurchase = (ImageView)findViewById(R.id.purchase);
		mCharge = (ImageView)findViewById(R.id.charge);
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogOutBtn = (ImageView)findViewById(R.id.logoutBtn);
		
		mLogOutBtn.setOnClickListener( this);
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

	public void fragmentReplace(int index) {
		Fragment newFragment = getFragment(index);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace always adds a new instance, so clicking the tab already shown rebuilds that
		// fragment and reruns its loading.
		transaction.replace(R.id.pay_fragment, newFragment);
		transaction.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}

		return true;
	}

	/**
	 * Maps a tab index to a new fragment; any index other than 0 or 1 yields null, which
	 * fragmentReplace passes straight to replace.
	 */
	private Fragment getFragment(int idx) {
		Fragment newFragment = null;
		switch (idx) {
		case 0:
			newFragment = new PayPointListView();
			break;
		case 1:
			newFragment = new PayPointChargeList();
			break;
		default:
			break;
		}
		return newFragment;
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case  R.id.purchase : mCurrentFragmentIndex = 0; setTab();fragmentReplace(mCurrentFragmentIndex);break;
		 case  R.id.charge : mCurrentFragmentIndex = 1; setTab();fragmentReplace(mCurrentFragmentIndex);break;
		 case  R.id.back_btn : finish(); break;
		 case  R.id.logoutBtn : Util.setDeletePreferences(mContext); finish(); break;
		 }
		 
	}
	
	private void setTab() {
		Log.i("SH","Index : "+Integer.toString(mCurrentFragmentIndex));
		// Index 0 gives purchase e_pay02 and charge e_pay03_click; any other index swaps to
		// e_pay02_click and e_pay03.
		if(mCurrentFragmentIndex ==0 ){
			mPurchase.setBackgroundResource(R.drawable.e_pay02);
			mCharge.setBackgroundResource(R.drawable.e_pay03_click);
		}
		else{
			mPurchase.setBackgroundResource(R.drawable.e_pay02_click);
			mCharge.setBackgroundResource(R.drawable.e_pay03);
		}
	}

}
