/*
 * Renders ApplyMyCourseInfo entries as rows with time, course name, section and an absence
 * fraction. getView recycles rows, and a ViewWrapper stored in each row's tag keeps its TextViews.
 * Each view is looked up and given a minimum height on first access. The same list backs getCount,
 * getItemId and getView, and TotalClassList reads it by position when a row is tapped.
 */
package mmm.slpck.kdi.attendance.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.clss.ApplyMyCourseInfo;

public class CourseListAdapter extends ArrayAdapter{
	private Context m_Context;
	private int m_nViewResourceId;
	/**
	 * Also handed to super, so ArrayAdapter and these overrides see one list.
	 */
	private ArrayList<ApplyMyCourseInfo> m_Items;
	private LayoutInflater mInflater;
			
	private String[] m_Name;
	private String[] m_Used;
	private String[] m_Rest;
	private String[] m_Rate;	
	private String selectLang;
	
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	
	
	public CourseListAdapter(Context context, int layout, ArrayList<ApplyMyCourseInfo> items){
		super(context, layout, items);
		m_Context = context;
		m_nViewResourceId = layout;
		mInflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items = items;
	}
	
	@Override
	public int getCount(){
		return m_Items.size();
	}
	
	@Override
	public long getItemId(int position){
		// The id is the entry's hashCode; entries that compare equal share an id.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// Only a fresh row gets a new ViewWrapper. Recycled rows keep theirs, so the lookups and
		// setMinHeight calls below run once per row view.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper)v.getTag();
		}
		
		// Each field is read from the entry at position and written into the cached view.
		wrapper.getTime().setText(m_Items.get(position).getTIME_TABLE());
		wrapper.getCourse().setText(m_Items.get(position).getCOUSRE_NAME());
		wrapper.getSection().setText(m_Items.get(position).getSECTION());
		// Joins the two counts with " / "; for example, ABSENCE_CNT 2 and ABSENCE_TOTAL_CNT 5
		// display as "2 / 5".
		wrapper.getAbsence().setText(m_Items.get(position).getABSENCE_CNT() + " / " + m_Items.get(position).getABSENCE_TOTAL_CNT());
		
		// Logs the course view's current line count under tag "SH" on every bind.
		Log.i("SH", "LineCnt : " + Integer.toString(wrapper.getCourse().getLineCount()));
		
		return v;
	}

	public void setSelectIndex(int i){
		selectIndex = i;		
	}
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Row holder: the four TextViews start null and are filled by their getters on demand.
	 */
	public class ViewWrapper{
		public TextView mTime = null;
		public TextView mCourse = null;
		public TextView mSection = null;
		public TextView mAbsence = null;
		
		View base;
		
		public ViewWrapper(View base){
			this.base = base;
		}
		
		public TextView getTime(){
			if(mTime == null){
				mTime = (TextView)base.findViewById(R.id.my_course_time);
				// setMinHeight takes pixels: the view is at least 10 px and grows with its text.
				// This happens only on first lookup.
				mTime.setMinHeight(10);
			}
			return mTime;
		}
		
		public TextView getCourse(){
			if(mCourse == null){
				mCourse = (TextView)base.findViewById(R.id.my_course_course);
				// The same 10 px minimum is applied to the course, absence and section views when
				// first found.
				mCourse.setMinHeight(10);
			}
			return mCourse;
		}
		
		public TextView getAbsence(){
			if(mAbsence == null){
				mAbsence = (TextView)base.findViewById(R.id.my_course_absence);
				mAbsence.setMinHeight(10);
			}
			return mAbsence;
		}
		
		public TextView getSection(){
			if(mSection == null){
				mSection = (TextView)base.findViewById(R.id.my_course_sec);
				mSection.setMinHeight(10);
			}
			return mSection;
		}
	}
}
