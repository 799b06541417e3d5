/*
 * Lists SettleMonInfo records as rows that show a settlement month and its amount. getView
 * recycles rows through a ViewWrapper stored in the view tag. Before display it turns each
 * six-character month value into a dotted form. getCount and getItemId read the constructor's list
 * directly.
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
import mmm.slpck.kdi.pay.clss.SettleMonInfo;

public class SettleMonAdapter extends ArrayAdapter {
	
	private String[] m_Name;
	private String[] m_Rate;
	private String[] m_Rest;
	private String[] m_Used;
	
	private Context m_Context = null;
	private int m_nViewResourceId = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<SettleMonInfo> m_Items = null;

	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	private String mListInfo = "";
	private DisplayImageOptions option = null;
	
	
	public SettleMonAdapter(Context c, int textViewResourceId, ArrayList<SettleMonInfo> objects) 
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
		// The id is the record's hashCode, so records with equal hashes share an id.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// Inflated with no parent; the wrapper tagged next is read back when this view is
			// recycled.
			convertView = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper)convertView.getTag();
		}
		
		// The value must have at least six characters, because characters 0–3 and 4–5 are taken,
		// so "123456" becomes "1234.56.". A shorter value throws StringIndexOutOfBoundsException,
		// null throws NullPointerException, and any characters past the sixth are dropped.
		String settleMon = m_Items.get(position).getSettleMon();
		String chkMon = String.format("%s.%s.", settleMon.substring(0, 4), settleMon.substring(4, 6));
		
		// The amount is shown as stored, without trimming.
		wrapper.getPointAmt().setText(m_Items.get(position).getSettleAmt());
		wrapper.getPointDt().setText(chkMon);
		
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
		public TextView mPointAmt = null;
		
		public ViewWrapper(View base)
		{
			this.base = base;
		}
		
		/**
		 * Returns the pay_month view, which receives the formatted month.
		 */
		public TextView getPointDt()
		{
			if (mPointDt == null)
			{
				mPointDt = (TextView)base.findViewById(R.id.pay_month);
			}
						
			return mPointDt;
		}

		
		/**
		 * Cached after the first lookup, so recycled rows skip findViewById.
		 */
		public TextView getPointAmt() {
			if (mPointAmt == null)
			{
				mPointAmt = (TextView)base.findViewById(R.id.pay_amt);
			}
						
			return mPointAmt;
		}
	}
}
