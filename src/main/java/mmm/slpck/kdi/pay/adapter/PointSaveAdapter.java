/*
 * Shows PointSaveM records as list rows with an amount, a date and a POS name, all in the layout's
 * own colours. getView inflates a row only when no recycled view is offered and stores a
 * ViewWrapper in its tag. Later binds reuse that wrapper, whose getters find each TextView once
 * and cache it. getCount and getItemId read the list passed to the constructor directly.
 */
package mmm.slpck.kdi.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.clss.PointSaveM;

public class PointSaveAdapter extends ArrayAdapter {
	
	private String[] m_Name;
	private String[] m_Rate;
	private String[] m_Rest;
	private String[] m_Used;
	
	private Context m_Context = null;
	private int m_nViewResourceId = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<PointSaveM> m_Items = null;

	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	private String mListInfo = "";
	private DisplayImageOptions option = null;
	
	
	/**
	 * The caller's list is held by reference both here and in ArrayAdapter, so the caller's later
	 * edits to it change what the rows show.
	 */
	public PointSaveAdapter(Context c, int textViewResourceId, ArrayList<PointSaveM> objects) 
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
		// An id is the record's hashCode, so records with equal hashes get equal ids.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			convertView = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper)convertView.getTag();
		}
		
		// No colour is set here, so rows keep the colours defined in the layout; all three values
		// are set untrimmed.
		wrapper.getPointAmt().setText(m_Items.get(position).getPointAmt());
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
		
		/**
		 * Returns the point_pos_id view, which getView fills with the POS name.
		 */
		public TextView getPosId() {
			if (PosId == null)
			{
				PosId = (TextView)base.findViewById(R.id.point_pos_id);
			}
						
			return PosId;
		}	
	}
}
