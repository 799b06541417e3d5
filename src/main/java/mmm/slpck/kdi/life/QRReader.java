/*
 * Scans a QR code and registers attendance from it. onCreate starts a scan through
 * BarcodeActivity. onActivityResult checks the scanned text's prefix and the network, and
 * registerAttend splits the rest into room and seat. wifi_check then confirms Wi-Fi is on and fine
 * location is granted, asking for the permission when needed. GetWIFICheckTask reads the access
 * point data and sends the registration off the main thread, storing the reply in mResultInfo, and
 * the handler turns that reply into a dialog that closes the screen once confirmed.
 */
package mmm.slpck.kdi.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.xml.GetXmlRegisterClass;
import mmm.slpck.kdi.main.BarcodeActivity;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class QRReader extends Activity  {

		/**
		 * Raw scanned text; registerAttend later overwrites it with only the part after the
		 * prefix.
		 */
		String contents;
		
		private Context mContext = null;

		String mDialogText;
		
		/**
		 * Student id read from preferences in onCreate, defaulting to an empty string, and sent
		 * as-is in the registration.
		 */
		String mSTUDENT_ID;
		private String[] wifi_params;
		String wifi_ip;
		String room_name;
		String seat_no;
		
		WifiManager wifimanager;
		ResultInfo mResultInfo;
		private ResultInfo mResult;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mContext = this;
			mSTUDENT_ID = Util.getPreferences(QRReader.this, "REAL_ID", "");
			
			wifi_params = new String[2];
			
			// The scan result comes back through onActivityResult, and the capture screen is kept
			// in one orientation.
			IntentIntegrator integrator = new IntentIntegrator(QRReader.this);
			integrator.setCaptureActivity(BarcodeActivity.class);
			integrator.setOrientationLocked(true);
			integrator.initiateScan();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			if(resultCode == Activity.RESULT_OK) {
				
				// handle scan result
				contents = intent.getStringExtra("SCAN_RESULT");
				Log.i("MIN", "result: " + contents);
				// Only codes with this attendance prefix go on. Registration runs only when
				// Util.checkInterNet reports a connection; otherwise this method does nothing more
				// and the activity stays open.
				if(contents.startsWith("KDI SCHOOL E-ATTENDANCE")) {
					/* 네트워크 연결 체크 */
					if (Util.checkInterNet(mContext)) {
						registerAttend();
					}
					
				}
				else {
					mDialogText = "Wrong QR Code. Please try again.";
					showDialog(0);
				}

			}
			else if(resultCode == Activity.RESULT_CANCELED) {
				
				// handle cancel
				finish();
			}
		   
		    // A result code other than OK or CANCELED reaches only this call and leaves the
		    // activity open.
		    super.onActivityResult(requestCode, resultCode, intent);
		}
		
		/**
		 * Drops 24 characters, the 23-character prefix plus one separator, and expects room-seat
		 * after them. For example, "KDI SCHOOL E-ATTENDANCE R101-12" leaves "R101-12", which gives
		 * room "R101" and seat "12".
		 */
		private void registerAttend() {

			// QR 접두어를 제거한 뒤 강의실 이름과 좌석 번호를 분리
			contents = contents.substring(24);
			String[] seat = contents.split("-");
			room_name = seat[0];
			seat_no = seat[1];
			
			Log.i("MyTag", "room_name: " + room_name);
			Log.i("MyTag", "seat_no: " + seat_no);
				// The Wi-Fi check decides whether the registration is sent now, after a permission
				// grant, or not at all.
				wifi_check();
		}
		
		/**
		 * Request code 1 matches the one passed in wifi_check. A denied request, or a cancelled
		 * one with empty results, sends nothing and leaves the activity open.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// The location grant goes on with the registration of the scanned code.
			if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new GetWIFICheckTask().execute();
			}
		}

		/**
		 * Builds the dialogs for showDialog, so mDialogText must be set before the call. Id 0
		 * finishes the activity on confirm; id 1 only dismisses. Both remove themselves so the
		 * next showDialog rebuilds them with fresh text instead of reusing the cached message.
		 * Other ids yield null.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
			
			String strDialogOK 			= getString(R.string.popup_btn_confurm);
			String strDialogRegistre    = getString(R.string.popup_btn_ok);
			String strDialogCancle      = getString(R.string.popup_btn_no);

			switch (id) {

				case 0:
					return new AlertDialog.Builder(QRReader.this).setMessage(mDialogText)
						.setPositiveButton(strDialogOK, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								removeDialog(0);
								finish();
							}
						}).create();
					
				case 1:
					return new AlertDialog.Builder(QRReader.this).setMessage(mDialogText)
						.setPositiveButton(strDialogOK, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								removeDialog(1);
							}
						}).create();
			}
			return null;
		}
		
		
		
		/**
		 * Dismissed by the handler whenever it is not null.
		 */
		private ProgressDialog loagindDialog;
		@SuppressWarnings("deprecation")
		public void wifi_check(){
			//  와이파이 정보 얻기. 
			wifimanager = (WifiManager) this.getApplicationContext().getSystemService(
													Context.WIFI_SERVICE);
			// WiFi 체크
			if(!wifimanager.isWifiEnabled()){
				// Without Wi-Fi enabled, dialog 0 shows this message and closes the screen once
				// confirmed.
				mDialogText = "Please connect with Wi-Fi";
				showDialog(0);
			}
			else {
				// Reading access point details needs the fine location permission at runtime. When
				// it is missing, the answer arrives in onRequestPermissionsResult with code 1,
				// which starts the same task.
				if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						1);
				}
				else { // 권한 획득. 정상적으로 WiFi 정보를 가져옴
					new GetWIFICheckTask().execute();
				}
			}
		}
		
		/**
		 * QR code Scan 시 WiFi 정보를 가져 오는 AsyncTask
		 */
		private class GetWIFICheckTask extends AsyncTask<String, Void, ResultInfo> {

			protected ResultInfo doInBackground(String... params) {

				// Index 0 is used as the access point IP and index 1 as its BSSID. Both go into
				// the registration along with the student id, room and seat.
				wifi_params = Util.ap_List_check(mContext);
				wifi_ip = wifi_params[0];
				String wifi_bssid = wifi_params[1];

				GetXmlRegisterClass getXmlRegisterClass = new GetXmlRegisterClass(mSTUDENT_ID, 
				                                                room_name,	
				                                                seat_no, 
				                                                wifi_ip, 
				                                                wifi_bssid);
				// The reply is also kept in the field because the handler reads mResultInfo rather
				// than the task's result parameter.
				mResultInfo = getXmlRegisterClass.start();

				return mResultInfo;
			}

			protected void onPostExecute(ResultInfo result) {

				try {
					// onPostExecute runs on the main thread; message 1 hands the stored reply to
					// the handler.
					handler.sendEmptyMessage(1);

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
		
	    /**
	     * Built in a field initializer with the no-argument constructor, so it binds to the looper
	     * of the thread that constructs the activity.
	     */
	    private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if(loagindDialog != null) {
				loagindDialog.dismiss();
			}

			if(msg.what == 0) {
				
				if(mResult == null) {
					Util.socketTimeout(mContext);
				}
				else {
				
					mDialogText = mResult.getResultMsg();
					
					if(mResult.getResult().equals("0")) {
						showDialog(0);
					}
					else {
						showDialog(0);
					}
				}
			}
			
			else if (msg.what == 1) {
				// Null means no reply came back and is shown as a socket timeout. An empty result
				// code shows nothing and leaves the screen open. Any other code shows the server's
				// message in dialog 0, which closes the screen on confirm.
				if(mResultInfo == null) {
					Util.socketTimeout(mContext);
					Log.i("MyTag","Socket timeout");
				}
				else if(mResultInfo.getResult().equals("")) {
					
				}
				else {
					
					mDialogText = mResultInfo.getResultMsg();
					
					showDialog(0);
				}
			}
		}
	};

}
