/*
 * Binds MyHistoryInfo records to rows showing a reformatted class date and an absence value.
 * getView recycles rows by storing a ViewWrapper in each row's tag, and the wrapper finds each
 * TextView lazily on first use. getCount and row ids read the list passed to the constructor.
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
import mmm.slpck.kdi.attendance.clss.MyHistoryInfo;
import mmm.slpck.kdi.util.Util;

public class ApplyMyHisListAdapter extends ArrayAdapter{
	private Context m_Context;
	private int m_nViewResourceId;
	/**
	 * Shared with the ArrayAdapter superclass; getView reads entries by position from it.
	 */
	private ArrayList<MyHistoryInfo> m_Items;
	private LayoutInflater mInflater;
	
	// string arrays
	private String[] m_Name;
	private String[] m_Used;
	private String[] m_Rest;
	private String[] m_Rate;	
	private String selectLang;
	
	/**
	 * Points at whichever row wrapper getView handled last.
	 */
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	
	
	public ApplyMyHisListAdapter(Context context, int layout, ArrayList<MyHistoryInfo> items){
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
		// The id is the item's hashCode, so two equal records would report the same id.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// Only newly inflated rows get a wrapper; a recycled row's tag already holds one.
		// Inflating with a null parent ignores layout params set on the row's root.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper)v.getTag();
		}
		
		// getClass_Date is run through Util.formattedDate with the two patterns shown, and the
		// result is written to the date view.
		String myHisDate = Util.formattedDate(m_Items.get(position).getClass_Date(), "yyyymmdd", "yyyy.mm.dd");
		wrapper.getMyHisDate().setText(myHisDate);		
		wrapper.getMyHisStatus().setText(m_Items.get(position).getAbsence_Gb());
		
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
	 * Keeps one row's date and status views after first lookup; each getter calls findViewById
	 * only while its field is null.
	 */
	public class ViewWrapper{
		public TextView mApplyMyHisDate = null;
		public TextView mApplyMyHisStatus = null;
		
		View base;
		
		public ViewWrapper(View base){
			this.base = base;
		}
		
		public TextView getMyHisDate(){
			if(mApplyMyHisDate == null){
				mApplyMyHisDate = (TextView)base.findViewById(R.id.apply_my_his_date);
			}
			return mApplyMyHisDate;
		}
		
		public TextView getMyHisStatus(){
			if(mApplyMyHisStatus == null){
				mApplyMyHisStatus = (TextView)base.findViewById(R.id.apply_my_his_status);
			}
			return mApplyMyHisStatus;
		}
	}
}
