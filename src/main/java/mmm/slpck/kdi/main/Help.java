/*
 * Shows the server's help page in a WebView, reusing the seat_map layout, with back and logout
 * buttons. Unlike SejongLife, it enables JavaScript, installs SslWebViewConnect as the
 * WebViewClient and forces the English locale in onCreate. A "close" broadcast, registered in
 * onResume and unregistered in onDestroy, finishes it.
 */
package mmm.slpck.kdi.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.SslWebViewConnect;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class Help extends Activity implements View.OnClickListener {

	private ImageView mBackBtn;
	private ImageView mLogoutBtn = null;

	private Context mContext = null;

	private String mSelectLang = null;

	
	private String mReal_ID;
	private WebView browser;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.seat_map);
		mContext = this;

		// English is applied on every creation, whatever the stored Lang preference holds.
		Util.setLocale(getBaseContext(), "en");
		
		mReal_ID = Util.getPreferences(Help.this, "REAL_ID", "");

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
		
		// SSL 접속 처리용 WebViewClient
		browser.setWebViewClient(new SslWebViewConnect(mContext));
		
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.setInitialScale(1);
		browser.getSettings().setLoadWithOverviewMode(true);
		browser.getSettings().setUseWideViewPort(true);

		// 웹페이지 캐쉬(cashe) 설정: 캐쉬를 사용하지 않고 항상 네트워크에서 로드
		browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		browser.getSettings().setDefaultTextEncodingName("UTF-8");

		// Caching is off and the cache was cleared above, so each visit fetches the help page from
		// the server.
		browser.loadUrl(Util.SERVER + "/APP_WEB/help.do");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close");

		// Exported, so a "close" broadcast from outside the app also finishes this screen.
		registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.seat_map_container);
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	

	/**
	 * Consumes every key; only back has an effect, finishing the activity without the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_btn:

			finish();

			break;

		case R.id.logoutBtn:

			// Deletes stored preferences but leaves the help screen open.
			Util.setDeletePreferences(mContext);

			break;

		default:

			break;
		}

	}

}
