/*
 * Shows PointUseInfo records as list rows with an amount, a date and a POS name. A whole row is
 * coloured red when its type value is "취소" and black otherwise. Rows are recycled: a new one is
 * inflated only when the list supplies none, and its ViewWrapper rides in the view tag so later
 * binds reuse the cached TextViews. getCount and getItemId work on the list given to the
 * constructor.
 */
package mmm.slpck.kdi.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.clss.PointUseInfo;

public class PointUseAdapter extends ArrayAdapter {
	
	private String[] m_Name;
	private String[] m_Rate;
	private String[] m_Rest;
	private String[] m_Used;
	
	private Context m_Context = null;
	private int m_nViewResourceId = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<PointUseInfo> m_Items = null;

	/**
	 * Holds only the last bound row's wrapper; getView reassigns it on every call before using it.
	 */
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	private String mListInfo = "";
	private DisplayImageOptions option = null;
	
	
	public PointUseAdapter(Context c, int textViewResourceId, ArrayList<PointUseInfo> objects) 
	{
		super(c, textViewResourceId, objects);
		m_Context = c;
		m_nViewResourceId = textViewResourceId;
		mInflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items = objects;
	}
	
	@Override
	public int getCount() {
		return m_Items.size();
	}

	@Override
	public long getItemId(int position) {
		// The record's hashCode serves as the id, so records with the same hash share an id.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// No parent is passed, so the root's layout_ attributes are ignored; setTag next makes
			// the wrapper reachable when the view is reused.
			convertView = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper)convertView.getTag();
		}
		
		// The value is trimmed before the exact match, so surrounding spaces still count as "취소";
		// a null value throws NullPointerException. Black must be set explicitly because a
		// recycled row may still be red from a cancelled item.
		if (m_Items.get(position).getPointGb().trim().equals("취소") ) {
			wrapper.getPointAmt().setTextColor(Color.RED);
			wrapper.getPointDt().setTextColor(Color.RED);
			wrapper.getPosId().setTextColor(Color.RED);
		} else {
			wrapper.getPointAmt().setTextColor(Color.BLACK);
			wrapper.getPointDt().setTextColor(Color.BLACK);
			wrapper.getPosId().setTextColor(Color.BLACK);
		}
		
		// Only the amount is trimmed; the date and POS name go in as stored.
		wrapper.getPointAmt().setText(m_Items.get(position).getPointAmt().trim());
		wrapper.getPointDt().setText(m_Items.get(position).getPointDt());
		wrapper.getPosId().setText(m_Items.get(position).getPosNm());
		
		return convertView;
	}
	
	public void setSelectIndex(int ind) 
	{
		selectIndex = ind;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}


	//화면에 들어갈 요소들과 멤버변수를 연결
	public class ViewWrapper
	{
		View base = null;
		public TextView mPointDt = null;
		public TextView PosId = null;
		public TextView PointAmt = null;
		
		public ViewWrapper(View base)
		{
			this.base = base;
		}
		
		/**
		 * Found on first use and then cached for the life of this row view.
		 */
		public TextView getPointDt()
		{
			if (mPointDt == null)
			{
				mPointDt = (TextView)base.findViewById(R.id.point_dt);
			}
						
			return mPointDt;
		}

		
		public TextView getPointAmt() {
			if (PointAmt == null)
			{
				PointAmt = (TextView)base.findViewById(R.id.point_amt);
			}
						
			return PointAmt;
		}
		
		public TextView getPosId() {
			if (PosId == null)
			{
				PosId = (TextView)base.findViewById(R.id.point_pos_id);
			}
						
			return PosId;
		}	
	}
}
