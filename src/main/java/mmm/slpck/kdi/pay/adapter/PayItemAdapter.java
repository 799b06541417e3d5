/*
 * Binds PaymentDetInfo records to list rows that show an item name and a payment amount. getView
 * recycles rows through a ViewWrapper kept in the view tag and creates a wrapper only when it
 * inflates a new row; the wrapper finds each TextView once. The count and the ids are read
 * directly from the list given to the constructor.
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
import mmm.slpck.kdi.pay.clss.PaymentDetInfo;

public class PayItemAdapter extends ArrayAdapter {
	private Context m_Context = null;
	private int m_nViewResourceId = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<PaymentDetInfo> m_Items = null;

	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	private String mListInfo = "";
	private DisplayImageOptions option = null;


	public PayItemAdapter(Context c, int textViewResourceId, ArrayList<PaymentDetInfo> objects)
	{
		super(c, textViewResourceId, objects);
		m_Context = c;
		m_nViewResourceId = textViewResourceId;
		mInflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items = objects;
	}

	@Override
	public int getCount() {
		// Reads the constructor's list on every call, so items added to or removed from that list
		// appear once the list view refreshes.
		return m_Items.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each record's hashCode, so two records with the same hash share an id.
		return m_Items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			// Inflated without a parent; the tag set next is what later recycled calls read back.
			convertView = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper)convertView.getTag();
		}

		// The amount text comes from getPayAmtF as is, without trimming.
		wrapper.getPointAmt().setText(m_Items.get(position).getPayAmtF());
		wrapper.getItemNm().setText(m_Items.get(position).getItemNm());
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
		public TextView ItemNm = null;
		public TextView PointAmt = null;

		public ViewWrapper(View base)
		{
			this.base = base;
		}

		/**
		 * Looked up on the first call and then cached, so recycled rows skip findViewById.
		 */
		public TextView getPointAmt()
		{
			if (PointAmt == null)
			{
				PointAmt = (TextView)base.findViewById(R.id.pay_amt);
			}

			return PointAmt;
		}

		public TextView getItemNm()
		{
			if (ItemNm == null)
			{
				ItemNm = (TextView)base.findViewById(R.id.pay_item);
			}

			return ItemNm;
		}

	}
}
