/*
 * Looks up a user's current loans by the ID typed into the search box. A search click checks the
 * ID, hides the keyboard and starts GetUserNameTask. Its result comes back as handler message 1,
 * which on success shows the user's name and only then starts GetLoanListTask. That task's result
 * arrives as message 0 and either fills the list or shows the empty-list text. The tasks write
 * mResult and mLoanList on a background thread and the handler reads those fields, so the user
 * lookup always runs before the loan lookup.
 */
package mmm.slpck.kdi.materials;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.materials.adapter.LoanListAdapter;
import mmm.slpck.kdi.materials.clss.LoanBookInfo;
import mmm.slpck.kdi.materials.clss.MaterialUserInfo;
import mmm.slpck.kdi.materials.xml.GetXml_LoanBookList;
import mmm.slpck.kdi.materials.xml.GetXml_UserInfo;
import mmm.slpck.kdi.util.Util;

public class LoanInquiey extends Activity implements View.OnClickListener{

	private Context mContext = null;
	private String mDialogText;
	/**
	 * Filled by GetLoanListTask in the background; read by the handler on message 0.
	 */
	private ArrayList<LoanBookInfo> mLoanList = null;
	/**
	 * Filled by GetUserNameTask; an empty error code on it marks a successful lookup.
	 */
	private MaterialUserInfo mResult = null;
	private LoanListAdapter mLoanListAdapter = null;
	/**
	 * Taken from the search box on each search click; both tasks query with it.
	 */
	private String mUserID;

	private ImageView mBackBtn;
	private ImageView mLogoutBtn;
	private ImageView mSearchBtn;
	private ListView mList;
	private EditText mSearchText;
	private TextView mUserName;
	private TextView mLoanText;

	private InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_inquiey);
		mContext = this;
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logout_btn);
		mSearchBtn = (ImageView) findViewById(R.id.search_btn);
		mList = (ListView) findViewById(R.id.loan_list);
		mSearchText = (EditText) findViewById(R.id.search_text);
		mUserName = (TextView) findViewById(R.id.user_name);
		mLoanText = (TextView) findViewById(R.id.loan_txt);
		
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);

	}

	@Override
	protected void onPause(){
		super.onPause();
		// Keeps the soft keyboard from staying open once the screen is left.
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	}
	
	private void getUserName(){
		new GetUserNameTask().execute();
	}
	
	private void getLoanList() {
		new GetLoanListTask().execute();
	}
	
	private class GetUserNameTask extends AsyncTask<String, Void, MaterialUserInfo> {

		@Override
		protected MaterialUserInfo doInBackground(String... urls) {
			GetXml_UserInfo user = new GetXml_UserInfo(mUserID);
			// Stored in the field because the handler reads mResult rather than the task's return
			// value.
			mResult = user.start();
			return mResult;
		}
		
		@Override
		protected void onPostExecute(MaterialUserInfo result) {
			try {
				// Hands the result to the main-thread handler as message 1; an
				// IllegalStateException is only printed.
				handler.sendEmptyMessage(1);
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetLoanListTask extends AsyncTask<String, Void, ArrayList<LoanBookInfo> > {

		@Override
		protected ArrayList<LoanBookInfo>  doInBackground(String... urls) {
			GetXml_LoanBookList list = new GetXml_LoanBookList(mUserID);
			mLoanList = list.start();
			return mLoanList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<LoanBookInfo> result) {
			try {
				handler.sendEmptyMessage(0);
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on the main thread, so views and dialogs may be touched here. Message 0 means the loan
	 * list is ready and 1 means the user lookup is done. Any exception inside, such as from a null
	 * result, is ignored and leaves the views unchanged.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.what == 0) {
					// An empty list hides the ListView and shows the no-loans text; otherwise a
					// new adapter replaces the old one.
					if(mLoanList.size() < 1){
						mList.setVisibility(View.GONE);
						mLoanText.setVisibility(View.VISIBLE);
					} else {
						mList.setVisibility(View.VISIBLE);
						mLoanText.setVisibility(View.GONE);
						mLoanListAdapter = new LoanListAdapter(mContext, R.layout.loan_inquiry_list, mLoanList);
						mList.setAdapter(mLoanListAdapter);
					}

					
				} else if (msg.what == 1) {
					// A non-empty error code shows the server's message and stops here, so loans
					// are fetched only for a user found without error.
					if (!mResult.getErrorCode().equals("")) {
						mDialogText = mResult.getErrorMessage();
						showDialog(0);
					} else {
						mUserName.setText(mResult.getUserName());
						getLoanList();
						
						
					}
				}
			} catch (Exception e) {

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.logout_btn:
			Util.setDeletePreferences(mContext);
			break;
		case R.id.search_btn:
			mUserID = mSearchText.getText().toString();
			// An empty ID shows a prompt instead of querying the server.
			if(mUserID.equals("") || mUserID == null){
				mDialogText = "Enter user id";
				showDialog(0);
			} else {
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				getUserName();
			}

			break;

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		String Ok, No;
		Ok = getString(R.string.popup_btn_confurm);
		No = getString(R.string.popup_btn_no);

		switch (id) {
		case 0:
			// Dialog 0 shows whatever mDialogText holds when the dialog is built.
			dialog = new AlertDialog.Builder(this)
			.setMessage(mDialogText)
			.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.dismiss();
					// Removing the cached dialog makes the next showDialog(0) call onCreateDialog
					// again, so a new mDialogText is shown rather than the old one.
					removeDialog(0);
				}
			}).create();
			break;

		}		
		return dialog;
	}

}
