/*
 * Shows a screen of image buttons that open outside reading services: each tap checks connectivity
 * or installation, then launches another app by package name, opens a web page, or offers the
 * app's store page when it is missing. Clicks from all buttons go through one onClick switch, and
 * most app buttons share appConnect, whose integer flag chooses between a plain launch and a
 * custom-scheme link that carries the user's stored ID. onCreate reads the language and ID from
 * preferences into static fields, and appConnect later reads the ID from there.
 */
package mmm.slpck.kdi.reading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

/**
 * Class Name  : Reading.java
 * Description : Reading > Reading Activity
 *
 */
public class Reading extends Activity implements View.OnClickListener {

	/**
	 * Static, so it holds whichever instance last ran onCreate; the dialog and launch code use it
	 * as their context.
	 */
	private static Context mContext;
	private static String mSelectLang, mReal_ID;

	/**
	 * View 선언.
	 */
	private ImageView mBackBtn;
	private ImageView mLogOutBtn;
	private ImageView mPressReaderAPP;
	private ImageView mPressReaderWeb;
	private ImageView mMoazine;
	private ImageView mZinio = null;
	private ImageView mYes24;
	private ImageView mFlipster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading);
		mContext = this;

		mSelectLang = Util.getPreferences(this, "Lang", "EU");
		// Defaults to an empty string when no ID is saved, and appConnect then encodes that empty
		// value into the link.
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
		/**
		 * View 선언.
		 */
		mPressReaderAPP = (ImageView) findViewById(R.id.pressreader_app);
		mPressReaderWeb = (ImageView) findViewById(R.id.pressreader_web);
		mMoazine = (ImageView) findViewById(R.id.moazine);
		mZinio = (ImageView) findViewById(R.id.zinio);
		mYes24 = (ImageView) findViewById(R.id.yes24);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		
		mLogOutBtn = (ImageView) findViewById(R.id.logoutBtn);
		mLogOutBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		
		mPressReaderAPP.setOnClickListener(this);
		mPressReaderWeb.setOnClickListener(this);
		mMoazine.setOnClickListener(this);
		mYes24.setOnClickListener(this);
		mZinio.setOnClickListener(this);
		
	}

	/**
	 * View Binding 초기화.
	 */
	@Override
	protected void onDestroy() {
		// Releases the views under the layout's root container before the superclass tears down
		// the activity.
		ViewUnbindHelper.unbindReferences(this, R.id.reading_container);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoutBtn:
			// Deletes the saved preferences through the shared helper, then closes this screen.
			Util.setDeletePreferences(mContext);
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.pressreader_app:

			// Each network-dependent button checks connectivity first, and without a connection
			// the tap does nothing in this method.
			if (Util.checkInterNet(this)) {
				// Flag 1 starts the installed package through its launcher intent rather than
				// through the custom-scheme link.
				appConnect(1, "com.newspaperdirect.pressreader.android");
			}

			break;
		case R.id.pressreader_web:
			if (Util.checkInterNet(this)) {
				// Opens the web page in whatever app handles ACTION_VIEW for an http URI; no
				// install check applies on this path.
				Uri uri = Uri.parse("http://www.pressreader.com/");
				Intent myWeblink = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(myWeblink);
			}

			break;
		case R.id.moazine:
			// This button checks installation without checking connectivity, and it shows its
			// install prompt here instead of calling appConnect.
			if (Util.isPackageInstalled(mContext, "com.moazine.b2b.library")) {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.moazine.b2b.library");

				mContext.startActivity(intent);
			} else {
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.app_install))
						.setPositiveButton(
								getString(R.string.popup_btn_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										removeDialog(0);
										// The market: scheme asks the device's store app to open
										// the listing for this package.
										Uri uri = Uri
												.parse("market://details?id=com.moazine.b2b.library");

										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(it);

									}
								})
						.setNegativeButton(
								getString(R.string.popup_btn_no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										removeDialog(0);
									}
								}).create().show();
			}

			break;
		case R.id.zinio:
			if (Util.checkInterNet(this)) {
				appConnect(1, "com.moazine.b2b.zinio");
			}
			break;
		
		case R.id.yes24:
			if (Util.checkInterNet(this)) {
				// Flag 0 is the only path that builds the custom-scheme link containing the user's
				// encoded ID.
				appConnect(0, "com.incube.newepub");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches the default handling; Back is the only key
		// that does anything, and it closes the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}

	/**
	 * @Project : kdi 
	 * @Method  : appConnect.java  
	 * @description : 전자도서관접속 / 예스이 페이퍼 접속
	 */
	private void appConnect(int flag, final String url) {
		// The url parameter is a package name, not a web address: it is the package checked here
		// and also the target of the store link below.
		boolean appChk = Util.isPackageInstalled(mContext, url);

		Log.i("MIN", "appChk : " + appChk);

		if (appChk) {
			if (flag == 0) {
				// NO_WRAP keeps the Base64 output on one line, so no newline enters the query
				// string; for an ID of "abc" the value becomes "YWJj".
				String mid = Base64.encodeToString(mReal_ID.getBytes(),
						Base64.NO_WRAP);
				String lid = mid;
				String tid = Base64.encodeToString("B2B_U_KDI".getBytes(),
						Base64.NO_WRAP);
				// user_id and user_pw both receive the same encoded ID, and the remaining
				// parameters are sent empty.
				String scheme = "yes24lib-newphone://?lib_id=" + tid
						+ "&user_id=" + mid + "&user_pw=" + lid
						+ "&ebook_id=&license_id=&rtn_url=";
				Log.i("MIN", "scheme : yes24lib-newphone");

				mContext.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(scheme));
				// Limiting the intent to this package means only that app receives the link, even
				// if others register the same scheme.
				intent.setPackage(url);
				mContext.startActivity(intent);
			} else {
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(url);
				startActivity(intent);
			}

		} else {
			// A missing package gets the same install prompt as the inline one in onClick, with
			// the store URI built from the package name.
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.app_install))
					.setPositiveButton(getString(R.string.popup_btn_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									removeDialog(0);
									Uri uri = Uri.parse("market://details?id="
											+ url);

									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);

								}
							})
					.setNegativeButton(getString(R.string.popup_btn_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									removeDialog(0);
								}
							}).create().show();
		}
	}

}
