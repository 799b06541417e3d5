/*
 * Shows the user's current reading-room seat and study-room reservation, and lets them view
 * history, extend or return the seat, or cancel the reservation. Each server call runs in an
 * AsyncTask whose background step stores its result in a shared field (mMySeatInfo or
 * mResultInfo), and whose completion posts a code to one Handler: 0 redraws the screen from the
 * seat data, while 1 and 2 show the server's message in dialog 0, whose confirm button reloads the
 * data. Confirmation dialogs are managed through showDialog ids, and mContReturnChk and
 * mDialogText must be set before the dialog is built. Every onResume reloads the data and
 * registers a receiver that finishes the screen on a "close" broadcast.
 */
package mmm.slpck.kdi.seat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.clss.MySeatInfo;
import mmm.slpck.kdi.seat.xml.GetXml_MySeatLibrary;
import mmm.slpck.kdi.seat.xml.GetXml_MySeatStatus;
import mmm.slpck.kdi.seat.xml.GetXml_StudyRoom_Reserve_Cancel;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

/**
 * Class Name  : MySeat.java
 * Description : My Seat > My Seat Activity
 *
 */
public class MySeat extends Activity implements View.OnClickListener {


	
	/**
	 * View 선언.
	 */
	private TextView mLibName,mLibNo,mLibContCnt,mLibUseTime,mStudyName,mStudyGubun,mStudyStatus,mStudyUseTime,mLibUnSeat,mStudyUnSeat;
	private ImageView mLibHisBtn,mStudyHisBtn,mLibContBtn,mLibReturnBtn,mStudyCancelBtn,mBackBtn,mLogOutBtn,mCarrelHisBtn,mCarrelCancelBtn,mCarrelReturnBtn;
	/**
	 * Each request replaces this reference; the handler, the Back key and the back button dismiss
	 * it.
	 */
	private ProgressDialog loagindDialog;
	private String mReal_ID, mSelectLang, mStudyReserveId; 
	/**
	 * Written on the worker thread by GetMySeatDataTask and read on the UI thread by the handler
	 * and the dialog actions; null means nothing has loaded yet or the load failed.
	 */
	private MySeatInfo mMySeatInfo = null;
	/**
	 * mDialogText is the message for dialogs 0 and 2, and it must be set before showDialog because
	 * onCreateDialog reads it while building.
	 */
	private String mDialogText = null,mCancleCheck="";
	private Context mContext = null;
	/**
	 * The extend, return and cancel tasks share this field, so the handler reports whichever of
	 * them wrote it last.
	 */
	private ResultInfo mResultInfo = null;
	private TextView extHours;
	/**
	 * 1 means extend and 2 means return; dialog 1 reads it to pick both its message and the action
	 * its OK button runs.
	 */
	private int mContReturnChk = 0;
	
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_seat);
		mContext = this;
		
		// The locale helper gets a fixed "en" here, while the saved language read below is what
		// each request sends.
		Util.setLocale(getBaseContext(), "en");
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
		mSelectLang = Util.getPreferences(mContext, "Lang", "EU");
		/**
		 * View 선언.
		 */
		mLibHisBtn = (ImageView)findViewById(R.id.myseat_lib_his_btn);
		mStudyHisBtn = (ImageView)findViewById(R.id.myseat_studyroom_his_btn);
		mLibContBtn = (ImageView)findViewById(R.id.myseat_lib_cont_btn);
		mLibReturnBtn = (ImageView)findViewById(R.id.myseat_lib_return_btn);
		mStudyCancelBtn = (ImageView)findViewById(R.id.myseat_studyroom_cancel_btn);
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogOutBtn = (ImageView) findViewById(R.id.logoutBtn);
		mBackBtn.setOnClickListener(this);
		mLogOutBtn.setOnClickListener(this);
		mLibHisBtn.setOnClickListener(this);
		mStudyHisBtn.setOnClickListener(this);
		mLibContBtn.setOnClickListener(this);
		mLibReturnBtn.setOnClickListener(this);
		mStudyCancelBtn.setOnClickListener(this);
		
		mLibName = (TextView)findViewById(R.id.myseat_lib_name);
		mLibNo = (TextView)findViewById(R.id.myseat_lib_no);
		mLibUseTime = (TextView)findViewById(R.id.myseat_lib_use_time);
		mLibContCnt = (TextView)findViewById(R.id.myseat_lib_cont_cnt);
		
		mStudyName = (TextView)findViewById(R.id.myseat_study_name);
		mStudyGubun = (TextView)findViewById(R.id.myseat_study_gubun);
		mStudyUseTime = (TextView)findViewById(R.id.myseat_study_use_time);
		mStudyStatus = (TextView)findViewById(R.id.myseat_study_status);
		
		extHours = (TextView)findViewById(R.id.myseat_lib_ext_time);
		
		mLibUnSeat = (TextView)findViewById(R.id.myseat_lib_unseat);
		mStudyUnSeat = (TextView)findViewById(R.id.myseat_studyroom_unseat);
		
		
	}
	
	/**
	 * true means no active seat: it shows the no-seat label and hides the extend and return
	 * buttons; false reverses all three.
	 */
	private void seatStatus(boolean status ){
		if(status){
			mLibUnSeat.setVisibility(View.VISIBLE);
			mLibContBtn.setVisibility(View.GONE);
			mLibReturnBtn.setVisibility(View.GONE);
		}else{
			mLibUnSeat.setVisibility(View.GONE);
			mLibContBtn.setVisibility(View.VISIBLE);
			mLibReturnBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * true means no study-room reservation: it hides the cancel button and shows the
	 * no-reservation label; false reverses both.
	 */
	private void groupStatus(boolean status){
		if(status){
			mStudyCancelBtn.setVisibility(View.GONE);
			mStudyUnSeat.setVisibility(View.VISIBLE);
		}else{
			mStudyCancelBtn.setVisibility(View.VISIBLE);
			mStudyUnSeat.setVisibility(View.GONE);
		}
	}

	/**
	 * CLose 이벤트를 받기 위한 수신기(Reveiver) 등록 .
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter mainFilter = new IntentFilter();
		mainFilter.addAction("close");
		// RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver too. Reloading here
		// refreshes the data each time the screen comes back to the front, for example after the
		// history screen.
		registerReceiver(closeReceiver, mainFilter, Context.RECEIVER_EXPORTED);
		if (Util.checkInterNet(this)) {
			getMySeatData();
		}
	}
	
	/**
	 * View Binding 초기화 및 수신기(Reveiver) 해제 .
	 */
	@Override 
	protected void onDestroy() {
		// The views are unbound before the superclass teardown, and the close receiver is released
		// after it.
		ViewUnbindHelper.unbindReferences(this, R.id.my_seat_container);
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	/**
	 * Close 이벤트 수신기(Receiver) 선언.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The progress dialog is dismissed before finishing so that it does not outlive the
			// activity window.
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * MySeat 정보 가져오는 함수
	 */
	private void getMySeatData() {
		// The last argument makes the progress dialog cancelable by the user, which does not stop
		// the task; the handler still runs when the task completes.
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);
		new GetMySeatDataTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			finish();
			break;
		case R.id.logoutBtn:
			// Clears the stored preferences; the "close" broadcast then finishes this screen.
			Util.setDeletePreferences(mContext);
			break;
		case R.id.myseat_lib_his_btn:
			// Type "1" opens reading-room history and "2" study-room history.
			setHistoryPop("1");
			break;
		case R.id.myseat_lib_cont_btn:
			mContReturnChk = 1;
			// Removing the dialog first forces onCreateDialog to rebuild dialog 1, so its message
			// follows the mContReturnChk just set; a cached dialog would keep the old text.
			removeDialog(1);
			showDialog(1);
			break;
		case R.id.myseat_lib_return_btn:
			mContReturnChk = 2;
			removeDialog(1);
			showDialog(1);
			break;
		case R.id.myseat_studyroom_cancel_btn:
			mDialogText = getString(R.string.popup_title_cancel);
			mCancleCheck = "S";
			// Both buttons of dialog 2 remove it, so each showing is rebuilt with the current
			// mDialogText.
			showDialog(2);
			break;
		case R.id.myseat_studyroom_his_btn:
			setHistoryPop("2");
			break;
		}
	}
	
	/**
	 * Both accepted types pass their own value through as the "type" extra, and any other value
	 * starts the history screen with no extra. CLEAR_TOP reuses a history screen already in the
	 * task by clearing the activities above it.
	 */
	private void setHistoryPop(String s){
		Intent intent = new Intent(mContext, MySeatHistory.class);
		if(s.equals("1")){
			intent.putExtra("type", s);
		}else if(s.equals("2")){
			intent.putExtra("type", s);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * @Method Name  : getMySeatLibraryCont
	 * @function     : 열람실 연장 통신 
	 */
	private void getMySeatLibraryCont() {
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);		
		// The argument order (action, ID, seat no, room no, language) must match the constructor
		// call in the task. The dialog calls this only once mMySeatInfo is loaded.
		new GetContTask().execute( "CONT",mReal_ID,mMySeatInfo.getSeatNo(),mMySeatInfo.getSeatRoomNo(),mSelectLang);
		
	}
	
	/**
	 * @Method Name  : getMySeatLibraryReturn
	 * @function     : 열람실 반납 통신
	 */
	private void getMySeatLibraryReturn() {
		// Same request shape as the extend call but with the action "RETURN"; its completion posts
		// code 2 instead of 1.
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);	
		
		new GetReturnTask().execute("RETURN",mReal_ID,mMySeatInfo.getSeatNo(),mMySeatInfo.getSeatRoomNo(),mSelectLang);
		
	}
	
	/**
	 * @Method Name  : getStudyRoomReserveCancel
	 * @function     : 스터디룸 예약취소 통신
	 */
	private void getStudyRoomReserveCancel() {
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);		
		// Sends the ID, the study reservation number from the loaded seat data and the language;
		// dialog 2 checks mMySeatInfo before calling this.
		new GetStudyCancelTask().execute(mReal_ID,mMySeatInfo.getStudyReserveNo(),mSelectLang);
		
	}
	
	
	@Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
		String btn_confurm = getString(R.string.popup_btn_confurm);
		String btn_ok = getString(R.string.popup_btn_ok);
		String btn_no = getString(R.string.popup_btn_no);
		switch (id) {
			case 0:
				// Dialog 0 has only a positive button, so confirming is how the user triggers the
				// reload.
				return new AlertDialog.Builder(MySeat.this).setMessage(mDialogText)
				.setPositiveButton(btn_confurm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(0);
						if (Util.checkInterNet(mContext)) {
							getMySeatData();
						}
					}
				}).create();
			case 1:
				mDialogText = "";
				
				// Any value other than 1, including the initial 0, gives the return message.
				if(mContReturnChk == 1){
					mDialogText = getString(R.string.popup_title_renewal);
				}else{
					mDialogText = getString(R.string.popup_title_return);
				}
				return new AlertDialog.Builder(MySeat.this).setMessage(mDialogText)
				.setPositiveButton(btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Extending or returning needs the seat that the screen loaded.
						if (Util.checkInterNet(mContext) && mMySeatInfo != null) {
							if(mContReturnChk == 1){
								getMySeatLibraryCont();
							}else{
								getMySeatLibraryReturn();
							}
						}
						// The dialog is dismissed and dropped after its action starts, so the next
						// showing builds a fresh one.
						dialog.dismiss();
						removeDialog(1);
					}
				}).setNegativeButton(btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(1);
					}
				}).create();
			case 2:
				return new AlertDialog.Builder(MySeat.this).setMessage(mDialogText)
				.setPositiveButton(btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Util.checkInterNet(mContext) && mMySeatInfo != null) {
								getStudyRoomReserveCancel();
						}
						dialog.dismiss();
						removeDialog(2);
					}
				}).setNegativeButton(btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(2);
					}
				}).create();
		}
		// Ids other than 0, 1 and 2 produce no dialog.
		return null;
	}
	
	/**
	 * @Method Name  : GetStudyCancelTask
	 * @function     : 스터디룸 예약취소 Task 함수
	 */
	private class GetStudyCancelTask extends
			AsyncTask<String, Void, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			GetXml_StudyRoom_Reserve_Cancel get = new GetXml_StudyRoom_Reserve_Cancel(
					params[0], params[1], params[2]);
			// The result is stored in the shared field because the handler reads mResultInfo, not
			// the value this method returns.
			mResultInfo = get.start();
			return mResultInfo;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				// Code 1 shares its handler branch with the extend result; both show the server's
				// message.
				handler.sendEmptyMessage(1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetReturnTask extends
			AsyncTask<String, Void, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			GetXml_MySeatLibrary get = new GetXml_MySeatLibrary(
					params[0], params[1], params[2] ,params[3] ,params[4]);
			mResultInfo = get.start();
			return mResultInfo;
		}
		
		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				// Code 2 takes the return branch of the handler.
				handler.sendEmptyMessage(2);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @Method Name  : GetMySeatDataTask
	 * @function     : mySeat 정보 가져오는 Task 함수.
	 */
	private class GetMySeatDataTask extends AsyncTask<String, Void, MySeatInfo> {

		@Override
		protected MySeatInfo doInBackground(String... params) {
			GetXml_MySeatStatus get = new GetXml_MySeatStatus(mReal_ID,mSelectLang);
			// If start() returns null, the handler treats it as a failed connection and calls the
			// socket-timeout helper.
			mMySeatInfo = get.start();
			return mMySeatInfo;
		}

		@Override
		protected void onPostExecute(MySeatInfo result) {
			try {
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * @Method Name  : GetContTask
	 * @function     : 열람실 연장 정보 가져오는 Task 함수
	 */
	 private class GetContTask extends AsyncTask<String, Void, ResultInfo> {
	 
	 @Override protected ResultInfo doInBackground(String... params){
	 GetXml_MySeatLibrary get = new
	  GetXml_MySeatLibrary(params[0],params[1],params[2] ,params[3] ,params[4]); 
	 mResultInfo = get.start();
	  return mResultInfo; }
	  
	  
	  @Override
	  protected void onPostExecute(ResultInfo result) { 
	  try {
		  // Posts code 1, the same code the cancel task posts.
		  handler.sendEmptyMessage(1);
	  } catch(IllegalStateException e) { e.printStackTrace(); } }
	  
	  }

	 
	/**
	 * @Method Name  : handler
	 * @function     : View 갱신 및 ProgressDialog Dismiss 관련 UI Handler 객체
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the finishing check, so it never outlives a closed
			// screen.
			if (loagindDialog != null) {
				loagindDialog.dismiss();
			}
			// A screen closed while its request ran shows nothing.
			if (isFinishing()) return;

			String libName = "";
			String studyName = "", studyUseTime = "", studyStatus = "";
			// mysetinfo를 가져와 handler를 sendMessage함수를 콜한 후 기능
			if (msg.what == 0) {
				if (mMySeatInfo == null) { // socket connection fail
					Util.socketTimeout(mContext);
				} else {
					// "0" means an active seat; any other result string is shown as is in the
					// no-seat label, and the seat fields are cleared.
					if(mMySeatInfo.getSeatResult().equals("0")){
						mLibContCnt.setText(mMySeatInfo.getSeatUserContCnt());
						String useTime = mMySeatInfo.getSeatUseTime();
						libName = mMySeatInfo.getSeatRoomName();
						mLibName.setText(libName);
						mLibNo.setText(mMySeatInfo.getSeatNo());
						extHours.setText(mMySeatInfo.getSeatContTime());
						mLibUseTime.setText(useTime);
						mLibUnSeat.setText("");
						seatStatus(false);
					}else{
						mLibName.setText("");
						mLibNo.setText("");
						mLibUseTime.setText("");
						mLibContCnt.setText("");
						extHours.setText("");
						mLibUnSeat.setText(mMySeatInfo.getSeatResult());
						
						seatStatus(true);
					}
					if(mMySeatInfo.getStudyResult().equals("0")){
						studyName = mMySeatInfo.getStudyRoomName();
						mStudyName.setText(studyName);
						mStudyGubun.setText(mMySeatInfo.getStudyGubun());
						studyUseTime = mMySeatInfo.getStudyUseTime();
						mStudyUseTime.setText(studyUseTime);
						Log.i("MIN", "reserveStat : "+mMySeatInfo.getStudyReserveStat());
						groupStatus(false);
						// Reserve status "7" shows the occupied label and hides the cancel button,
						// overriding the visibility groupStatus(false) just set; any other status
						// shows the reserved label and keeps cancel available.
						if(mMySeatInfo.getStudyReserveStat().equals("7")){
							mStudyCancelBtn.setVisibility(View.GONE);
							studyStatus = getString(R.string.seat_occupied);
						}else{
							mStudyCancelBtn.setVisibility(View.VISIBLE);
							studyStatus = getString(R.string.seat_reserved);
						}
						
						mStudyStatus.setText(studyStatus);
						mStudyUnSeat.setText("");
					}else{
						mStudyName.setText("");
						mStudyGubun.setText("");
						mStudyUseTime.setText("");
						mStudyStatus.setText("");
						mStudyUnSeat.setText(mMySeatInfo.getStudyResult());
						groupStatus(true);
					}
				}
			} else if(msg.what == 1){ // 열람실 연장 / 스터디룸 예약취소
				// Both changes end in dialog 0, whose confirm button reloads the seat data so the
				// screen reflects the change.
				if(mResultInfo == null){ // socket connection fail
					Util.socketTimeout(mContext);
				}else{
					mDialogText = mResultInfo.getResultMsg();
					// Removing dialog 0 before showing it makes it rebuild with the new server
					// message.
					removeDialog(0);
					showDialog(0);
				}
			} else if(msg.what == 2){ // 열람실 반납
				if(mResultInfo == null){ // socket connection fail
					Util.socketTimeout(mContext);
				}else{
					mDialogText = mResultInfo.getResultMsg();
					// Same as the branch above: removing dialog 0 first rebuilds it with the
					// return result's message.
					removeDialog(0);
					showDialog(0);
				}
			}
			
			
		}
	};
	
	

}
