/*
 * Checks out books through their NFC-V tags against the ready-for-check-out list passed in the
 * intent. While the screen is in front, foreground dispatch hands NfcV tags to onNewIntent. That
 * starts GetTagInfoTask, which fetches by UID the hex command to send to the tag. Handler message
 * 1 runs run() on a new thread: it reads the accession number from the tag, matches it against the
 * list, sends the command and, on a 00 reply, starts GetBorrowsTask to record the loan. Message 2
 * removes the book; workers report through the handler so dialogs open on the main thread.
 */
package mmm.slpck.kdi.materials;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.materials.adapter.BorrowListAdapter;
import mmm.slpck.kdi.materials.clss.BorrowsInfo;
import mmm.slpck.kdi.materials.clss.BorrowsListInfo;
import mmm.slpck.kdi.materials.clss.TagInfo;
import mmm.slpck.kdi.materials.xml.GetXml_Borrowing;
import mmm.slpck.kdi.materials.xml.GetXml_TagSecure;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class MaterialsBorrowNfc extends Activity implements View.OnClickListener, Runnable {

	/**
	 * Read from stored preferences and sent with the tag UID to the server.
	 */
	private String mReal_ID = "";
	private String mUserID;
	private String mBookID = "";
	/**
	 * Passed unchanged to the tag lookup.
	 */
	private String mSetting = "OFF";

	private NfcAdapter mNfcAdapter;
	/**
	 * UID bytes of the last tag seen; set in onNewIntent and hex-encoded for the server.
	 */
	private byte[] mTagID;
	private NfcV mTag;
	private PendingIntent pendingIntent;

	private String[][] mTechLists;
	private IntentFilter[] mNdefExchangeFilters;
	/**
	 * Set to this activity so the handler can run run() on a fresh thread once the tag lookup
	 * returns.
	 */
	private Runnable mRunnable = null;
	private Thread myThread = null;
	private ImageView mLogoutBtn;
	private ImageView mBackBtn;
	private TagInfo mRFIDCode;
	private BorrowsInfo mBorrowInfo;
	private int mBorrowVal;
	private String mUserNM = "";
	private Context mContext = null;
	private TextView mName;
	private TextView mIDNumber;
	private TextView mBookTitle;
	private String mDialogText;
	private String mToastText;

	private ArrayList<BorrowsListInfo> mBorrowsListResult = null;

	private ListView mBorrowList;
	private BorrowListAdapter mBorrowListAdapter = null;

	/**
	 * Holds the latest tag reply; each transceive replaces it.
	 */
	private byte[] pageBuffer = new byte[2048];

	/**
	 * Parts of an 8-byte UID as split by UID(): six bytes, then one, then one.
	 */
	private byte[] mICMManufacturerSerialNumber;
	private byte[] mMfgCode;
	private byte[] mEOF;

	private Tag tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materials_nfc);
		mContext = this;

		mReal_ID = Util.getPreferences(this, "REAL_ID", "");
		Bundle bundle = getIntent().getExtras();
		mUserID = bundle.getString("USER_ID");
		mUserNM = bundle.getString("USER_NAME");
		// Strips every '*' from the passed user ID before it is sent to the server.
		mUserID = mUserID.replaceAll("[*]","");
		// This list backs the adapter, so entries removed from it later also disappear from the
		// list view.
		mBorrowsListResult = (ArrayList<BorrowsListInfo>) getIntent().getSerializableExtra("booklist");
		
		mContext = this;
		mBackBtn = (ImageView)  findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView)  findViewById(R.id.logout_btn);
		mBorrowList = (ListView)  findViewById(R.id.borrow_list);
		
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mBorrowListAdapter = new BorrowListAdapter(mContext, R.layout.borrow_listview,mBorrowsListResult);
		mBorrowList.setAdapter(mBorrowListAdapter);

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without an NFC adapter the dialog is shown and setup stops; onResume and onPause then
		// skip dispatch because the adapter is null.
		if (mNfcAdapter == null) {
			mDialogText = "This phone is not NFC enable.";
			showDialog(0);
			return;
		}

		// If NFC is present but off, dialog 1 offers the settings screen, and setup continues so
		// dispatch works once NFC is on.
		if (!mNfcAdapter.isEnabled()) {
			showDialog(1);
		}

		// From Android 12 a PendingIntent must state its mutability; it is made mutable so the
		// system can add the tag extras to the delivered intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(
					this, 0, new Intent(this,getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(
					this, 0, new Intent(this,getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					PendingIntent.FLAG_UPDATE_CURRENT);
		}


		// Only tags offering NfcV are requested for dispatch.
		mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			ndef.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) { }
		mNdefExchangeFilters = new IntentFilter[] { ndef };

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNfcAdapter != null)
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, mTechLists);
	}


	@Override
	public void onPause() {
		super.onPause();
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	public void onNewIntent(Intent intent) {

		Tag tag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		mTag = NfcV.get(tag);
		// The UID is read later by GetTagInfoTask and the NfcV handle by the worker thread.
		mTagID = tag.getId();
		
		mRunnable = this;
		new GetTagInfoTask().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.logout_btn:
			Util.setDeletePreferences(mContext);
			break;

		}
	}

	@Override
	public void run() {

		try {
			// Errors from connect are ignored; run() goes on to setSecure either way.
			mTag.connect();
		} catch (IOException e) {
		}

		setSecure();

	}
	
	private void setSecure() {

		try {	
			borrowRequest();
			
			// mBookID stays empty when the tag's number matched no listed book or the tag read
			// threw IOException.
			if(mBookID.equals("")){
				mDialogText = "The book is not on the \"Ready for check-out\" list.";
				mBookID = "";
				// Called on the worker thread; the handler belongs to the main thread, so the
				// dialog is shown there.
				handler.sendEmptyMessage(0);
			} else {
				// The server's hex string becomes the raw command. BigInteger.toByteArray drops
				// leading zero bytes and adds a 00 byte when the top bit is set, e.g. "2201" gives
				// {0x22, 0x01} but "A0" gives {0x00, 0xA0}.
				BigInteger bi = new BigInteger(mRFIDCode.getTagSecure(),16);
				byte[] secure = bi.toByteArray();
				pageBuffer = mTag.transceive(secure);
				String errorFlag = getHexString(pageBuffer);
				// Only a one-byte 00 reply records the loan; any other reply is a failed check-out.
				if (errorFlag.equals("00")) {
					getBorrows();
				} else {
					mDialogText = "\"Check-out\" failed. Please try again.";
					handler.sendEmptyMessage(0);
				}
			}
			
		}catch (Exception e) {
			// Any exception, including a NumberFormatException from decoding the tag, ends here as
			// a failed check-out.
			mDialogText = "\"Check-out\" failed. Please try again.";
			mBookID = "";
			handler.sendEmptyMessage(0);
		}
	}

	private void borrowRequest() {
		// ic카드읽기: 태그에서 읽은 accessionNo를 대출 목록과 비교
		String accessionNo ="";
		// Reset first so a failed read leaves no match from an earlier tag.
		mBookID = "";
		try {
			// The reply bytes are turned into hex text, then decoded below into the accession
			// number.
			pageBuffer = mTag.transceive(RFIUtils.readMultiBlockCreateCmd(mTagID, 1, 4, false)); 
			
			accessionNo = getHexString(pageBuffer);
			// Removes every "00" from the hex text and reads the rest as two-digit character
			// codes. For example, bytes 31 32 00 00 give "31320000", then "3132", then "12". A
			// pair above 7F makes Byte.parseByte throw.
			accessionNo = accessionNo.replaceAll("00","");
			byte[] key = new byte[accessionNo.length()/2];
			int k = 0;
			for(int j=0; j<accessionNo.length(); j+=2){
				key[k] = Byte.parseByte(accessionNo.substring(j,j+2),16);
				k++;
			}
			accessionNo = new String(key);
			Log.i("MIN", "hr : " + accessionNo);
			mToastText = accessionNo;
			
			// Compares against every listed accession number; with several matches the last one
			// wins, and mBorrowVal is set to 1 for the borrow request.
			for(int i=0;i<mBorrowsListResult.size();i++){
				Log.i("MIN", "bookID " + i + " : " +mBorrowsListResult.get(i).getACESSION_NO());
				if(mBorrowsListResult.get(i).getACESSION_NO().equals(accessionNo)){
					mBookID = mBorrowsListResult.get(i).getACESSION_NO();
					mBorrowVal = 1; // 책 대출 
				}
			}

			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(500);
		} catch(IOException e) {

		}
	}

	/**
	 * Formats bytes as uppercase hex with two digits each, e.g. {0x0A, (byte)0xFF} gives "0AFF".
	 * With two or more index arguments only the range starting at startIdx[0] of length
	 * startIdx[1] is used; otherwise the whole array is used.
	 */
	public static String getHexString( byte[] b ,int... startIdx) {
		StringBuilder result = new StringBuilder();
			byte[] temp;
			if(startIdx.length>1){
				if (startIdx.length<2)
					temp = Arrays.copyOfRange(b, 0, startIdx[0]);
				else
					temp = Arrays.copyOfRange(b,startIdx[0], startIdx[0]+startIdx[1]);
			}else{
				temp = b;
			}

			for (byte b2: temp) {
				Log.i("MIN", "result : " + String.format("%02x", b2).toUpperCase());
				result.append(String.format("%02x", b2).toUpperCase());
			}
		     
		return result.toString();
	}	
	
	// nfc의 uid를 구하기 위한 메소드 모음
	public void UID(byte[] data) {
		// Splits the first eight bytes into the fields above, 6 + 1 + 1.
		mICMManufacturerSerialNumber = Arrays.copyOfRange(data, 0, 6);
		mMfgCode = Arrays.copyOfRange(data, 6, 7);
		mEOF = Arrays.copyOfRange(data, 7, 8);
		Log.i("MIN", "toString() : " + toString());
		
	}

	@Override
	public String toString() {
		// Depends on UID() having set the three parts; before that they are null.
		String data = "UID (8byte):??" + getHexString(getBytes()) + "]\n";
		String fullID = "1:??" + getHexString(mICMManufacturerSerialNumber) + "\n";
		String type = "1:1 " + getHexString(mMfgCode) + "\n";
		
		return data + fullID + type;
	}
	
	/**
	 * Joins the three UID parts back in order, 6 + 1 + 1 bytes.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(
				mICMManufacturerSerialNumber.length +
				mMfgCode.length + mEOF.length);
		bb.put(mICMManufacturerSerialNumber);
		bb.put(mMfgCode);
		bb.put(mEOF);
		return bb.array();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		String Ok;
		Ok = getString(R.string.popup_btn_confurm);

		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
			.setMessage(mDialogText)
			.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.dismiss();
					// Removing the cached dialog makes the next showDialog(0) rebuild it with the
					// current mDialogText.
					removeDialog(0);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Closed with back: discarded too.
					removeDialog(0);
				}
			}).create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this)
			.setMessage("NFC ON")
			.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Opens the system NFC settings so the user can turn NFC on.
					startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));

					dialog.dismiss();
					removeDialog(1);
				}
			}).create();
			break;
		}		
		return dialog;
	}

	/**
	 * Created on the main thread, so UI work from worker threads and tasks is done here. Message 0
	 * shows dialog 0, 1 handles the tag lookup, 2 handles the borrow result and 3 shows mToastText
	 * as a centred toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				showDialog(0);

			} else if (msg.what == 1){
				// mRFIDCode is null when the tag lookup returned nothing.
				if(mRFIDCode == null){
					mDialogText = "\"Check-out\" failed. Please try again.";
					showDialog(0);
				} else {
					// Error code "0" means success; tag I/O then runs on its own thread so the
					// main thread does not block on transceive.
					if (mRFIDCode.getErrorCode().equals("0")) {
						myThread = new Thread(mRunnable);
						myThread.start();
					} else {
						mDialogText = mRFIDCode.getErrorMessage();
						showDialog(0);
					}

				}

			} else if(msg.what == 2){
				// Any error code other than "0" fails the check-out.
				if(!mBorrowInfo.getErrorCode().equals("0")){
						
					mDialogText = "\"Check-out\" failed. Please try again.\n";
					showDialog(0);
				} else if(mBorrowInfo.getErrorCode().equals("0")){
					try {
						for(int i=0;i<mBorrowsListResult.size();i++){
							// After the first removal mBookID is cleared, so later entries with
							// the same number are not removed; the adapter is notified so the row
							// leaves the list view.
							if(mBorrowsListResult.get(i).getACESSION_NO().equals(mBookID)){
								mBorrowsListResult.remove(i);
								mBorrowListAdapter.notifyDataSetChanged();
								mBookID ="";
							}
						}
						mDialogText = "\"Check-out\" complete.";
						mBookID ="";
						// Posted as message 0, which shows the completion dialog.
						handler.sendEmptyMessage(0);
					} catch(Exception e){
						mDialogText = "\"Check-out\" failed. Please try again.";
						showDialog(0);
					}
				} else {
					mDialogText = "\"Check-out\" failed. Please try again.";
					showDialog(0);
				}

			} else if(msg.what == 3) {
				Toast toast = Toast.makeText(mContext,mToastText, Toast.LENGTH_SHORT); 

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	private void getBorrows() {
		new GetBorrowsTask().execute();
	}
	
	private class GetTagInfoTask extends AsyncTask<String, Void, TagInfo> {

		@Override
		protected TagInfo doInBackground(String... urls) {
			
			// 태그 uid를 16진수 문자열로 변환 (unsigned, two digits a byte)
			BigInteger bi = new BigInteger(1, mTagID);
			// Zero-pads to two lowercase digits per byte, e.g. {0x04, 0xA1} gives "04a1", where
			// the bare BigInteger would drop the leading zero.
			String hex = String.format("%0" + (mTagID.length * 2) + "x", bi);
			GetXml_TagSecure secure = new GetXml_TagSecure(mReal_ID, hex, mSetting);
			// Kept in the field because the handler reads mRFIDCode, not the task result.
			mRFIDCode = secure.start();
			return mRFIDCode;
		}

		@Override
		protected void onPostExecute(TagInfo result) {
			try {
				handler.sendEmptyMessage(1);
			}catch (IllegalStateException e) {
				mDialogText = "\"Check-out\" failed. Please try again.";
				showDialog(0);
			}
		}
	}


	private class GetBorrowsTask extends AsyncTask<String, Void, BorrowsInfo > {

		@Override
		protected BorrowsInfo  doInBackground(String... urls) {
			// Uses mBookID and mBorrowVal as set by the worker thread in borrowRequest.
			GetXml_Borrowing borrow = new GetXml_Borrowing(mUserID, mBookID, mBorrowVal);
			mBorrowInfo = borrow.start();
			return mBorrowInfo;
		}

		@Override
		protected void onPostExecute(BorrowsInfo result) {
			try {
				handler.sendEmptyMessage(2);
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the views under borrow_nfc_container before teardown.
		ViewUnbindHelper.unbindReferences(this, R.id.borrow_nfc_container);
		super.onDestroy();
	}
}
