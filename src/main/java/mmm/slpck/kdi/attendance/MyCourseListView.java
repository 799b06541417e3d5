/*
 * Hosts two tabs that swap fragments in the today_course_list_fragment container: TodaysClassList
 * for index 0 and TotalClassList for index 1. onCreate wires the back, logout and both tab
 * buttons. It loads the first tab only when Util.checkInterNet reports a connection, so without
 * one the container stays empty until a tab is clicked. Each tab click sets the two tab
 * backgrounds to opposite drawables, records mCurrentFragmentIndex and calls fragmentReplace,
 * which gets a new fragment instance from getFragment each time.
 */
package mmm.slpck.kdi.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.adapter.CourseListAdapter;
import mmm.slpck.kdi.attendance.adapter.TodayCourseListAdapter;
import mmm.slpck.kdi.attendance.adapter.TodaysClassList;
import mmm.slpck.kdi.attendance.clss.MyCourseInfo;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class MyCourseListView extends FragmentActivity implements View.OnClickListener{
	
	private Context mContext = null;
	
	private String mDialogText;
	
	private ProgressDialog loagindDialog;
	
	private MyCourseInfo mMyCourseInfo = null;
	private String mReal_ID;
	private CourseListAdapter mMyCourseAdapter;
	
	private TodayCourseListAdapter mTodayCourseAdapter;
	private ListView mTotalCourseList;
	private ListView mTodayCourseList;
	
	private ImageView mBackBtn;
	private ImageView mLogoutBtn = null;
	
	private ImageView mTodaysClassBtn;  
	private ImageView mAttendanceStatusBtn;
	
	/**
	 * Index of the fragment last requested, 0 or 1.
	 */
	private int mCurrentFragmentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_course_view);
		
		mContext = this;
        mBackBtn = (ImageView)findViewById(R.id.back_btn);
        mLogoutBtn = (ImageView)findViewById(R.id.logoutBtn);
        mTodaysClassBtn = (ImageView)findViewById(R.id.todays_class);
        mAttendanceStatusBtn = (ImageView)findViewById(R.id.attendance_status);
        
        mBackBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mTodaysClassBtn.setOnClickListener(this);
        mAttendanceStatusBtn.setOnClickListener(this);
        
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
        if (Util.checkInterNet(MyCourseListView.this)) {
        	mCurrentFragmentIndex = 0;
        	fragmentReplace(mCurrentFragmentIndex) ;
		} 
	}
	
	@Override
	protected void onDestroy() {
	
		//** 노드에 전달된 이벤트 핸들러 및 뷰 AttachedWindow 리셋 **//
		ViewUnbindHelper.unbindReferences(this, R.id.my_course_view_container);
		super.onDestroy();	
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.back_btn:
			finish();			
			break;		
			
		case R.id.logoutBtn:
			Util.setDeletePreferences(mContext);
			break;
			
		case R.id.todays_class:
			// Each tab branch gives the two buttons opposite drawables, so the tabs never show the
			// same state after a click.
			mTodaysClassBtn.setBackgroundResource(R.drawable.e_attend37);
			mAttendanceStatusBtn.setBackgroundResource(R.drawable.e_attend38_click);
			mCurrentFragmentIndex = 0;
			fragmentReplace(mCurrentFragmentIndex) ;
			break;
			
		case R.id.attendance_status:
			mTodaysClassBtn.setBackgroundResource(R.drawable.e_attend37_click);
			mAttendanceStatusBtn.setBackgroundResource(R.drawable.e_attend38);
			mCurrentFragmentIndex = 1;
			fragmentReplace(mCurrentFragmentIndex) ;
			break;

		}
	}
	
	/**
	 * Each call builds a new fragment and adds the transaction to the back stack, so repeated tab
	 * clicks pile up and the back button steps back through them before the Activity closes.
	 */
	public void fragmentReplace(int reqNewFragmentIndex) {
		Fragment newFragment = null;
		newFragment = getFragment(reqNewFragmentIndex);
		
		// replace Fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Only indexes 0 and 1 yield a fragment; getFragment returns null for any other index.
		transaction.replace(R.id.today_course_list_fragment, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private Fragment getFragment(int idx) {
		Fragment newFragment = null;
		switch (idx) {
		case 0:
			newFragment = new TodaysClassList();
			break;
		case 1:
			newFragment = new TotalClassList();
			break;
		default:
			break;
		}
		return newFragment;
	}
	

	
}
