/*
 * Lists SettleMonDetInfo records as rows with an amount, a date, a POS name and a payment method
 * code. Every field of a row is drawn red when its type value is "취소" and black otherwise. Each
 * new row gets a ViewWrapper in its view tag, and recycled rows read it back; its getters look
 * each TextView up once and then return the cached one. getCount and getItemId read the list
 * passed to the constructor, which ArrayAdapter also holds.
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
import mmm.slpck.kdi.pay.clss.SettleMonDetInfo;

public class SettleMonDetAdapter extends ArrayAdapter {
	
	private String[] m_Name;
	private String[] m_Rate;
	private String[] m_Rest;
	private String[] m_Used;
	
	private Context m_Context = null;
	private int m_nViewResourceId = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<SettleMonDetInfo> m_Items = null;

	/**
	 * Refers only to the last bound row's wrapper and is reassigned at the start of each getView.
	 */
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	private String mListInfo = "";
	private DisplayImageOptions option = null;
	
	
	public SettleMonDetAdapter(Context c, int textViewResourceId, ArrayList<SettleMonDetInfo> objects) 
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
		// Uses the record's hashCode as the id, so two records with the same hash share an id.
		return m_Items.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// Created without a parent view; the tag attached next is how recycled calls recover
			// the wrapper.
			convertView = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper)convertView.getTag();
		}
		
		
		
		// Trimming lets padded values match "취소"; a null type value throws NullPointerException.
		// The black branch is needed because a recycled row may still be red from an earlier
		// cancelled item. Both branches set all four fields, so none keeps a stale colour.
		if (m_Items.get(position).getPointGb().trim().equals("취소") ) {
			wrapper.getPointAmt().setTextColor(Color.RED);
			wrapper.getPointDt().setTextColor(Color.RED);
			wrapper.getPosId().setTextColor(Color.RED);
			wrapper.getPayMethCd().setTextColor(Color.RED);
		} else {
			wrapper.getPointAmt().setTextColor(Color.BLACK);
			wrapper.getPointDt().setTextColor(Color.BLACK);
			wrapper.getPosId().setTextColor(Color.BLACK);
			wrapper.getPayMethCd().setTextColor(Color.BLACK);
		}		
		
		// Only the amount is trimmed; the date, POS name and method code are set as stored.
		wrapper.getPointAmt().setText(m_Items.get(position).getPointAmt().trim());
		wrapper.getPointDt().setText(m_Items.get(position).getPointDt());
		wrapper.getPosId().setText(m_Items.get(position).getPosNm());
		wrapper.getPayMethCd().setText(m_Items.get(position).getPayMethCd());
		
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
		public TextView mPosNm = null;
		public TextView mPointAmt = null;
		public TextView mPayMethCd = null;
		
		public ViewWrapper(View base)
		{
			this.base = base;
		}
		
		/**
		 * Each getter finds its view on the first call and caches it in the matching field.
		 */
		public TextView getPointDt()
		{
			if (mPointDt == null)
			{
				mPointDt = (TextView)base.findViewById(R.id.pay_dt);
			}
						
			return mPointDt;
		}

		
		public TextView getPointAmt() {
			if (mPointAmt == null)
			{
				mPointAmt = (TextView)base.findViewById(R.id.pay_amt);
			}
						
			return mPointAmt;
		}
		
		/**
		 * Returns the pos_nm view, which getView fills with the POS name.
		 */
		public TextView getPosId() {
			if (mPosNm == null)
			{
				mPosNm = (TextView)base.findViewById(R.id.pos_nm);
			}
						
			return mPosNm;
		}	
		
		public TextView getPayMethCd() {
			if (mPayMethCd == null)
			{
				mPayMethCd = (TextView)base.findViewById(R.id.pay_meth_cd);
			}
						
			return mPayMethCd;
		}
	}
}
