/*
 * Adapts a list of ApplyHisInfo records into rows that show a reformatted class date and an
 * absence value. getView reuses recycled rows through a ViewWrapper kept in the row's tag. Each
 * row's text views are looked up once and then cached. Row count and ids come straight from the
 * list handed to the constructor.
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
import mmm.slpck.kdi.attendance.clss.ApplyHisInfo;
import mmm.slpck.kdi.util.Util;

public class ApplyHisListAdapter extends ArrayAdapter{
	private Context m_Context;
	private int m_nViewResourceId;
	/**
	 * The same list given to super; getCount and getView both read it, so changes to it show up
	 * after notifyDataSetChanged.
	 */
	private ArrayList<ApplyHisInfo> m_Items;
	private LayoutInflater mInflater;
	
	// string arrays
	private String[] m_Name;
	private String[] m_Used;
	private String[] m_Rest;
	private String[] m_Rate;	
	private String selectLang;
	
	/**
	 * Holds the wrapper of the row most recently bound in getView.
	 */
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	
	
	public ApplyHisListAdapter(Context context, int layout, ArrayList<ApplyHisInfo> items){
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
		// Uses the item's hashCode as its id, so equal items share an id.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A null convertView means a new row: inflate it, then attach a wrapper as its tag so
		// later reuse finds it.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper)v.getTag();
		}
		
		// CLASS_DATE is passed to Util.formattedDate with an input pattern and an output pattern,
		// and the returned string is shown as is.
		String myHisDate = Util.formattedDate(m_Items.get(position).getCLASS_DATE(), "yyyymmdd", "yyyy.mm.dd");
		wrapper.getMyHisDate().setText(myHisDate);		
		wrapper.getMyHisStatus().setText(m_Items.get(position).getABSENCE_GB());
		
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
	 * Caches the two TextViews of one row, so findViewById runs at most once per view.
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
