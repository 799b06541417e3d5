/*
 * Records the return of an item carrying an NfcV tag. Foreground dispatch delivers a tapped tag to
 * onNewIntent. A background task then looks up the tag's security data using the tag ID and the
 * stored user ID. When the error code is "0", a worker thread sends that password to the tag,
 * reads the item ID from blocks 1 to 4 and asks the server to record the return. Each background
 * step reports back only through the handler: message 0 shows a toast with mDialogText, message 1
 * follows the tag lookup and message 2 follows the return reply.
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
import android.widget.Toast;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.materials.clss.ReturnInfo;
import mmm.slpck.kdi.materials.clss.TagInfo;
import mmm.slpck.kdi.materials.xml.GetXml_Returning;
import mmm.slpck.kdi.materials.xml.GetXml_TagSecure;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

/**
 * Acts as its own Runnable: run() is the tag I/O that the handler starts on a worker thread after
 * a successful tag lookup.
 */
public class MaterialsReturnNfc extends Activity implements View.OnClickListener, Runnable {

	private ImageView mBackBtn, mLogoutBtn;
	private NfcAdapter mNfcAdapter;
	private Runnable mRunnable = null; // 쓰레드 사용을 위한 Runnable Class
	private Thread myThread = null; // 쓰레드 선언
	private NfcV mTag;
	private Tag tag;
	private String mDialogText;
	private PendingIntent pendingIntent;
	private IntentFilter[] mNdefExchangeFilters;
	private String[][] mTechLists;
	private Context mContext = null;
	private ReturnInfo mReturnInfo = null;
	
	/**
	 * The server's reply to the tag lookup. Its error code decides whether tag I/O starts, and its
	 * secure string is the password sent to the tag.
	 */
	private TagInfo mRFIDCode;
	private byte[] mICMManufacturerSerialNumber, mMfgCode, mEOF, mTagID;
	/**
	 * mSetting is sent unchanged with every tag lookup. mBookID is filled from the tag before the
	 * return request uses it.
	 */
	private String mReal_ID = "", mBookID = "", mSetting = "ON";
	private int mBorrowVal;
	/**
	 * Holds the last tag reply. Each transceive replaces the array, so the initial 2048 bytes are
	 * never read.
	 */
	private byte[] pageBuffer = new byte[2048];


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materials_return_nfc);

		mContext = this;
		// A missing preference gives an empty user ID, which is still sent with the tag lookup.
		mReal_ID = Util.getPreferences(MaterialsReturnNfc.this, "REAL_ID", "");

		// BackBtn
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		// LogoutBtn
		mLogoutBtn = (ImageView) findViewById(R.id.logout_btn);

		// Button Click Listener
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// Check for available NFC Adapter
		if (mNfcAdapter == null) {
			this.mDialogText = "This phone is not NFC enable.";
			// Without an adapter no dispatch setup happens, and onResume and onPause skip dispatch
			// because the adapter stays null.
			showDialog(0);
			return;
		}else if(!mNfcAdapter.isEnabled()) {
			// A disabled adapter only brings up the settings prompt; setup continues, so dispatch
			// works once NFC is switched on.
			showDialog(1);
		}

		// From API level S a PendingIntent must declare its mutability. It is made mutable so the
		// system can add the tag extras to the delivered intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Dispatch is limited to NfcV tags, so NfcV.get in onNewIntent receives a tag of that
		// technology.
		mTechLists = new String[][] { new String[] { NfcV.class.getName() } };

		IntentFilter mTech = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			mTech.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
		}
		mNdefExchangeFilters = new IntentFilter[] { mTech };
	}


	@Override
	public void onResume() {
		super.onResume();
		// Dispatch is enabled only while the activity is resumed, paired with the disable in
		// onPause.
		if (mNfcAdapter != null)
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null,
					mTechLists);
	}


	@Override
	public void onPause() {
		super.onPause();
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}

	public void onNewIntent(Intent intent) {

		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		mTag = NfcV.get(tag);

		mTagID = tag.getId();
		
		// The handler later starts a thread on mRunnable, so it must point at this activity before
		// the lookup finishes.
		mRunnable = this;

		// The lookup runs off the main thread, and its outcome arrives as handler message 1.
		new GetTagInfoTask().execute();

	}


	@Override
	protected Dialog onCreateDialog(int id) {
	
		String mPopupConfirm = getString(R.string.popup_btn_confurm);

		switch (id) {
		case 0: {
			// Dialog 0 shows the mDialogText held when it is built. Removing it on close makes the
			// next showDialog(0) rebuild it with the current text instead of reusing the cached
			// one.
			return new AlertDialog.Builder(this)
					.setMessage(mDialogText)
					.setPositiveButton(mPopupConfirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									removeDialog(0);
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									// Closed with back: discarded too, so the next message builds anew.
									removeDialog(0);
								}
							}).create();
		}

		case 1: {
			return new AlertDialog.Builder(this)
					.setMessage("NFC Connection Error")
					.setPositiveButton(mPopupConfirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {									
									// Opens the system NFC settings screen so the user can switch
									// NFC on.
									final Intent dsettings = new Intent("android.settings.NFC_SETTINGS");
								    startActivity(dsettings);
								    dialog.dismiss();
								    removeDialog(1);
								}
							}).create();
		}
		}

		return null;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.logout_btn:
			// Only clears the stored preferences; the screen stays open.
			Util.setDeletePreferences(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so messages sent from the worker thread and from task callbacks
	 * are handled there, where toasts and dialogs can be shown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Senders set mDialogText first and then send message 0, so the toast shows the text
			// set just before.
			if (msg.what == 0) {
				Toast toast = Toast.makeText(mContext, mDialogText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (msg.what == 1) {
				
				// An error code of "0" means the lookup succeeded. transceive blocks, so the tag
				// I/O runs on its own thread. No reply at all is a failed return.
				if (mRFIDCode == null) {
					mDialogText = "\"Return\" failed. Please try again.";
					showDialog(0);
				} else if (mRFIDCode.getErrorCode().equals("0")) {
					myThread = new Thread(mRunnable); // Runnable 객체를 이용해서 쓰레드 생성
					myThread.start(); // 쓰레드 실행
				} else {
					mDialogText = mRFIDCode.getErrorMessage();
					showDialog(0);
				}
				
			} else if (msg.what == 2) {

				// mReturnInfo is set by GetReturnTask; null means no reply came back.
				if (mReturnInfo == null) {
					mDialogText = "\"Return\" failed. Please try again.";
					showDialog(0);
					return;
				} else {
					// Only a return flag of exactly "Y" counts as complete.
					if (mReturnInfo.getReturn_yn().equals("Y")) {
						try {
							mDialogText = "\"Return\" complete.";
							showDialog(0);
						} catch (Exception e) {
							mDialogText = "\"Return\" failed. Please try again.";
							showDialog(0);
						}
					} else {
						mDialogText = "\"Return\" failed. Please try again.";
						showDialog(0);
					}
				}
			}
		}
	};

	
	public void run() {

		try {			
			// connect must succeed before any transceive on this NfcV object.
			mTag.connect();
		} catch (IOException e) {
			// A tag that left the field is told, and not written to.
			mDialogText = "\"Return\" failed. Please try again.";
			handler.sendEmptyMessage(0);
			return;
		}

		setSecure();
	}
	

	private void setSecure() {

		try {
			// PWD //
			byte[] reqPW = new BigInteger(mRFIDCode.getTagSecure(), 16).toByteArray();
			pageBuffer = mTag.transceive(reqPW);

			// The read only follows when the reply is exactly one byte 0x00; any other reply is
			// a failed return.
			if (getHexString(pageBuffer).equals("00") == true) {
				returnRequest();
			} else {
				mDialogText = "\"Return\" failed. Please try again.";
				handler.sendEmptyMessage(0);
			}

		} catch (IOException e) {
			e.printStackTrace();
			mDialogText = "\"Return\" failed. Please try again.";
			handler.sendEmptyMessage(0);
		}
	}
	
	
	private void returnRequest() {

		// 데이터 요청하기
		try {
			
			// Reads blocks 1 to 4; RFIUtils encodes the count as nRequest - 1 = 3 in the command.
			int nAddr = 1;
			int nRequest = 4;
			
			// Read Multi Blocks
			pageBuffer = mTag.transceive(RFIUtils.readMultiBlockCreateCmd(mTagID, nAddr, nRequest, false));

			// The 00 bytes are dropped pair by pair, so a byte such as 50 next to 0A keeps its digits.
			String strData = getHexString(pageBuffer).replaceAll("(..)", "$1 ").replace("00 ", "").replace(" ", "");

			// Each pair of hex characters becomes one byte. Byte.parseByte in radix 16 accepts
			// only 00–7F; any other byte is a failed return.
			byte[] baKey = new byte[strData.length()/2];
		
			// Example: a reply {0x00, 0x41, 0x42, 0x00} becomes "00 41 42 00 ", then "41 42 ",
			// then "4142". The loop then steps i through 0 and 2 and j through 0 and 1, giving
			// baKey {0x41, 0x42}.
			int i = 0, j = 0;
		
			while (i < strData.length()) {
				String strHexNumber = strData.substring(i, i + 2);
				byte nData = Byte.parseByte(strHexNumber, 16);

				baKey[j] = nData;
			
				i = i + 2;
				j = j + 1;
			}
			 
			// Tag Book ID
			mBookID = new String(baKey);
			
			Log.i("MIN", "Return : " + mBookID);
			// The return request is always sent with a value of 1.
			mBorrowVal = 1;
			
			// Tag Read Vibrator
			Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			// Half a second of vibration confirms that the tag was read.
			vibrator.vibrate(500);		
			
			// Starts the server call from this worker thread; its reply arrives as handler message
			// 2.
			getReturn();
			
		} catch (IOException | NumberFormatException e) {
			// Any read or parse failure ends the attempt with a toast, and no server call is made.
			Log.i("MIN", "e : " + e.toString());
			mDialogText = "\"Return\" failed. Please try again";
			handler.sendEmptyMessage(0);
		}
	}


	/**
	 * Writes each byte as two upper-case hex digits and also logs it, so {0x0A, (byte) 0xFF} gives
	 * "0AFF". With two or more indexes, idx[0] is the start and idx[1] the length; otherwise the
	 * whole array is used.
	 */
	public static String getHexString(final byte[] b, int... idx) {
		String result = "";
		byte[] newArr = b;

		if (idx.length > 1) {
			if (idx.length < 2) {
				newArr = Arrays.copyOfRange(b, 0, idx[0]);
			} else {
				newArr = Arrays.copyOfRange(b, idx[0], idx[1] + idx[0]);
			}
		}

		for (byte element : newArr) {
			Log.i("MIN", "result : " + String.format("%02x", element).toUpperCase());
			result += String.format("%02x", element).toUpperCase();
		}

		return result;
	}

	public void UID(byte[] uid) {

		// Splits the UID into bytes 0–5, byte 6 and byte 7. A 6- or 7-byte UID is padded with
		// zeros by copyOfRange, and a shorter one throws.
		mICMManufacturerSerialNumber = Arrays.copyOfRange(uid, 0, 6);
		mMfgCode = Arrays.copyOfRange(uid, 6, 7);
		mEOF = Arrays.copyOfRange(uid, 7, 8);

		Log.i("MIN", "toString() : " + toString());
	}


	@Override
	public String toString() {
		// UID must have run first; getBytes reads the three parts and fails while they are null.
		String str = "";
		str += "UID (8byte):??" + getHexString(getBytes()) + "]" + "\n";
		str += "1:??" + getHexString(mICMManufacturerSerialNumber) + "\n";
		str += "1:1 " + getHexString(mMfgCode) + "\n";
	
		return str;
	}

	public byte[] getBytes() {
		// Rejoins the parts in their original order, giving 6 + 1 + 1 = 8 bytes for a full UID.
		ByteBuffer b = ByteBuffer.allocate(mICMManufacturerSerialNumber.length
				+ mMfgCode.length + mEOF.length);
		b.put(mICMManufacturerSerialNumber).put(mMfgCode).put(mEOF);
		return b.array();
	}


	private void getReturn() {

		new GetReturnTask().execute();
	}
	

	private class GetTagInfoTask extends AsyncTask<String, Void, TagInfo> {

		@Override
		protected TagInfo doInBackground(String... params) {

			// The ID as unsigned hex, two digits a byte: {0xE0, 0x04} becomes "e004".
			String strTagID = String.format("%0" + (mTagID.length * 2) + "x", new BigInteger(1, mTagID));		
			GetXml_TagSecure mXmlTagSecure = new GetXml_TagSecure(mReal_ID, strTagID, mSetting);
			// Also stored in the field, because the handler reads mRFIDCode rather than the task
			// result.
			mRFIDCode = mXmlTagSecure.start();
			
			return mRFIDCode;
		}

		
		@Override
		protected void onPostExecute(TagInfo rfidInfo) {
			
			try{
				// Runs on the main thread; message 1 leaves the success check to the handler.
				handler.sendEmptyMessage(1);
				
			} catch (IllegalStateException e) {
				mDialogText = "\"Return\" failed. Please try again.";
				showDialog(0);
			}
		}
	}

	private class GetReturnTask extends AsyncTask<String, Void, ReturnInfo> {

		@Override
		protected ReturnInfo doInBackground(String... params) {

			GetXml_Returning mXmlReturn = new GetXml_Returning(mBookID, mBorrowVal);
			// Stored in the field, because the handler for message 2 reads mReturnInfo.
			mReturnInfo = mXmlReturn.start();

			return mReturnInfo;
		}

		@Override
		protected void onPostExecute(ReturnInfo returnInfo) {

			try {				
				handler.sendEmptyMessage(2);

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
    @Override
    protected void onDestroy() {
        // Releases the views under the container before the activity is torn down.
        ViewUnbindHelper.unbindReferences(this, R.id.return_nfc_container);
        super.onDestroy();
    }
}
