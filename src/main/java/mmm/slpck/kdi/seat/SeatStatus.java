/*
 * Shows the library's current seat status as two lists, reading rooms and group study rooms, both
 * filled from one server request. Each onResume registers a "close" receiver and, if the network
 * check passes, calls setLocation. setLocation saves the location preference and starts
 * GetRoomDataTask behind a progress dialog. The task stores its result in the shared mSeatInfo
 * field, and the handler reads that field to dismiss the dialog and build both adapters. Tapping a
 * reading room opens SeatMap with its room number; tapping a study room opens StudyRoomScheduel
 * with its room index.
 */
package mmm.slpck.kdi.seat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.adapter.StatusRoomAdapter;
import mmm.slpck.kdi.seat.adapter.StatusStudyRoomAdapter;
import mmm.slpck.kdi.seat.clss.SeatInfo;
import mmm.slpck.kdi.seat.clss.SeatStatusInfo;
import mmm.slpck.kdi.seat.xml.GetXml_SeatStatus;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class SeatStatus extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext = null;
	private ListView mRoomList = null;
	private ListView mStudyRoomList = null;

	/**
	 * Result of the last GetRoomDataTask. It is written on the background thread and read by the
	 * handler and by onItemClick, and stays null until a load returns data.
	 */
	private SeatStatusInfo mSeatInfo = null;
	private StatusRoomAdapter mStatusRoomAdapter = null;
	private StatusStudyRoomAdapter mStatusStudyRoomAdapter = null;
	/**
	 * Location code passed to GetXml_SeatStatus and saved by setLocation.
	 */
	private String mLocation = "";
	private String mSelectLang;

	private ArrayList<SeatInfo> mRoomInfo;
	private ArrayList<SeatInfo> mStudyRoomInfo;

	private ImageView mBackBtn;
	private ImageView mLogoutBtn;
	private ImageView mMySeatBtn;
	ImageView mRefreshBtn = null;

	/**
	 * Loading dialog for the current request. It stays non-null after it is dismissed, so later
	 * dismiss calls may hit a dialog that is already closed.
	 */
	private ProgressDialog loagindDialog;

	/**
	 * Finishes this screen when a "close" broadcast arrives. It is registered in onResume and
	 * removed in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat__assignment);
		mContext = this;
		mLocation = Util.getPreferences(SeatStatus.this, "LOCATION", "1");

		// 언어설정
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
		// 현재좌석 배정 좌석과 열람실 정보 리스트리스트
		mRoomList = (ListView) findViewById(R.id.status_room_list);
		mRoomList.setOnItemClickListener(this);
		mRoomList.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
		mRoomList.setDivider(null);

		// 마이페이지 그룹열람실 리스트
		mStudyRoomList = (ListView) findViewById(R.id.status_sroom_list);
		mStudyRoomList.setOnItemClickListener(this);
		mStudyRoomList.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
		mStudyRoomList.setDivider(null);

		mRefreshBtn = (ImageView) findViewById(R.id.status_refresh);
		mRefreshBtn.setOnClickListener(this);

		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);
		mMySeatBtn = (ImageView) findViewById(R.id.status_myseat_btn);

		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mMySeatBtn.setOnClickListener(this);

		// Replaces the value read from LOCATION above, so the first onResume loads and saves
		// location "1".
		mLocation = "1";
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close");
		// Listens for the "close" action, which logout relies on to end this screen. Registration
		// is repeated on every resume.
		registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);

		// 네트워크연결 확인
		if (Util.checkInterNet(this))
			setLocation(mLocation);
	}

	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.seat_assignment_container);

		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any loading dialog before finishing so the dialog does not outlive the
		// activity. Every key, back or not, is reported as handled by the true return.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();

		}
		return true;
	}

	/**
	 * 도서관 1,2관
	 */
	private void setLocation(String location) {
		// Any value other than "1" is saved as "2". For example, setLocation("3") keeps mLocation
		// as "3" but stores "2". Each call also starts a fresh load.
		mLocation = location;
		// 설정값저장

		if (location.equals("1")) {
			Util.setPreferences(mContext, "LOCATION", "1");
		} else {
			Util.setPreferences(mContext, "LOCATION", "2");
		}

		getRoomData();

	}

	private void getRoomData() {
		// The last argument makes the dialog cancelable, so the user can close it while the task
		// runs. The handler dismisses it again when the result arrives.
		loagindDialog = ProgressDialog.show(SeatStatus.this, "",
				getString(R.string.dialog_text_getdata), true, true);
		// 좌석 어싸인 - 그룹
		// 그룹 열람실 정보
		new GetRoomDataTask().execute("1");

	}

	/*************************************************
	 * 현재좌석현황 조회
	 *************************************************/
	private class GetRoomDataTask extends
			AsyncTask<String, Void, SeatStatusInfo> {

		/**
		 * Runs off the UI thread. The parsed result goes into mSeatInfo for the handler, and a
		 * null result is later reported as a timeout.
		 */
		@Override
		protected SeatStatusInfo doInBackground(String... params) {
			// 현재좌석 배정 좌석과 열람실 정보 가져오기
			GetXml_SeatStatus mXml = new GetXml_SeatStatus(mLocation,
					mSelectLang);
			mSeatInfo = mXml.start();
			return mSeatInfo;
		}

		protected void onPostExecute(SeatStatusInfo mRoomInfo) {

			try {
				// Hands control to the handler instead of touching views here. The task's return
				// value is not used, because the handler reads mSeatInfo.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	/*************************************************
	 * 메시지 핸들러
	 *************************************************/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}

			// Null means no data came back, which is reported through Util.socketTimeout.
			// Otherwise both lists get new adapters on every load, replacing the previous ones.
			if (mSeatInfo == null) {
				Util.socketTimeout(mContext);
			} else {
				mStatusRoomAdapter = new StatusRoomAdapter(SeatStatus.this,
						R.layout.personal_seats_list,
						mSeatInfo.getSeatStatus());
				mRoomList.setAdapter(mStatusRoomAdapter);
				mStatusStudyRoomAdapter = new StatusStudyRoomAdapter(
						SeatStatus.this, R.layout. group_rooms_list,
						mSeatInfo.getStudyStatus());
				mStudyRoomList.setAdapter(mStatusStudyRoomAdapter);

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Log.i("MIN", "arg0 : " + parent.getId());
		Log.i("MIN", "id : 2131296938");
		Log.i("MIN", "arg1 : " + view.getId());
		// Both lists share this listener, so the parent's id decides which screen opens.
		switch (parent.getId()) {
		case R.id.status_room_list:
			// Position indexes the same getSeatStatus() list given to the room adapter, so rows
			// and entries line up.
			String roomNo = mSeatInfo.getSeatStatus().get(position).getRoomNo();

			Intent intent1 = new Intent(mContext, SeatMap.class);
			intent1.putExtra("ROOM_NO", roomNo);
			// CLEAR_TOP brings an existing SeatMap in the task forward and removes the activities
			// above it.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent1);
	    	break;
		
		// Study room rows map by position into getStudyStatus(), and that entry's room index is
		// sent as ROOMGB.
		case  R.id.status_sroom_list:
			Log.i("MIN", "arg2 : " +  position);
			Log.i("MIN", "arg3 : " +  rowId);
			Log.i("MIN", "index : " + mSeatInfo.getStudyStatus().get(position).getsRoomIndex());
			Intent intent = new Intent(mContext, StudyRoomScheduel.class);
        	intent.putExtra("ROOMGB", mSeatInfo.getStudyStatus().get(position).getsRoomIndex());
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
		}
	}

	

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_btn:
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();
			break;

		case R.id.logoutBtn:
			// Clears stored preferences; the "close" broadcast then finishes this screen.
			Util.setDeletePreferences(mContext);
			break;
		case R.id.status_refresh:
			// Refresh reloads with the current location. This also saves the preference again and
			// shows a new loading dialog.
			setLocation(mLocation);
			break;


		case R.id.status_myseat_btn:
			Intent intent = new Intent(mContext, MySeat.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
