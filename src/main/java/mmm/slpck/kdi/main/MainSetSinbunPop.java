/*
 * Shows a two-choice popup that opens the course screen the user picks. Choice "1", the default,
 * goes to MyCourseListView, and choice "2" goes to ProfCourseList. The two select buttons set
 * mSelVal and swap their highlighted images, and the confirm button starts the chosen activity and
 * closes the popup. A broadcast with the action "close" also closes it.
 */
package mmm.slpck.kdi.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.MyCourseListView;
import mmm.slpck.kdi.attendance.ProfCourseList;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class MainSetSinbunPop extends Activity  implements View.OnClickListener{
	
	private ImageView mConfirmBtn;
	private ImageView mClassSelBtn;
	private ImageView mCASelBtn = null;

	private Context mContext				= null;
	private String mSelectLang				= null;
	
	private String mReal_ID;
	/**
	 * Current choice, "1" or "2". onCreate sets "1", so confirming without a tap opens
	 * MyCourseListView.
	 */
	private String mSelVal	= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_set_sinbun);
		mContext = this;
		Util.setLocale(getBaseContext() , "en");
		mSelVal	= "1";
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
		mConfirmBtn = (ImageView)findViewById(R.id.popup_confirm);
		mClassSelBtn = (ImageView)findViewById(R.id.popup_class_sel);
		mCASelBtn = (ImageView)findViewById(R.id.popup_ca_sel);
		
		mConfirmBtn.setOnClickListener(this);
		mClassSelBtn.setOnClickListener(this);
		mCASelBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Lays the platform panel style over the activity's theme each time a theme resource is
		// applied.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onDestroy; any "close" broadcast received
		// meanwhile finishes the popup.
		IntentFilter filter = new IntentFilter();
		filter.addAction("close");
		registerReceiver(closeReceiver, filter, Context.RECEIVER_EXPORTED);
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.sinbun_select_container);
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	private BroadcastReceiver closeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.popup_confirm:
			Intent setIntent = new Intent();
			// Any value other than "1" leads to ProfCourseList.
			if(mSelVal.equals("1")) setIntent.setClass(mContext, MyCourseListView.class);
			else setIntent.setClass(mContext, ProfCourseList.class);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(setIntent);
			finish();
			finish();
			break;
			
		case R.id.popup_class_sel:
			mSelVal	= "1";
			// Exactly one select button shows the highlighted image, matching the value just
			// stored in mSelVal.
			mCASelBtn.setBackgroundResource(R.drawable.professor41);
			mClassSelBtn.setBackgroundResource(R.drawable.professor41_click);
			break;
			
		case R.id.popup_ca_sel:
			mSelVal	= "2";
			mCASelBtn.setBackgroundResource(R.drawable.professor41_click);
			mClassSelBtn.setBackgroundResource(R.drawable.professor41);
			break;
		}
	}
}
