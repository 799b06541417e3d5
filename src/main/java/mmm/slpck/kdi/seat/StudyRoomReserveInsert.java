/*
 * Collects a group study room reservation. The room, date, start time and display names arrive as
 * intent extras. The user picks one of four lengths (30, 60, 90 or 120, added to the start time by
 * Util.sumMin) and fills up to ten member ID fields, the first prefilled with the stored REAL_ID.
 * requestReserve checks the IDs and joins them into stuList, then setStudyRoomReserve shows a
 * progress dialog and runs SetReserveDataTask, which stores the server reply in mResult. The
 * handler reads mResult: a "0" result opens StudyRoomReservePopUp for a result, and any other
 * result shows the server message in dialog 0. Back navigation returns to StudyRoomScheduel with
 * the date, room index and scroll value this screen was opened with.
 */
package mmm.slpck.kdi.seat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.clss.ReserveResultInfo;
import mmm.slpck.kdi.seat.xml.GetXml_StudyRoom_Reserve;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class StudyRoomReserveInsert extends Activity implements View.OnClickListener
{

	private static final int RESERVE_RESULT = 0;

	private ImageView mBack;
	private ImageView mTimeSel1;
	private ImageView mTimeSel2;
	private ImageView mTimeSel3;
	private ImageView mTimeSel4;
	private ImageView mReserveReq;
	
	private TextView mLocationTextView;
	private TextView mStudyRoomNameTextView;
	private TextView mDateUseTextView;
	private TextView mStartTimeTextView;

	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mText4;
	private TextView mText5;
	private TextView mText6;
	private TextView mText7;
	private TextView mText8;
	private TextView mText9;
	private TextView mText10;
	private TextView mText11;
	
	private String mRoomNum;
	private String mRoomGB;
	private String mStartTime;
	private String mSysdate;
	private String mReal_ID;
	private String mLocation;
	private String mRoomName;
	private int mUserCount;
	private String mSelectLang;
	private String mLocationGB;
	private String mTempGB = null;
	private TextView mText12 = null;
	private ArrayList<TextView> mTextList = null;

	/**
	 * Index from 0 to 3 into mSelectTimeArr, changed through setSelectTime. For example, index 2
	 * makes the end time Util.sumMin(start, 90).
	 */
	private int mSelectTime = 0;
	private int []mSelectTimeArr = {30, 60 , 90, 120};
	/**
	 * IDs accepted so far in the current request, used to catch duplicates. It is rebuilt on each
	 * requestReserve.
	 */
	private ArrayList<String> stuArr = new ArrayList<String>();
	private Context mContext;
	/**
	 * Member IDs joined with "|", for example "A1|B2|C3". It is null when every field is blank.
	 */
	private String stuList = null;
	/**
	 * Message for dialog 0, set before each showDialog(0).
	 */
	private String mDialogText = null;
	/**
	 * When true, confirming dialog 0 also opens StudyRoomScheduel and closes this screen.
	 */
	private boolean finishCheck = false;
	private ProgressDialog loagindDialog;
	/**
	 * Server reply, written on the background thread and read by the handler. Null is treated as a
	 * timeout.
	 */
	private ReserveResultInfo mResult = null;
	private String mScrollY = null;

	private SharedPreferences preference = null;

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_rooms_reserve);

		mContext = this;
		mReal_ID = Util.getPreferences(this, "REAL_ID", "");

		// 언어설정
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");

		// Saved location code sent with the request. The LOCATION extra read below is only shown
		// as the campus name and forwarded to the popup.
		mLocationGB = Util.getPreferences(mContext, "LOCATION", "1");

		// 정보 전달 받음
		mRoomNum = getIntent().getExtras().getString("ROOMNUM"); // 방번호
		// Each extra is read through getExtras(), so the launching intent must carry a bundle.
		// SYSDATE and STARTTIME must also be present for the formatting below.
		mRoomGB = getIntent().getExtras().getString("ROOMGB"); // 열람실id
		mStartTime = getIntent().getExtras().getString("STARTTIME"); // 시간
		mSysdate = getIntent().getExtras().getString("SYSDATE"); // 날
		mScrollY = getIntent().getExtras().getString("SCROLLY");
		mLocation = getIntent().getExtras().getString("LOCATION"); // 위치
		mRoomName = getIntent().getExtras().getString("ROOMNAME"); // 열람실명

		// id값 대입
		mLocationTextView = (TextView) findViewById(R.id.insert_campus_name);
		mStudyRoomNameTextView = (TextView) findViewById(R.id.insert_room_name);
		mDateUseTextView = (TextView) findViewById(R.id.insert_select_date);
		mStartTimeTextView = (TextView) findViewById(R.id.insert_start_time);

		mLocationTextView.setText(mLocation);
		mStudyRoomNameTextView.setText(mRoomName);
		Log.i("MIN", "mSysdate : " + mSysdate);
		// SYSDATE needs at least 8 characters. For example, "12345678" is shown as "1234.56.78".
		String tempSysdate = mSysdate.substring(0, 4) + "."
				+ mSysdate.substring(4, 6) + "." + mSysdate.substring(6, 8);
		Log.i("MIN", "tempSysdate : " + tempSysdate);
		mDateUseTextView.setText(tempSysdate);
		// STARTTIME needs at least 4 characters. For example, "0930" is shown as "09:30".
		String tempStartTime = mStartTime.substring(0, 2) + ":"
				+ mStartTime.substring(2, 4);
		mStartTimeTextView.setText(tempStartTime);

		// The ten member fields, in order. requestReserve walks this list, so the list order sets
		// the order of IDs in stuList.
		mTextList = new ArrayList<TextView>();
		mText1 = (TextView)findViewById(R.id.reserve_text_1);
		mText2 = (TextView)findViewById(R.id.reserve_text_2);
		mText3 = (TextView)findViewById(R.id.reserve_text_3);
		mText4 = (TextView)findViewById(R.id.reserve_text_4);
		mText5 = (TextView)findViewById(R.id.reserve_text_5);
		mText6 = (TextView)findViewById(R.id.reserve_text_6);
		mText7 = (TextView)findViewById(R.id.reserve_text_7);
		mText8 = (TextView)findViewById(R.id.reserve_text_8);
		mText9 = (TextView)findViewById(R.id.reserve_text_9);
		mText10 = (TextView)findViewById(R.id.reserve_text_10);

		mTextList.add(mText1);
		mTextList.add(mText2);
		mTextList.add(mText3);
		mTextList.add(mText4);
		mTextList.add(mText5);
		mTextList.add(mText6);
		mTextList.add(mText7);
		mTextList.add(mText8);
		mTextList.add(mText9);
		mTextList.add(mText10);
		mText1.setText(mReal_ID);

		mTimeSel1 = (ImageView)findViewById(R.id.reserve_time_sel1_btn);
		mTimeSel2 = (ImageView)findViewById(R.id.reserve_time_sel2_btn);
		mTimeSel3 = (ImageView)findViewById(R.id.reserve_time_sel3_btn);
		mTimeSel4 = (ImageView)findViewById(R.id.reserve_time_sel4_btn);

		mReserveReq = (ImageView)findViewById(R.id.reserve_request_btn);
		mBack = (ImageView)findViewById(R.id.back_btn);

		mReserveReq.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mTimeSel1.setOnClickListener(this);
		mTimeSel2.setOnClickListener(this);
		mTimeSel3.setOnClickListener(this);
		mTimeSel4.setOnClickListener(this);

		// Starts with the first length selected so that mSelectTime and the button images agree.
		setSelectTime(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close");
		registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.sroom_reserve_container);
		
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	/**
	 * Gives the chosen button its _click image and resets the other three to plain images. An
	 * index outside 0–3 changes mSelectTime but no image.
	 */
	private void setSelectTime(int index){
		mSelectTime = index;
		Log.i("MIN", "mSelectTime : " + mSelectTime);
		if(index == 0){
			mTimeSel1.setBackgroundResource(R.drawable.group_study_24_click);
			mTimeSel2.setBackgroundResource(R.drawable.group_study_20);
			mTimeSel3.setBackgroundResource(R.drawable.group_study_21);
			mTimeSel4.setBackgroundResource(R.drawable.group_study_22);
		}else if(index == 1){
			mTimeSel1.setBackgroundResource(R.drawable.group_study_24);
			mTimeSel2.setBackgroundResource(R.drawable.group_study_20_click);
			mTimeSel3.setBackgroundResource(R.drawable.group_study_21);
			mTimeSel4.setBackgroundResource(R.drawable.group_study_22);
		}else if(index == 2){
			mTimeSel1.setBackgroundResource(R.drawable.group_study_24);
			mTimeSel2.setBackgroundResource(R.drawable.group_study_20);
			mTimeSel3.setBackgroundResource(R.drawable.group_study_21_click);
			mTimeSel4.setBackgroundResource(R.drawable.group_study_22);
			
		}else if(index == 3){
			mTimeSel1.setBackgroundResource(R.drawable.group_study_24);
			mTimeSel2.setBackgroundResource(R.drawable.group_study_20);
			mTimeSel3.setBackgroundResource(R.drawable.group_study_21);
			mTimeSel4.setBackgroundResource(R.drawable.group_study_22_click);
			
		}
	}

	/* 신청탭 */
	private void requestReserve() 
	{
		// Resets stuArr, mUserCount and stuList on each tap so an earlier attempt leaves nothing
		// behind.
		String stuId = null;
		
		stuArr = new ArrayList<String>();
		mUserCount = 0;
		stuList = null;
		
		// 빈 칸은 건너뛰고, 나머지 학번은 "|"로 이어 붙임
		for(int i = 0; i < mTextList.size(); i++)
		{
			// All spaces are removed, so " a 1 " counts as "a1", and a field of only spaces counts
			// as blank.
			stuId = mTextList.get(i).getText().toString().replace(" ", "");
			if(stuId.equals(""))
			{
				Log.i("MIN", "null : " + i);
			}
			else
			{
				// A repeated ID stops the request with the duplicate message before any network
				// call.
				if(stuArr.contains(stuId))
				{
					mDialogText = getString(R.string.login_fail_dup);
					showDialog(0);
					return;
				}
				else
				{

					// Only ASCII letters and digits pass. For example, "ab-12" fails and shows the
					// bad-character message.
					if (Pattern.matches("^[a-zA-Z0-9]*$", stuId)) {
						mUserCount ++;
						stuArr.add(stuId);
						if (stuList == null)
						{
							stuList = stuId;
						}
						else
						{
							stuList = stuList + "|" + stuId;
						}
					} else {
						mDialogText = getString(R.string.login_fail_char);
						showDialog(0);

						return;
					}
				}
			}
		}

		// The request goes out only when Util.checkInterNet passes. If all fields were blank,
		// stuList is still null at this point.
		if (Util.checkInterNet(this)) {
			setStudyRoomReserve();
		}
	}

	/*************************************************
	 * 예약신청 quest
	 *************************************************/
	private void setStudyRoomReserve() {
		// The dialog is cancelable; the handler dismisses it when the reply arrives.
		loagindDialog = ProgressDialog.show(StudyRoomReserveInsert.this, "",
				getString(R.string.dialog_text_loading), true, true);

		new SetReserveDataTask().execute();

	}

	/*************************************************
	 * 서버 전송 그룹 예약
	 *************************************************/
	private class SetReserveDataTask extends
	AsyncTask<String, Void, ReserveResultInfo> {

		/**
		 * Reads fields set on the UI thread before execute: room, date, stuList, start time and
		 * location. The end time is the start plus mSelectTimeArr[mSelectTime] via Util.sumMin, so
		 * index 1 adds 60.
		 */
		@Override
		protected ReserveResultInfo doInBackground(String... params) {
			// 그룹 예약 정보 가져오기
			GetXml_StudyRoom_Reserve mXml = new GetXml_StudyRoom_Reserve(mRoomNum, mSysdate, stuList, mStartTime, Util.sumMin(mStartTime, mSelectTimeArr[mSelectTime]), mSelectLang, mLocationGB);
			// The reply is kept in the field because the handler reads mResult, not the task's
			// return value.
			mResult = mXml.start();
			return mResult;
		}

		protected void onPostExecute(ReserveResultInfo mRoomInfo) {

			try {
				// Moves the result handling onto the handler; the argument above is not used.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	/*************************************************
	 * 메시지핸들러
	 *************************************************/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}

			// A null reply means the request produced nothing and is reported through
			// Util.socketTimeout.
			if (mResult == null) {
				Util.socketTimeout(mContext);
			} else {

				// "0" means accepted. The popup receives the reservation details plus the date,
				// room index and scroll value it needs to return to the schedule. Request code 0
				// brings its answer back to onActivityResult.
				if (mResult.getResult().equals("0")) {
					Intent intent = new Intent(mContext, StudyRoomReservePopUp.class);
					intent.putExtra("resDate", mResult.getResDate());
					intent.putExtra("resUseTime", mResult.getResUseTime());
					intent.putExtra("resRoomInfo", mResult.getResRoomInfo());
					intent.putExtra("resUserId", mResult.getResUserId());
					intent.putExtra("resCampus", mLocation);
					intent.putExtra("SYSDATE", mSysdate);
					intent.putExtra("ROOMGB", mRoomGB);
					intent.putExtra("SCROLLY", mScrollY);
					intent.putExtra("RESERVENO", mResult.getResReserveNo());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	    startActivityForResult(intent, 0);

				} else {

					// Any other result code shows the server's message in dialog 0.
					mDialogText = mResult.getResultMsg();
					showDialog(0);
				}
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 0:
			// Only a RESULT_OK answer to request 0 is handled. A "data" value of 0 closes this
			// screen, and any other count keeps it open. The break sits inside the else, so a
			// non-OK result falls through to default, which also just breaks.
			if (resultCode != RESULT_OK) 
			{

			} 
			else 
			{
				Bundle bundle = intent.getExtras();
				int cnt = bundle.getInt("data");
				if(cnt == 0){
					finish();
				}else{
					Log.i("MIN", "stuList : " + stuList);
				}
				
				break;

			}

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Dialog 0 is the only one built, and it takes mDialogText as it stands when the
			// dialog is created.
			return new AlertDialog.Builder(this)
			.setMessage(mDialogText)
			.setPositiveButton(
					getString(R.string.popup_btn_confurm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (finishCheck) {
								Intent intent = new Intent(mContext, StudyRoomScheduel.class);
								intent.putExtra("SYSDATE", mSysdate);
								intent.putExtra("ROOMGB", mRoomGB);
								intent.putExtra("SCROLLY", mScrollY);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	    startActivity(intent);
								finish();
							}
							dialog.dismiss();
							// Removing the dialog drops the cached instance, so the next
							// showDialog(0) builds a new one with the current message.
							removeDialog(id);
						}
					}).create();

		}

		// Ids other than 0 get no dialog.
		return null;
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) 
		{
		// The four length buttons map to indices 0 to 3 of mSelectTimeArr.
		case R.id.reserve_time_sel1_btn:
			setSelectTime(0);
			break;
			
		case R.id.reserve_time_sel2_btn:
			setSelectTime(1);
			break;
			
		case R.id.reserve_time_sel3_btn:
			setSelectTime(2);
			break;
			
		case R.id.reserve_time_sel4_btn:
			setSelectTime(3);
			break;

		case R.id.back_btn:
			if (loagindDialog != null) 
			{
				loagindDialog.dismiss();
			}
			// Returns to the schedule with the same SYSDATE, ROOMGB and SCROLLY this screen
			// received.
			Intent intent = new Intent(mContext, StudyRoomScheduel.class);
			intent.putExtra("SYSDATE", mSysdate);
			intent.putExtra("ROOMGB", mRoomGB);
			intent.putExtra("SCROLLY", mScrollY);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;


		// Validation and sending start only from this button.
		case R.id.reserve_request_btn:
			requestReserve();
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key follows the same path as the back button. Every key, back or not, is
		// reported as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			if (loagindDialog != null) 
			{
				loagindDialog.dismiss();
			}
			
			Intent intent = new Intent(mContext, StudyRoomScheduel.class);
			intent.putExtra("SYSDATE", mSysdate);
			intent.putExtra("ROOMGB", mRoomGB);
			intent.putExtra("SCROLLY", mScrollY);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
		return true;
	}

}
