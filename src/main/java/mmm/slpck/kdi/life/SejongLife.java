/*
 * Shows a server web page in a full-screen WebView with back and logout buttons, and closes itself
 * on a "close" broadcast. onCreate wipes the WebView's cache, history and form data, sets zoom and
 * wide-viewport scaling, and loads the ktxBusInfo page with caching off. onResume registers the
 * close receiver and onDestroy unregisters it after unbinding the container's views.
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

public class SejongLife extends Activity implements View.OnClickListener {

	private String mRoomGB = null;
	private ImageView mBackBtn;
	private ImageView mLogoutBtn = null;
	private TextView mTitleText = null;
	private String mRoomName;
	private String mRoomNo;
	private Parcelable mScrollY = null;
	private Context mContext = null;

	private String mSelectLang = null;

	private String mReal_ID;

	private String mParam1;
	private String mParam2;
	private String mParam3 = null;

	private ResultInfo mResult = null;
	private String mDialogText = "";
	private WebView browser;
	private ProgressDialog loagindDialog;

	NotificationManager notiM;
	Notification noti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.seat_map);
		mContext = this;

		mReal_ID = Util.getPreferences(SejongLife.this, "REAL_ID", "");

		mSelectLang = Util.getPreferences(mContext, "Lang",
				"EU");

		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);

		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);

		browser = (WebView) findViewById(R.id.seat_map);

		// 캐쉬 삭제

		browser.clearCache(true);
		browser.clearHistory();
		browser.clearFormData();
		browser.clearView();

		browser.getSettings().setBuiltInZoomControls(true);
		// Initial scale 1 together with overview mode and wide viewport starts the page zoomed out
		// to fit the screen width, with built-in zoom controls for enlarging it.
		browser.setInitialScale(1);
		browser.getSettings().setLoadWithOverviewMode(true);
		browser.getSettings().setUseWideViewPort(true);

		// 웹페이지 캐쉬(cashe) 설정: 캐쉬를 사용하지 않고 항상 네트워크에서 로드
		browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		browser.getSettings().setDefaultTextEncodingName("UTF-8");

		// With LOAD_NO_CACHE set and the cache cleared above, every visit fetches this page fresh
		// from the server.
		browser.loadUrl(Util.SERVER + "/APP_WEB/ktxBusInfo.do?traffic=0");

	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close");

		// RECEIVER_EXPORTED lets "close" broadcasts from outside the app reach the receiver as
		// well, and any such broadcast finishes this activity.
		registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.seat_map_container);
		super.onDestroy();
		// Unregistered after super.onDestroy; the matching registration happens in onResume.
		unregisterReceiver(closeReceiver);
	}
	
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Returns true for every key, so back dismisses any loading dialog and finishes the screen,
	 * while all other keys are consumed with no default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();
		}
		return true;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_btn:
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();

			break;

		case R.id.logoutBtn:

			// Logout only deletes stored preferences through Util; this screen stays open.
			Util.setDeletePreferences(mContext);

			break;

		default:

			break;
		}

	}

}
