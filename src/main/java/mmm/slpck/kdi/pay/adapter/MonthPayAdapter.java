/*
 * Binds a list of MonthPaymentMstInfo records to list rows, each showing an amount, a date, a POS
 * name and a payment method code. getView reuses a recycled row when the list offers one and reads
 * its ViewWrapper back from the view tag; otherwise it inflates the layout and attaches a new
 * wrapper. Rows whose type value is "취소" are drawn in red, and all other rows in black. The row
 * count comes from ArrayAdapter, which holds the same list that was passed to the constructor.
 */
package mmm.slpck.kdi.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.clss.MonthPaymentMstInfo;

public class MonthPayAdapter extends ArrayAdapter {
	
	private String[] m_Name;
	private String[] m_Rate;
	private String[] m_Rest;
	private String[] m_Used;
	
	private Context m_Context = null;
	private int m_nViewResourceId = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<MonthPaymentMstInfo> m_Items = null;

	/**
	 * Holds the wrapper of whichever row was bound last; getView reassigns it before each use, so
	 * it carries nothing from one row to the next.
	 */
	private ViewWrapper wrapper = null;
	private int selectIndex = 0;
	private String mListInfo = "";
	private DisplayImageOptions option = null;
	
	
	/**
	 * The same list goes to ArrayAdapter and into m_Items, so the superclass count and the lookups
	 * here read one list. The resource id names the whole row layout, which getView inflates
	 * itself.
	 */
	public MonthPayAdapter(Context c, int textViewResourceId, ArrayList<MonthPaymentMstInfo> objects) 
	{
		super(c, textViewResourceId, objects);
		m_Context = c;
		m_nViewResourceId = textViewResourceId;
		mInflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// Inflating without a parent means the root's layout_ attributes are not applied; the
			// tag set next lets later recycled calls skip the view lookups.
			convertView = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper)convertView.getTag();
		}
		
		
		// Logs the row's type value under the tag "MIN" each time a row is bound.
		Log.i("MIN", "position : " + m_Items.get(position).getPointGB());
		
		// trim() removes padding before the exact comparison, so " 취소 " still matches; a null type
		// value throws NullPointerException. The else branch must reset the colour to black
		// because a recycled row may still be red from an earlier cancelled item.
		if (m_Items.get(position).getPointGB().trim().equals("취소") ) {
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
		
		
		// Only the amount is trimmed; the other three values are set as stored.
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
		 * Each getter looks its TextView up on the first call and caches it, so a recycled row
		 * needs no further findViewById calls.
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
