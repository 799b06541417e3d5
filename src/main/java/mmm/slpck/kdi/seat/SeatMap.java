/*
 * Shows a server-rendered seat map for one reading room in a WebView and lets the user request a
 * seat. onCreate reads ROOM_NO and the stored ID and language, sets up the WebView with JavaScript
 * on and caching off, and loads seatMap.do for that room. The page calls back through
 * JavaScriptIntroExtention, registered as "mobile". setSeat stores the chosen room and seat and
 * posts dialog 0, whose OK starts GetUserDataTask; the handler then shows the server's message in
 * dialog 1, whose confirm reloads the map. A "close" broadcast finishes the screen.
 */
package mmm.slpck.kdi.seat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.xml.GetXml_SetSeat;
import mmm.slpck.kdi.util.SslWebViewConnect;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class SeatMap extends Activity implements View.OnClickListener {

	private WebView browser;
	private String mReal_ID;
	private ImageView mBackBtn;
	private String mRoomName;
	private ProgressDialog loagindDialog;
	private String mRoomNo;
	private String mRoomGB = null;
	private ImageView mLogoutBtn = null;
	private TextView mTitleText = null;
	private Parcelable mScrollY = null;
	private Context mContext = null;
	private String mSelectLang = null;
	private String mSeatRoomName;
	private String mSeatRoomNo;
	private String mSeatNo = null;
	private ResultInfo mResult = null;
	private String mDialogText = "";
	Notification noti;
	NotificationManager notiM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_map);

		mContext = this;
		Util.setLocale(getBaseContext(), "en");
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
		// The language code, "EU" if none is stored, is sent with the seat request.
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");

		/* seatMap 진입시 필수로 들어올 값 ( roomNo: 열람실 번호 */
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The intent must carry ROOM_NO; it is appended to the map URL as is.
		mRoomNo = extras.getString("ROOM_NO");
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);

		browser = (WebView) findViewById(R.id.seat_map);
		browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		browser.setWebViewClient(new SslWebViewConnect(mContext));
		// The page reaches the inner class's @JavascriptInterface methods through a JavaScript
		// object named "mobile".
		browser.addJavascriptInterface(new JavaScriptIntroExtention(), "mobile");
		// Clearing cache, history and form data, together with LOAD_NO_CACHE below, makes each
		// load fetch current seat state from the server.
		browser.clearCache(true);
		browser.clearHistory();
		browser.clearFormData();
		browser.clearView();

		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setDisplayZoomControls(false);
		// A scale of 1 together with overview mode and a wide viewport zooms out so the whole map
		// fits the screen width at first.
		browser.setInitialScale(1);
		browser.getSettings().setLoadWithOverviewMode(true);
		browser.getSettings().setUseWideViewPort(true);
		browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		browser.getSettings().setDefaultTextEncodingName("UTF-8");
		// For example, ROOM_NO "3" loads Util.SERVER + "/mobile/seatMap.do?roomNo=3".
		browser.loadUrl(Util.SERVER + "/mobile/seatMap.do?roomNo=" + mRoomNo);
		Log.i("MyTag", "URL: " + Util.SERVER + "/mobile/seatMap.do?roomNo=" + mRoomNo);
	}

	/*
	 * close 브로드캐스트를 받으면 화면 종료
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close");
		// Registered in onResume and unregistered in onDestroy; any "close" action delivered to it
		// finishes the screen.
		registerReceiver(closeReceiver, filter, Context.RECEIVER_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.seat_map_container);
		super.onDestroy();
		// Unregisters after super.onDestroy, pairing with the registration in onResume.
		unregisterReceiver(closeReceiver);
	}

	// 뒤로 키 동작 부분.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();
			break;
		}
		return true;
	}

	/*
	 * 다이얼로그 생성 0: 좌석 배정 확인 1: 결과 메시지
	 */

	protected Dialog onCreateDialog(int id) {
		String title_roomnm_S = getString(R.string.popup_title_seatmap_text_issuingroom) + " ";
		String title_seatno_S = getString(R.string.popup_title_seatmap_text_issuingnum);
		String ok = getString(R.string.popup_btn_ok);
		String no = getString(R.string.popup_btn_no);
		String confurm = getString(R.string.popup_btn_confurm);
		String mTxtIssueing = getString(R.string.popup_btn_issue);

		switch (id) {
		case 0:
			// With mSeatRoomName "A" and mSeatNo "12", the text is "A " + room label + " 12 " + seat
			// label.
			return new AlertDialog.Builder(SeatMap.this).setMessage(mSeatRoomName + " " + title_roomnm_S + mSeatNo + " " + title_seatno_S)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// setUserSeat sends the room and seat numbers that setSeat stored
							// before this dialog was shown.
							setUserSeat();
							dialog.dismiss();
							removeDialog(0);
						}
					}).setNegativeButton(no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							removeDialog(0);
						}
					}).create();

		case 1:
			return new AlertDialog.Builder(SeatMap.this).setMessage(mDialogText)
					.setPositiveButton(confurm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Reloads the page so the map shows the seat state after the request.
							browser.reload();
							dialog.dismiss();
							removeDialog(1);
						}
					}).create();

		}
		return null;

	}

	// 좌석배정 요청 부분
	private void setUserSeat() {
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_issuing), true, true);
		new GetUserDataTask().execute();
	}

	private class GetUserDataTask extends AsyncTask<String, Void, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			// mSeatRoomNo and mSeatNo were written on the JavaScript bridge thread and are read
			// here on the task's background thread.
			GetXml_SetSeat mOneSeatReserve = new GetXml_SetSeat(mReal_ID,
					mSeatRoomNo, mSeatNo, mSelectLang);
			mResult = mOneSeatReserve.start();
			return mResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				// onPostExecute runs on the UI thread; the handler then reads mResult instead of
				// the result parameter.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	// 좌석배정 요청 후 결과 처리 부분
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			if (mResult == null) { // 통신실패
				Util.socketTimeout(mContext);
			} else { // 결과 메시지 출력
				// The server's message text, success or failure, becomes the body of dialog 1.
				mDialogText = mResult.getResultMsg();
				showDialog(1);
			}
		}
	};

	public final class JavaScriptIntroExtention {

		JavaScriptIntroExtention() {
		}

		/**
		 * Bridge calls run on a WebView thread, not the UI thread, so the dialog is posted to the
		 * WebView's UI queue instead of being shown directly.
		 */
		@JavascriptInterface
		public void setSeat(String roomName, String roomNo, String seatNo) { // 좌석을
																			// 선택했을때
			Log.i("bok", "param : " + roomName + " param2 : " + roomNo
					+ " param3 : " + seatNo);
			mSeatRoomName = roomName;
			mSeatRoomNo = roomNo;
			mSeatNo = seatNo;
			browser.post(new Runnable() {
				public void run() {
					showDialog(0); // 좌석배정 다이얼로그 show
				}
			});
		}

		@JavascriptInterface
		public void useTime(String message) { // 이용 중인 좌석 클릭
			Log.i("bok", "param : " + message);
			mSeatRoomName = message;
			mDialogText = message;
			browser.post(new Runnable() {
				public void run() {
					showDialog(1);
				}
			});
		}

		@JavascriptInterface
		public void setSeatFail() { // 좌석배정실패했을때
			// Shows a fixed failure text in dialog 1; the page decides when to call this.
			mDialogText = getString(R.string.popup_title_seatmap_fail);
			browser.post(new Runnable() {
				public void run() {
					showDialog(1);
				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// 로딩창을 닫은 후 화면 finish
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();
			break;
		case R.id.logoutBtn: // 로그아웃 버튼
			// Clears stored preferences but leaves this screen open.
			Util.setDeletePreferences(mContext);
			break;
		}
	}
}
