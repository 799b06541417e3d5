/*
 * Shows ApplyProfAttendanceStatus records as rows of student id, student name and absence count.
 * getView reuses row views, taking the cached ViewWrapper from a row's tag or making one for a
 * freshly inflated row. The wrapper looks up each TextView once and keeps it. Count and ids follow
 * the list passed to the constructor.
 */
package mmm.slpck.kdi.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.clss.ApplyProfAttendanceStatus;

public class ProfAttendanceAdapter extends ArrayAdapter{
	private Context m_Context;
	private int m_nViewResourceId;
	/**
	 * The list both super and the overrides read; getView indexes it by position.
	 */
	private ArrayList<ApplyProfAttendanceStatus> m_Items;
	private LayoutInflater mInflater;
	
	// string arrays
	private String[] m_Name;
	private String[] m_Used;
	private String[] m_Rest;
	private String[] m_Rate;	
	private String selectLang;
	
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	
	
	public ProfAttendanceAdapter(Context context, int layout, ArrayList<ApplyProfAttendanceStatus> items){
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
		// Returns the record's hashCode as the row id, so equal records get equal ids.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// New rows are inflated with a null parent and tagged with a wrapper. Recycled rows reuse
		// the wrapper from their tag.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper)v.getTag();
		}
		
		// Each value is written straight from the record at position without formatting.
		wrapper.getmID().setText(m_Items.get(position).getStudent_id());
		wrapper.getmName().setText(m_Items.get(position).getStudent_name());
		wrapper.getmAbsence().setText(m_Items.get(position).getAbsence_cnt());
		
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
	 * Caches one row's three TextViews; each getter runs findViewById only while its field is
	 * null.
	 */
	public class ViewWrapper{
		public TextView mID = null;
		public TextView mName = null;
		public TextView mAbsence = null;
		
		View base;
		
		public ViewWrapper(View base){
			this.base = base;
		}
		
		public TextView getmID(){
			if(mID == null){
				mID = (TextView)base.findViewById(R.id.prof_student_id);
			}
			return mID;
		}
		
		public TextView getmName(){
			if(mName == null){
				mName = (TextView)base.findViewById(R.id.prof_course_name);
			}
			return mName;
		}
		
		public TextView getmAbsence(){
			if(mAbsence == null){
				mAbsence = (TextView)base.findViewById(R.id.prof_student_absence);
			}
			return mAbsence;
		}
	}
}
