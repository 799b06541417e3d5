/*
 * Shows the user's usage history for one of two tabs, chosen by the "type" extra ("1" or "2"), and
 * lets study-room reservations be cancelled. onCreate reads the extra and the stored login ID,
 * sets the tab's backgrounds and, when the network check passes, calls getHistoryData, whose
 * GetHistoryDataTask fetches the list off the UI thread into mHisInfo. The handler then builds the
 * adapter and restores any saved scroll position. A cancel runs canclePop, dialog 0,
 * setCancleReserve, CancleTask, canclehandler and then dialog 1, whose confirm button saves the
 * scroll state and reloads the history. The tasks and handlers pass their results through fields,
 * not through the AsyncTask result values.
 */
package mmm.slpck.kdi.seat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.adapter.MySeatHistoryAdapter;
import mmm.slpck.kdi.seat.clss.MySeatHistoryInfo;
import mmm.slpck.kdi.seat.xml.GetXml_MySeatHistory;
import mmm.slpck.kdi.seat.xml.GetXml_StudyRoom_Reserve_Cancel;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class MySeatHistory extends Activity implements View.OnClickListener{

	private String mReal_ID;
	private Context mContext;
	private MySeatHistoryAdapter mAdapter;
	private ListView mList;
	private ImageView mBackBtn;
	private LinearLayout mTop;
	private LinearLayout mBG;
	private ImageView mOkBtn = null;
	private ProgressDialog loagindDialog;
	private String mCancelType;		//취소 type 구분
	private String mCancelGB;
	/**
	 * Message for whichever dialog is built next; it must be set before showDialog, because
	 * onCreateDialog reads it only when it builds the dialog.
	 */
	private String mDialogText;		
	private String mHisType;		//tab 종류 1:열람실/ 2:스터디룸
	private ArrayList<MySeatHistoryInfo> mHisInfo;
	private String mCancelReserve_no = null;	//취소 예약번호
	private ResultInfo mCancleResult = null;	//취소시 서버에서 받아오는 통신결과값
	/**
	 * Set only by the confirm button of dialog 1, so the first load starts at the top and a reload
	 * after a cancel keeps the user's place.
	 */
	private Parcelable mScrollY = null;			//listView 스크롤 위치를 저장할 변수 취소후 돌아왔을때 스크롤 위치 보존.
	private ImageView mLogOutBtn = null;
	private String mSelectLang = null;
	private SharedPreferences preference = null;
	private String selectLang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.my_seat_history);
		
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); // 하드웨어 가속
		Util.setLocale(getBaseContext(), "en");
		
		Intent i = getIntent();	//값받아오는부분.
		Bundle extras = i.getExtras();
		// The launching intent must carry extras with a "type" string, because mHisType is later
		// compared with equals.
		mHisType = extras.getString("type");
		// An empty string is used when no ID has been stored.
		mReal_ID = Util.getPreferences(mContext, "REAL_ID","");
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
		
		mBG = (LinearLayout) findViewById(R.id.my_place_history_bg);
		mTop = (LinearLayout) findViewById(R.id.my_seat_history_top);
		mList = (ListView) findViewById(R.id.seat_history_list);
		mList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mList.setDivider(null);
		
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mOkBtn = (ImageView) findViewById(R.id.my_seat_his_ok_btn);
		
	
		mBackBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
				
		mLogOutBtn = (ImageView) findViewById(R.id.logoutBtn);
		mLogOutBtn.setOnClickListener(this);
		
		// Any exception while setting backgrounds is swallowed so onCreate continues; a type other
		// than "1" or "2" keeps the layout's default backgrounds.
		try {			
			// 열람실/스터디룸중 해당 배경 set			
			
			if (mHisType.equals("1")){
				mBG.setBackgroundResource(R.drawable.my_seat_history_01);
				mTop.setBackgroundResource(R.drawable.my_seat_history_02);
			} else if (mHisType.equals("2")){
				mBG.setBackgroundResource(R.drawable.my_seat_history_05);
				mTop.setBackgroundResource(R.drawable.my_seat_history_08);
			}
		} catch (Exception e){
		
		}
		// Without a connection no fetch starts and the list gets no adapter.
		if(Util.checkInterNet(this))
			getHistoryData();
	}
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.my_seat_history_container);
		super.onDestroy();
	}
	
	/*이용내역 데이터 받아올 쓰레드 실행 부분.*/
	private void getHistoryData() {
		// The progress dialog is indeterminate and cancelable (last argument). mHisInfo is reset
		// before the task starts and is then replaced by the task's result.
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true,true);
		mHisInfo = new ArrayList<MySeatHistoryInfo>();
		new GetHistoryDataTask().execute();
	}
	
	/*이용내역을 서버에서 받아오는 쓰레드부분*/
	private class GetHistoryDataTask extends AsyncTask<String, Void, ArrayList<MySeatHistoryInfo>> {

		@Override
		protected ArrayList<MySeatHistoryInfo> doInBackground(
				String... params) {
			GetXml_MySeatHistory mySeatHistory = new GetXml_MySeatHistory(mReal_ID,mHisType);
			// A null result means the request failed; the handler checks this field rather than
			// the task's result parameter.
			mHisInfo = mySeatHistory.start();
			return mHisInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<MySeatHistoryInfo> result) {
			try {
				// onPostExecute already runs on the UI thread; the handler processes the message
				// afterwards on that same thread.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*이용내역을 서버에서 받아오는 작업이 끝난 뒤 실행되는 핸들러로
	 * listView를 그려주는 어댑터set 부분과 로딩창을 없애주는 부분이 있다.*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			// A null list triggers the timeout notice, while an empty list still gets an adapter
			// and so shows no rows.
			if (mHisInfo == null) {
				Util.socketTimeout(mContext);
			} else {
				
				// Type "1" uses the my_seat_history_list row layout, and every other value uses
				// group_room_history_list; the type is also passed to the adapter.
				if(mHisType.equals("1")){   //열람실의 경우 mHistype과 type이 같으면 adapter에 mHistype을 전달 해당 type에 따라 listview 와 버튼이 아이템 이 해당 type에 맞게 변경되도록 분기함.
					Log.i("MIN", "mHisType : " + mHisType);
					Log.i("MIN", "mHisInfo : " + mHisInfo.size());
					mAdapter = new MySeatHistoryAdapter(mContext,R.layout.my_seat_history_list, mHisInfo,mHisType);
				} else { //스터디 룸의 경우 mHistype과 type이 다르기때문에 분기하여 스터디룸 리스트로 
					Log.i("MIN", "mHisType : " + mHisType);
					mAdapter = new MySeatHistoryAdapter(mContext,R.layout.group_room_history_list, mHisInfo,mHisType);
				}
				mList.setAdapter(mAdapter);
				
				if(mScrollY != null){	//스크롤위치 재지정 (pc홈페이지로 치면 새고침 버튼처럼 뷰의 위치 스크롤이 변하지않게 하기위함)
					mList.onRestoreInstanceState(mScrollY);
				}
			} 
		}
	};
	
	/*스터디룸 예약취소와 관련된 쓰레드부분이 있는곳.*/
	public void setCancleReserve() {
		loagindDialog = ProgressDialog.show(this, "",
				getString(R.string.dialog_text_loading), true, true);
		new CancleTask().execute();
	}

	
	//예약 취소 팝업
	public void canclePop(String group_reserve_no,String one_reserve_no,String mChoiceRoom) {
		Log.i("MIN", "reserve_id : " + one_reserve_no);
		mCancelType = mChoiceRoom;
		mCancelReserve_no = group_reserve_no;
		mDialogText = getString(R.string.popup_title_cancel);
		showDialog(0);
		
	}

	//예약 취소시 서버와 통신하여 결과값을 받아오는 쓰레드부분
	private class CancleTask extends AsyncTask<String, Void, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			// Reads mCancelReserve_no as set by canclePop and sends the stored language code.
			GetXml_StudyRoom_Reserve_Cancel mCancleXml = new GetXml_StudyRoom_Reserve_Cancel(mReal_ID, mCancelReserve_no, mSelectLang);
			mCancleResult = mCancleXml.start();
			return mCancleResult;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				canclehandler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Handler canclehandler = new Handler() { //스터디룸 예약을 취소후 핸들러로 성공/실패시에 다이얼로그의 출력을 위함. 이후 다이얼로그의 확인버튼을 누르면 예약내역을 재조회하여 화면을 구성
		@Override
		public void handleMessage(Message msg) {
			// setCancleReserve assigns loagindDialog before it starts this task, so the dialog
			// exists here.
			loagindDialog.dismiss(); 
			mDialogText = mCancleResult.getResultMsg();
			showDialog(1);
			Log.i("test","mCancleResult : "+mCancleResult.getResultMsg());			
		}
	};

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		String ok = getString(R.string.popup_btn_ok);
		String confurm = getString(R.string.popup_btn_confurm);
		

		switch (id) {
		case 0: //예약 취소 다이얼로그
			return new AlertDialog.Builder(MySeatHistory.this)
					.setMessage(mDialogText)
					.setPositiveButton(ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Only on the study-room tab ("2") does OK start the cancel;
									// on other tabs it just closes the dialog.
									if(mHisType.equals("2"))
										setCancleReserve();
									dialog.dismiss();
									// removeDialog drops the cached dialog, so the next
									// showDialog(0) rebuilds it with the current mDialogText.
									removeDialog(0);
								}
							})
					.setNegativeButton(getString(R.string.popup_btn_no),
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									removeDialog(0);
								}
							}).create();

			case 1:  //예약 취소후 결과 출력용 다이얼로그
				return new AlertDialog.Builder(MySeatHistory.this)
						.setMessage(mDialogText)
						.setPositiveButton(confurm,new DialogInterface.OnClickListener() { 												
									public void onClick(DialogInterface dialog,int which) {
										/*mListView를 재 구성하는 부분 스크롤 위치는 재 조정*/
										mScrollY = mList.onSaveInstanceState();							
										getHistoryData();
										dialog.dismiss();
										removeDialog(1);
									}
								}).create();		
		}
		return null;
	}

	/**
	 * Returns true for every key, so all key events stop here; only Back acts, closing any loading
	 * dialog and finishing.
	 */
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

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_btn :
		// Back and OK share the same path: close the loading dialog if there is one, then finish.
		case R.id.my_seat_his_ok_btn: 
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			this.finish();
			break;
		case R.id.logoutBtn: //로그아웃 버튼
			// Clears stored preferences but does not finish this screen.
			Util.setDeletePreferences(mContext);
			break;
		}		
	}
}
