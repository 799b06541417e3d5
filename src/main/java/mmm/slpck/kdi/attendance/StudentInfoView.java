/*
 * Shows one student's details, which are fetched on a background thread each time the screen
 * resumes, and lets the user open a status-change pop-up for that student. GetStudentDataTask
 * stores the fetched StudentInfo in a field and then posts message 0 to the main-thread handler.
 * The handler dismisses the loading dialog, fills the text views, and loads the photo through
 * Universal Image Loader. The status button forwards the student ID, the current absence code and
 * SEQ_ID to StudentStatusChangePop.
 */
package mmm.slpck.kdi.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.clss.StudentInfo;
import mmm.slpck.kdi.attendance.xml.GetXml_StudentInfo;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class StudentInfoView extends Activity implements OnClickListener{
	private ImageView mLogoutBtn =  null;
	private ImageView mBackBtn;
	/**
	 * Read from the launching Intent's extras in onCreate; the student ID and SEQ_ID key both the
	 * data request and the status pop-up.
	 */
	private String mStudent_ID;
	private String mAC_YEAR = "";
	private String mSEQ_ID;
	
	private Context mContext;
	
	
	private TextView mStudentName;
	private TextView mStudentID;
	private TextView mStudentProgram;
	private TextView mStudentCategory;
	private TextView mStudentDay;
	private TextView mStudentStatus; 
	 
	/**
	 * Absence code copied from the last loaded StudentInfo and passed to the pop-up; it stays null
	 * until the first load finishes.
	 */
	private String   mABSENCE_CD;
	private String   mABSENCE_GB;
	private String   mABSENCE_NM;
	private ImageView mStudentPhoto,mStudentStatusBtn;

	
	private  StudentInfo mStudentInfo;
	/**
	 * Loading dialog shown while a request runs; the handler or the Back key dismisses it.
	 */
	private  ProgressDialog loagindDialog;
	
	
	/**
	 * Index last picked in dialog 2's list; it starts at 0, so confirming without a pick maps to
	 * mStatueCD[0], "P".
	 */
	private  int position;
	
	/**
	 * Labels for dialog 2's single-choice list; a picked index is looked up by the same position
	 * in mStatueCD.
	 */
	private CharSequence[] mStatus = {"Attendance", "Absence", "Late"};
	private String[]       mStatueCD =            {"P", "L","A"};
	private String 		   mReABSENCE_CD; 
	
	private ResultInfo		mResultInfo;
	/**
	 * Created in a field initializer on the main thread, so its messages run on the UI thread;
	 * what 0 renders the fetched student and what 1 reports a status-change result.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(loagindDialog != null) loagindDialog.dismiss();
			
			
			if(msg.what == 0) { //학생정보
				// A null fetch result is handed to Util.socketTimeout instead of being rendered.
				if(mStudentInfo == null) {
					Util.socketTimeout(mContext);
				} else {
					mStudentName.setText(mStudentInfo.getSTUDEMT_NAME());
					mStudentID.setText(mStudentInfo.getSTUDEMT_ID());
					mStudentProgram.setText(mStudentInfo.getPROGRAM());
					mStudentCategory.setText(mStudentInfo.getCATEGORY());
					mStudentDay.setText(mStudentInfo.getDAY());
					mABSENCE_CD = mStudentInfo.getABSENCE_CD();
					Log.i("MIN", "gb : "+mStudentInfo.getABSENCE_GB());
					mStudentStatus.setText(mStudentInfo.getABSENCE_GB());
					// Photo loading is skipped for an empty URL; the loader is initialized just
					// before its first display call, as ImageLoader needs init before use.
					if( ! mStudentInfo.getSTUDENT_PHOTOURL().equals("")) {    
						
						// A 2 * 1024 * 1024 = 2,097,152-byte memory cache; LIFO order serves the
						// newest request first; disk files are named by MD5.
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.memoryCacheSize(2 * 1024 * 1024)
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.imageDownloader(new BaseImageDownloader(getApplicationContext()))
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.build();
						ImageLoader.getInstance().init(config);
						
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new RoundedBitmapDisplayer(10))
						.imageScaleType(ImageScaleType.EXACTLY)
						.build();
						ImageLoader.getInstance().displayImage(mStudentInfo.getSTUDENT_PHOTOURL(),mStudentPhoto,options);

					}
				}
				
			} else if(msg.what == 1) { //상태 변경
				if(mResultInfo == null) {
					Util.socketTimeout(mContext);
				} else {

					// Result "0" shows dialog 0, whose OK closes this screen; any other result
					// shows dialog 1, which only closes itself.
					if(mResultInfo.getResult().equals("0")) { //결과 성공일때

						showDialog(0);

					} else { //에러 발생

						showDialog(1);

					}
					
				}
				
			}
		};	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_info_view);
		
		mContext = this;
		
		// getExtras() is dereferenced directly, so the launcher must always supply extras.
		mStudent_ID = getIntent().getExtras().getString("STUDENT_ID");
		mAC_YEAR = getIntent().getExtras().getString("AC_YEAR");
		mSEQ_ID = getIntent().getExtras().getString("SEQ_ID");
		
		mStudentPhoto =  (ImageView)findViewById(R.id.student_photo);
		mStudentName = (TextView)findViewById(R.id.student_name);
		mStudentID = (TextView)findViewById(R.id.student_id_number);
		mStudentProgram = (TextView)findViewById(R.id.student_program);
		mStudentCategory = (TextView)findViewById(R.id.student_category);
		mStudentDay = (TextView)findViewById(R.id.student_day);
		mStudentStatus = (TextView)findViewById(R.id.student_status);
		mStudentStatusBtn = (ImageView)findViewById(R.id.student_change_status);

		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		mStudentStatusBtn.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching here rather than in onCreate reloads the data whenever the screen returns, such
		// as after the pop-up closes, so a new status is displayed.
		getStudentData();
	}
	
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.student_info_container);
		super.onDestroy();
	}
	
	private void getStudentData() {
		//요청 로딩창 
		loagindDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_getdata), true, true);
		new GetStudentDataTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn :
			finish();
			break;
		case R.id.logoutBtn :
			Util.setDeletePreferences(mContext);
			break;
			
		case R.id.student_change_status :
			
			// CLEAR_TOP reuses an instance already in the task by closing the activities above it;
			// POP_VAL is always "TODAY" from here.
			Intent popIntent = new Intent(mContext, StudentStatusChangePop.class);
			popIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			popIntent.putExtra("STUDENT_ID", mStudent_ID);
			popIntent.putExtra("ABSENCE_CD", mABSENCE_CD);
			popIntent.putExtra("SEQ_ID", mSEQ_ID);
			popIntent.putExtra("POP_VAL", "TODAY");
			startActivity(popIntent);
			
			

			
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		

		String OK = getString(R.string.popup_btn_ok);
		String NO = getString(R.string.popup_btn_no);
		String COMPLETE = getString(R.string.popup_btn_confurm);
		String NEXT = getString(R.string.popup_btn_issue);

		switch(id) {
		// Dialogs 0 and 1 read mResultInfo's message when they are built, so it must be set before
		// showDialog.
		case 0 :
			Builder abuilder1 = new AlertDialog.Builder(this);
			abuilder1.setMessage(mResultInfo.getResultMsg() + " ")
			
			.setPositiveButton(OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// removeDialog(0) drops the cached dialog, so a later showDialog(0) rebuilds
					// it with the current message.
					finish();
					dialog.dismiss();
					removeDialog(0);
				}
			});
			
			return abuilder1.create();
			
		case 1 :
			Builder abuilder = new AlertDialog.Builder(this);
			abuilder.setMessage(mResultInfo.getResultMsg())
			
			.setPositiveButton(COMPLETE, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					removeDialog(1);

				}
			});
			
			return abuilder.create();

		case 2 :
			Builder statusbuilder = new AlertDialog.Builder(this);
			statusbuilder.setTitle("Status : "+mABSENCE_NM)
			
			.setSingleChoiceItems(mStatus, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					position = which;
					
				}
			})
			
			.setPositiveButton(COMPLETE, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Turns the chosen list index into its status code.
					mReABSENCE_CD = mStatueCD[position];
					
					dialog.dismiss();
					removeDialog(1);
				}
			});
			
			return statusbuilder.create();

		}
		return null;
		
	}
	
	/**
	 * The result goes into mStudentInfo, which the handler reads; onPostExecute ignores its own
	 * parameter.
	 */
	private class GetStudentDataTask extends AsyncTask<String, Void, StudentInfo> {

		@Override
		protected StudentInfo doInBackground(String... params) {
			
			GetXml_StudentInfo info = new GetXml_StudentInfo(mStudent_ID, mSEQ_ID);
			mStudentInfo = info.start(); 
			
			return mStudentInfo;
		}	
		
		@Override
		protected void onPostExecute(StudentInfo result) {
			try {
				// onPostExecute already runs on the main thread; routing through the handler keeps
				// rendering in one place.
				handler.sendEmptyMessage(0);
			} catch(IllegalStateException ex) {
				ex.printStackTrace();
			}
		};		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key returns true, so no key reaches default handling; Back also closes any open
		// loading dialog first.
		if(keyCode == KeyEvent.KEYCODE_BACK) {	//취소	
			//로딩창 있으면 종료 
			if(loagindDialog != null) loagindDialog.dismiss();
			finish();
		}
		return true;
	}	
	

}
