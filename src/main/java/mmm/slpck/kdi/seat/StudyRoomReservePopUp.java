/*
 * Shows the result of a study-room reservation as a panel-themed popup, filling five text views
 * from the launching intent's extras and shrinking their text size by a fixed ratio of the screen
 * density. The OK button and the back key both go through setFinish, which sets a RESULT_OK result
 * with "data" = 0 and reopens StudyRoomScheduel with the date, room group and scroll position that
 * came in. setReturn sets "data" = 1 and finishes without reopening anything; it is reached only
 * from the confirm button of dialog 0. The field intent and extra bundle are shared by both exit
 * paths.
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
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.clss.ReserveResultInfo;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

// 알림 팝업창 Class
public class StudyRoomReservePopUp extends Activity implements View.OnClickListener
{
	/**
	 * Message for both dialogs built in onCreateDialog.
	 */
	private String mDialogText;
	private String mReserveNo = null;
	private ProgressDialog loagindDialog;

	private TextView mTextLocation;
	private TextView mTextDate;
	private TextView mTextUseTime;
	private TextView mTextRoomInfo;
	private TextView mTextUserId = null;
	private ImageView mOkBtn;
	private ImageView mCancelBtn = null;

	private String mLocation;
	private String mResDate;
	private String mResUseTime;
	private String mResRoomInfo;
	private String mResUserId;
	private String mSysdate;
	private String mRoomGB;
	private String mScrollY;
	private Context mContext = null;
	@SuppressWarnings("unused")
	private ReserveResultInfo mResult = null;
	/**
	 * Result intent and bundle shared by setFinish and setReturn; each exit puts its own "data"
	 * value into extra before attaching it, so only the last value written is returned.
	 */
	private Intent intent;
	private Bundle extra;
	@SuppressWarnings("unused")
	private String mReal_ID = null;
	@SuppressWarnings("unused")
	private SharedPreferences preference = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reservation_result);
		
		mContext = this;

		float mFontSize = mContext.getResources().getDisplayMetrics().density;

		extra = new Bundle();
		intent = new Intent();
		// getExtras() must be non-null here, and resDate, resUseTime, resRoomInfo and resUserId
		// must be present, because toString() is called on them below; resCampus is passed to
		// setText directly.
		mLocation = getIntent().getExtras().getString("resCampus");
		mResDate = getIntent().getExtras().getString("resDate");
		mResUseTime = getIntent().getExtras().getString("resUseTime");
		mResRoomInfo = getIntent().getExtras().getString("resRoomInfo");
		mResUserId = getIntent().getExtras().getString("resUserId");

		mSysdate = getIntent().getExtras().getString("SYSDATE"); 
		mRoomGB = getIntent().getExtras().getString("ROOMGB");
		mScrollY = getIntent().getExtras().getString("SCROLLY");
		mReserveNo = getIntent().getExtras().getString("RESERVENO");

		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

		mTextDate = (TextView) findViewById(R.id.resDate);
		// Text size becomes the layout size times 0.35, divided by 0.45 and by the density, and is
		// then applied as sp. For example, 45 px at density 1.5 gives 45*0.35 = 15.75, /0.45 = 35,
		// /1.5 ≈ 23.3 sp, so all five views share one size.
		float mContenFontSize = mTextDate.getTextSize() * (float) 0.35;
		mContenFontSize = mContenFontSize / ((float)45 / 100) / mFontSize;



		mTextUseTime = (TextView) findViewById(R.id.resUseTime);
		mTextRoomInfo = (TextView) findViewById(R.id.resRoomInfo);
		mTextUserId = (TextView) findViewById(R.id.resUserId);

		mTextLocation = (TextView) findViewById(R.id.resCampus);
		mTextLocation.setTextSize(mContenFontSize);
		mTextDate.setTextSize(mContenFontSize);
		mTextUseTime.setTextSize(mContenFontSize);
		mTextRoomInfo.setTextSize(mContenFontSize);
		mTextUserId.setTextSize(mContenFontSize);

		mTextLocation.setText(mLocation);
		mTextDate.setText(mResDate.toString());
		mTextUseTime.setText(mResUseTime.toString());
		mTextRoomInfo.setText(mResRoomInfo.toString());
		mTextUserId.setText(mResUserId.toString());

		mOkBtn = (ImageView) findViewById(R.id.reserve_result_ok_btn);
		mOkBtn.setOnClickListener(this);

	
	}

	@Override
	protected void onDestroy()
	{
		ViewUnbindHelper.unbindReferences(this, R.id.reserve_result_container);
		super.onDestroy();
	}


	@Override
	protected void onResume()
	{
		super.onResume();

	}


	public void onClick(View view)
	{
		// Only the OK button registers this listener, so no other id reaches here.
		if (view.getId() == R.id.reserve_result_ok_btn)
		{
			setFinish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back exits through setFinish rather than the default finish, so the schedule screen is
		// reopened. Returning true consumes every key, not only back.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setFinish();
		}
		return true;
	}

	private void setFinish() {

		// "data" = 0 marks a normal close; setReturn writes 1 instead.
		extra.putInt("data", 0);

		intent.putExtras(extra);

		setResult(RESULT_OK, intent);

		// This local intent shadows the field: the field carries the result set above, and this
		// one only launches the schedule screen.
		Intent intent = new Intent(mContext, StudyRoomScheduel.class); // 돌아갈 액티비티

		intent.putExtra("SYSDATE", mSysdate);
		intent.putExtra("ROOMGB", mRoomGB);
		intent.putExtra("SCROLLY", mScrollY);

		// With CLEAR_TOP and no SINGLE_TOP, an existing StudyRoomScheduel in the task is finished
		// along with everything above it and created again, so its onCreate reads these extras and
		// restores the date, room group and scroll row.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);    
		finish();
	}
	/**
	 * Closes with "data" = 1 and does not relaunch the schedule screen, unlike setFinish.
	 */
	private void setReturn() {

		extra.putInt("data", 1);

		intent.putExtras(extra);

		setResult(RESULT_OK, intent);

		finish();

	}

	@Override 
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		super.onApplyThemeResource(theme, resid, first);
		// Applied after the base theme with force = true, so Theme_Panel's attributes override the
		// manifest theme and the activity draws as a panel.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			// Dialog 0 closes the activity through setReturn when confirmed. Dialog 1 only
			// dismisses itself and stays on this screen.
			case 0:
				return new AlertDialog.Builder(StudyRoomReservePopUp.this)
				.setMessage(mDialogText).setPositiveButton(getString(R.string.popup_btn_confurm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						removeDialog(0);
						setReturn();
					}
				}).create();
			case 1: 
				return new AlertDialog.Builder(StudyRoomReservePopUp.this)
				.setMessage(mDialogText).setPositiveButton(getString(R.string.popup_btn_confurm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						removeDialog(1);

					}
				}).create();
		}
		return null;
	}
}
