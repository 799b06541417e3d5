/*
 * Hosts a professor's course list, showing one of two fragments (today's classes or all classes)
 * in a single container chosen by two tab images. On create it reads the stored REAL_ID
 * preference, wires the click handlers and loads the today fragment only when Util.checkInterNet
 * succeeds. Tab clicks swap the tab drawables and call fragmentReplace, which gets a new fragment
 * from getFragment and replaces the container's content.
 */
package mmm.slpck.kdi.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.ProfCourseListAdapter;
import mmm.slpck.kdi.attendance.adapter.TodayProfCourseListAdapter;
import mmm.slpck.kdi.attendance.clss.ProfCourseInfo;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class ProfCourseList extends FragmentActivity implements View.OnClickListener{
	
	private TodayProfCourseListAdapter mTodayProfCourseListAdapter;
	private ProfCourseListAdapter mProfCourseAdapter;
	private String mReal_ID = "";
	private ImageView mBackBtn, mLogoutBtn = null;
	private ImageView mTodaysClassBtn, mAttendanceStatusBtn;
	private ProgressDialog loagindDialog;
	private Context mContext;
	private ProfCourseInfo mProfCourseInfo;
	/**
	 * Last requested tab, either TODAYCLASS or TOTALCLASS; passed straight to fragmentReplace.
	 */
	private int mCurrentFragmentIndex = 0;
	
	/**
	 * Used as switch labels in getFragment, so the two values must stay distinct.
	 */
	private static final int TOTALCLASS = 1;
	private static final int TODAYCLASS = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prof_course_list);
		mContext = this;
		
		mReal_ID = Util.getPreferences(this, "REAL_ID", "");
		
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
		
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		mTodaysClassBtn = (ImageView)findViewById(R.id.todays_class_prof);
		mTodaysClassBtn.setOnClickListener(this);
		mAttendanceStatusBtn =  (ImageView)findViewById(R.id.attendance_status_prof);
		mAttendanceStatusBtn.setOnClickListener(this);
		
		// 네트워크 유무 체크해서 네트워크 있으면 리스트 로딩.
		if(!Util.checkInterNet(this)) return;

		// With no network the method returns earlier, leaving the container empty until a tab is
		// tapped.
		mCurrentFragmentIndex = TODAYCLASS;
		fragmentReplace(mCurrentFragmentIndex);
		
	}
	
	@Override
	protected void onDestroy() {
		// Called before super.onDestroy, with the layout's root container id, while the view tree
		// still exists.
		ViewUnbindHelper.unbindReferences(this, R.id.prof_course_list_container);
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attendance_status_prof:
			// The two tabs always take opposite drawables, so exactly one looks selected.
			mTodaysClassBtn.setBackgroundResource(R.drawable.e_attend37_click);
			mAttendanceStatusBtn.setBackgroundResource(R.drawable.e_attend38);
			mCurrentFragmentIndex = TOTALCLASS;
			fragmentReplace(mCurrentFragmentIndex);
			break;

		case R.id.back_btn:
			finish();
			break;
			
		case R.id.logoutBtn:
			// Only clears stored preferences through Util; this activity stays open.
			Util.setDeletePreferences(mContext);
			break;
			
		case R.id.todays_class_prof:
			mTodaysClassBtn.setBackgroundResource(R.drawable.e_attend37);
			mAttendanceStatusBtn.setBackgroundResource(R.drawable.e_attend38_click);
			mCurrentFragmentIndex = TODAYCLASS;
			fragmentReplace(mCurrentFragmentIndex);
			break;
		}
	}
	

	
	/**
	 * Each call builds a new fragment, so switching tabs reloads its list. With addToBackStack,
	 * the system Back key returns to the previous tab first, while back_btn calls finish()
	 * directly.
	 */
	public void fragmentReplace(int reqNewFragmentIndex) {

	     Fragment newFragment = null;

	     newFragment = getFragment(reqNewFragmentIndex);

	     FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

	     // replace fragment
	     transaction.replace( R.id.today_course_list_fragment_prof, newFragment );
		 transaction.addToBackStack(null);

	     transaction.commit();

	}

	/**
	 * Returns null for any index other than the two constants.
	 */
	private Fragment getFragment(int idx) {
	     Fragment newFragment = null;

	     switch (idx) {
	          case TODAYCLASS:
	               newFragment = new TodaysClassListProf();
	               break;
	          case TOTALCLASS:
	               newFragment = new TotalClassListProf();
	               break;

	          default:
	               break;
	     }

	     return newFragment;
	}
	
}
