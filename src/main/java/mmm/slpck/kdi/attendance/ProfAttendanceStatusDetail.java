/*
 * Shows one student's attendance record for a course and lets the user pick a class date, then a
 * class time, and then change that session's status. onCreate reads the course and student keys
 * from the launching Intent and wires the views. Each fetch runs in an AsyncTask that stores its
 * result in a field and posts a numbered message to the shared handler. On the main thread, the
 * handler dismisses the progress dialog and updates the screen, or calls Util.socketTimeout when
 * the stored result is null. A date must be chosen before a time, and choosing a time sets
 * mSEQ_ID, which the status lookup, the update and the change popup all use.
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.clss.ApplyProfHistoryInfo;
import mmm.slpck.kdi.attendance.clss.StudentStatusInfo;
import mmm.slpck.kdi.attendance.clss.applyProfHistoryDateInfo;
import mmm.slpck.kdi.attendance.clss.applyProfHistoryTimeInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyMISStudentUpd;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyProfHistoryCnt;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyProfHistoryDate;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyProfHistoryTime;
import mmm.slpck.kdi.attendance.xml.GetXml_ApplyStudentStatus;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class ProfAttendanceStatusDetail extends Activity implements
		View.OnClickListener {

	private ImageView mBackBtn = null;
	private ImageView mLogoutBtn = null;
	private TextView mCurseNM = null;
	private TextView mStudentID = null;
	private TextView mStudentNM = null;
	private TextView mAttendanceCnt = null;
	private TextView mAbsenceCnt = null;
	private TextView mLateCnt = null;
	private TextView mExcusedCnt = null;
	private TextView mStatusCnt = null;
	private TextView mSelectDate = null;
	private TextView mSelectTime = null;

	private ApplyProfHistoryInfo mHisCntInfo = null;
	private applyProfHistoryDateInfo mHisDateInfo = null;
	private ResultInfo mResultInfo = null;
	private ArrayList<applyProfHistoryTimeInfo> mHisTimeInfo = null;

	private ImageView mDate = null;
	private ImageView mTime = null;
	private ImageView mChangeStatus = null;

	private String mReal_ID = null;
	private String mAC_YEAR = null;
	private String mAC_TERM = null;
	private String mDEGREE = null;
	private String mSECTION = null;
	private String mCOURSE_CODE = null;
	private String mStudent_ID = null;
	private String mStudent_NM = null;
	/**
	 * Status code picked in dialog 1 and sent by GetMISStudentsUpdTask.
	 */
	private String mReABSENCE_CD = null;
	/**
	 * Current status code of the selected session. It is filled by the time selection or by
	 * handler message 4, and "E" blocks status changes in onClick.
	 */
	private String mAbsenceCD = null;
	private String mCourseName = null;
	/**
	 * Identifier of the selected class session. It stays null until a time is picked, so onResume
	 * skips the status lookup before then.
	 */
	private String mSEQ_ID = null;

	private String mDialogText = null;
	private String mSelect_Date = null;
	private String mSelect_Time = null;
	/**
	 * Index 0 is passed to the date query and index 1 to the time query.
	 */
	private String[] mPARAM_VAL = { "D", "T" };

	private String[] mDateList = null;
	private String[] mTimeList = null;
	private CharSequence[] mStatus = { "Attendance", "Absence", "Late" };
	/**
	 * Paired by index with mStatus: the position checked in dialog 1 selects the code at the same
	 * index.
	 */
	private String[] mStatueCD = { "P", "L", "A" };

	private ProgressDialog loagindDialog;

	private Context mContext = null;
	private StudentStatusInfo mStudentStatus = null;
	/**
	 * Checked row of the list open in dialogSelectArray. It is reset to 0 for every new list.
	 */
	private int mArrayIndex = 0;
	/**
	 * Last row checked in dialog 1. It is never reset, so pressing OK without touching the list
	 * reuses the previous choice, or row 0 at first.
	 */
	private int position = 0;

	/**
	 * Tells the shared OK handler in dialogSelectArray whether the list holds dates or times.
	 * onClick sets it before starting the fetch.
	 */
	private boolean isDateClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prof_attendance_status_detail);

		mContext = this;
		mReal_ID = Util.getPreferences(this, "REAL_ID", "");
		// getExtras() is used without a check, so the launching Intent must carry these extras.
		mStudent_ID = getIntent().getExtras().getString("STUDENT_ID");
		mAC_YEAR = getIntent().getExtras().getString("AC_YEAR");
		mAC_TERM = getIntent().getExtras().getString("AC_TERM");
		mDEGREE = getIntent().getExtras().getString("DEGREE");
		mSECTION = getIntent().getExtras().getString("SECTION");
		mCourseName = getIntent().getExtras().getString("COURSE_NAME");
		mCOURSE_CODE = getIntent().getExtras().getString("COURSE_CODE");
		mStudent_NM = getIntent().getExtras().getString("STUDENT_NM");

		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logoutBtn);

		mCurseNM = (TextView) findViewById(R.id.prof_course_name);
		mStudentID = (TextView) findViewById(R.id.student_id);
		mStudentNM = (TextView) findViewById(R.id.student_nm);
		mAttendanceCnt = (TextView) findViewById(R.id.student_attendance);
		mAbsenceCnt = (TextView) findViewById(R.id.student_absence);
		mLateCnt = (TextView) findViewById(R.id.student_late);
		mExcusedCnt = (TextView) findViewById(R.id.student_excused);
		mStatusCnt = (TextView) findViewById(R.id.student_status);
		mSelectDate = (TextView) findViewById(R.id.select_date);
		mSelectTime = (TextView) findViewById(R.id.select_time);

		mDate = (ImageView) findViewById(R.id.date_select_btn);
		mTime = (ImageView) findViewById(R.id.time_select_btn);
		mChangeStatus = (ImageView) findViewById(R.id.student_change_statue);

		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mDate.setOnClickListener(this);
		mTime.setOnClickListener(this);
		mChangeStatus.setOnClickListener(this);

		mCurseNM.setText(mCourseName);
		mStudentID.setText(mStudent_ID);
		mStudentNM.setText(mStudent_NM);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from StudentStatusChangePop, so the counts
		// refresh after a change. The per-session status is reloaded only once a session exists.
		getProfHistoryCntData();
		Log.i("MIN","mSEQ_ID : " + mSEQ_ID);
		if(mSEQ_ID != null)
		{
			getStudentDataData();
		}
	}

	/* 조회 조건 학생 데이터 받는 함수 */
	private void getStudentDataData() {
		new GetStudentDataTask().execute();
	}

	/* 조회 조건 학생 데이터 받는 쓰레드 */
	private class GetStudentDataTask extends
			AsyncTask<String, Void, StudentStatusInfo> {

		@Override
		protected StudentStatusInfo doInBackground(String... params) {
			GetXml_ApplyStudentStatus mStudentXml = new GetXml_ApplyStudentStatus(
					mStudent_ID, mSEQ_ID);
			// The result is kept in a field as well as returned, because the handler reads the
			// field rather than the onPostExecute argument.
			mStudentStatus = mStudentXml.start();

			return mStudentStatus;
		}

		@Override
		protected void onPostExecute(StudentStatusInfo result) {

			try {
				// Message 4 makes the handler show the session status. Unlike the other fetches,
				// this path opens no progress dialog.
				handler.sendEmptyMessage(4);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	private void getProfHistoryCntData() {
		// The dialog is cancelable, and only the most recently shown one is kept in loagindDialog
		// for the handler to dismiss.
		loagindDialog = ProgressDialog.show(ProfAttendanceStatusDetail.this,
				"", getString(R.string.dialog_text_getdata), true, true);

		new GetProfHistoryCntDataTask().execute();
	}

	private class GetProfHistoryCntDataTask extends
			AsyncTask<String, Void, ApplyProfHistoryInfo> {

		@Override
		protected ApplyProfHistoryInfo doInBackground(String... params) {
			GetXml_ApplyProfHistoryCnt mProfHisCntxml = new GetXml_ApplyProfHistoryCnt(
					mStudent_ID, mAC_YEAR, mAC_TERM, mSECTION, mDEGREE,
					mCOURSE_CODE);
			mHisCntInfo = mProfHisCntxml.start();

			return mHisCntInfo;
		}

		@Override
		protected void onPostExecute(ApplyProfHistoryInfo result) {

			try {
				// Message 0 makes the handler fill the four count labels.
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	private void getProfHistoryDateData() {
		loagindDialog = ProgressDialog.show(ProfAttendanceStatusDetail.this,
				"", getString(R.string.dialog_text_getdata), true, true);

		new GetProfHistoryDateDataTask().execute();
	}

	/* get 날짜 리스트 */
	private class GetProfHistoryDateDataTask extends
			AsyncTask<String, Void, applyProfHistoryDateInfo> {

		@Override
		protected applyProfHistoryDateInfo doInBackground(String... params) {
			// Only course keys and "D" are sent, so the date list is course-wide, not per student.
			GetXml_ApplyProfHistoryDate mProfHisDateXml = new GetXml_ApplyProfHistoryDate(
					mAC_YEAR, mAC_TERM, mDEGREE, mSECTION, mCOURSE_CODE,
					mPARAM_VAL[0]);
			mHisDateInfo = mProfHisDateXml.start();

			return mHisDateInfo;
		}

		@Override
		protected void onPostExecute(applyProfHistoryDateInfo result) {

			try {
				handler.sendEmptyMessage(1);

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void getProfHistoryTimeData() {
		loagindDialog = ProgressDialog.show(ProfAttendanceStatusDetail.this,
				"", getString(R.string.dialog_text_getdata), true, true);

		new GetProfHistoryTimeDataTask().execute();
	}

	/* get 시간 리스트 */
	private class GetProfHistoryTimeDataTask
			extends
			AsyncTask<String, Void, ArrayList<applyProfHistoryTimeInfo>> {

		@Override
		protected ArrayList<applyProfHistoryTimeInfo> doInBackground(
				String... params) {
			// Sends the student id and mSelect_Date, so the date must already be chosen.
			GetXml_ApplyProfHistoryTime mProfHisTimeXml = new GetXml_ApplyProfHistoryTime(
					mAC_YEAR, mAC_TERM, mDEGREE, mSECTION, mCOURSE_CODE,
					mPARAM_VAL[1], mStudent_ID, mSelect_Date);
			mHisTimeInfo = mProfHisTimeXml.start();

			return mHisTimeInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<applyProfHistoryTimeInfo> result) {
			try {
				handler.sendEmptyMessage(2);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void getMISStudentsUpdData() {
		loagindDialog = ProgressDialog.show(ProfAttendanceStatusDetail.this,
				"", getString(R.string.dialog_text_getdata), true, true);

		new GetMISStudentsUpdTask().execute();
	}

	/* get mis 학생의 상태 업데이트 */
	private class GetMISStudentsUpdTask extends
			AsyncTask<String, Void, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			// Sends the new code for session mSEQ_ID together with the REAL_ID preference.
			GetXml_ApplyMISStudentUpd mMISStudentUpd = new GetXml_ApplyMISStudentUpd(
					mSEQ_ID, mStudent_ID, mReal_ID, mReABSENCE_CD);
			mResultInfo = mMISStudentUpd.start();

			return mResultInfo;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			try {
				// Message 3: on result "0" the handler re-requests the time list, which reopens
				// the time chooser with refreshed entries.
				handler.sendEmptyMessage(3);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String ok = getString(R.string.popup_btn_confurm);

		switch (id) {
		// Plain message box showing mDialogText. removeDialog discards the cached dialog, so the
		// next showDialog(0) is rebuilt with the current text instead of reusing the old one.
		case 0:
			return new AlertDialog.Builder(ProfAttendanceStatusDetail.this)
					.setMessage(mDialogText)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									removeDialog(0);
								}
							}).create();

		// Status chooser whose title shows the current status label. No row is checked initially,
		// so position keeps its earlier value until the user taps a row.
		case 1:
			return new AlertDialog.Builder(ProfAttendanceStatusDetail.this)
					.setTitle(
							"Status : " + mStatusCnt.getText().toString() )
					.setSingleChoiceItems(mStatus, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int mPosition) {
									position = mPosition;
								}
							})
					// Set the action buttons
					.setPositiveButton(ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mReABSENCE_CD = mStatueCD[position];
									
									getMISStudentsUpdData();
									
									dialog.dismiss();
									// Removing the dialog lets the title show the current status
									// when it is rebuilt.
									removeDialog(1);
								}
							}).create();
		default:
			return null;
		}
	}

	// ArrayList 를 통해 리스팅된 값을 선택하는 Dialog
	private void dialogSelectArray(final String items[]) {

		// Matches the row checked by default (index 0), so pressing OK without tapping picks the
		// first entry.
		mArrayIndex = 0;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mDialogText);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mArrayIndex = which;
			}
		})

				.setPositiveButton(getString(R.string.popup_btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// For dates only the text is stored. For times, the status
									// label, code and session id come from mHisTimeInfo at the
									// same index, because mTimeList was built in that order. For
									// example, the third time maps to mHisTimeInfo.get(2).
									if (isDateClick) {
										mSelect_Date = items[mArrayIndex];
										mSelectDate.setText(mSelect_Date);

									} else {
										mSelect_Time = items[mArrayIndex];
										mSelectTime.setText(mSelect_Time);
										mStatusCnt.setText(mHisTimeInfo.get(
												mArrayIndex).getAbsence_gb());
										mAbsenceCD = mHisTimeInfo.get(
												mArrayIndex).getAbsence_cd();
										mSEQ_ID = mHisTimeInfo.get(
												mArrayIndex).getSeq_id();
									}

									dialog.dismiss();

								} catch (Exception e) {

								}
							}
						})

				.setNegativeButton(getString(R.string.popup_btn_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		/** Alert Dialog 를 보여줌 */
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.logoutBtn:
			// Only the stored preferences are cleared; this screen stays open.
			Util.setDeletePreferences(mContext);
			break;

		
		case R.id.date_select_btn:
			isDateClick = true;
			getProfHistoryDateData();
			break;

		case R.id.time_select_btn:
			isDateClick = false;

			// A time query needs a chosen date, so an empty date label shows a notice instead.
			if (mSelectDate.getText().equals("")) {
				mDialogText = "Select class date first.";
				showDialog(0);
				return;
			}

			getProfHistoryTimeData();
			break;
			
		case R.id.student_change_statue:
			// Both a date and a time must be chosen, which guarantees that mSEQ_ID and mAbsenceCD
			// were set by the time selection.
			if(mSelectDate.getText().equals("") || mSelectTime.getText().equals("")) {
				mDialogText = "Please select class time.";
				showDialog(0);
				return;
			}
			
			// Sessions with code "E" (excused) cannot be changed from here.
			if(mAbsenceCD.equals("E")) {
				mDialogText = "It is not allowed to change the status because of the excused absence.";
				showDialog(0);
				return;
			} else {
				// Hands the session to StudentStatusChangePop. When the user comes back, onResume
				// refreshes the counts and, since mSEQ_ID is set, the status.
				Intent popup = new Intent(mContext,StudentStatusChangePop.class);
				popup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				popup.putExtra("STUDENT_ID", mStudent_ID);
				popup.putExtra("ABSENCE_CD", mAbsenceCD);
				popup.putExtra("SEQ_ID", mSEQ_ID);
				popup.putExtra("POP_VAL", "HISTORY");
				startActivity(popup);
			}
			break;
		}
	}

	/* 핸들러 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the loading dialog, whichever fetch it belongs to.
			if (loagindDialog != null)
				loagindDialog.dismiss();

			if (msg.what == 0) {
				// A null field means the fetch returned nothing, so Util.socketTimeout handles it.
				if (mHisCntInfo == null) {
					Util.socketTimeout(mContext);
				} else {
					mAttendanceCnt.setText(mHisCntInfo.getAttendanceCnt());
					mAbsenceCnt.setText(mHisCntInfo.getAbsenceCnt());
					mLateCnt.setText(mHisCntInfo.getLateCnt());
					mExcusedCnt.setText(mHisCntInfo.getExcutedCnt());
				}

			} else if (msg.what == 1) {
				if (mHisDateInfo == null) {
					Util.socketTimeout(mContext);
				} else {

					// An empty date list shows a notice instead of an empty chooser.
					if (mHisDateInfo.getClassDate().size() == 0) {
						mDialogText = "The lecture has not started yet. Lecture information will become available after the first class.";
						showDialog(0);
					} else {
						mDialogText = "Date Select";
						// Copies each class_date into an array sized to the list, so the chooser
						// rows follow the server order.
						mDateList = new String[mHisDateInfo.getClassDate()
								.size()];

						for (int i = 0; i < mHisDateInfo.getClassDate().size(); i++) {
							mDateList[i] = mHisDateInfo.getClassDate().get(i)
									.getClass_date();
						}

						dialogSelectArray(mDateList);
					}
				}
			} else if (msg.what == 2) {
				if (mHisTimeInfo == null) {
					Util.socketTimeout(mContext);
				} else {

					if (mSelect_Date.equals("")) {
						mDialogText = "Select class date first.";
						showDialog(0);
					} else {
						mDialogText = "Time Select";
						// Row i of mTimeList corresponds to mHisTimeInfo entry i, which the OK
						// handler in dialogSelectArray relies on.
						mTimeList = new String[mHisTimeInfo.size()];

						for (int i = 0; i < mHisTimeInfo.size(); i++) {
							mTimeList[i] = mHisTimeInfo.get(i).getTime();
						}

						dialogSelectArray(mTimeList);
					}
				}
			} else if (msg.what == 3) {
				if (mResultInfo == null) {
					Util.socketTimeout(mContext);
				} else {
					// A result of "0" means the update went through, and any other result shows
					// the returned message.
					if (mResultInfo.getResult().equals("0")) {
						getProfHistoryTimeData();
					} else {
						mDialogText = mResultInfo.getResultMsg();
						showDialog(0);
					}
				}
			} else if (msg.what == 4) {
				if (mStudentStatus == null) {
					Util.socketTimeout(mContext);
				} else {
					// Refreshes both the label and the code, so the excused check in onClick uses
					// the latest status.
					mStatusCnt.setText(mStudentStatus.getABSENCE_GB());
					mAbsenceCD = mStudentStatus.getABSENCE_CD();
				}
			}

		}
	};
}
