/*
 * Binds LoanBookInfo records to rows that show an accession number, a title and a due date.
 * getView inflates or recycles a row and keeps a ViewWrapper in its tag to cache the three
 * TextViews. The return-plan date is passed through Util.formattedDate, with an input pattern of
 * yyyyMMdd and an output pattern of yyyy.MM.dd, before it is shown. The list passed to the
 * constructor is the one read for count, ids and row data.
 */
package mmm.slpck.kdi.materials.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.materials.clss.LoanBookInfo;
import mmm.slpck.kdi.util.Util;

public class LoanListAdapter extends ArrayAdapter {

	private LayoutInflater mInflater;
	/**
	 * Reassigned on each getView call before use, so it only refers to the row currently being
	 * bound.
	 */
	private ViewWrapper wrapper = null;
	private int m_nViewResourceId;
	private ArrayList<LoanBookInfo> m_Items;
	private int selectIndex = 0;
	private Context m_Context;


	private String mListInfo = "";

	private DisplayImageOptions option = null;

	public LoanListAdapter(Context _Context, int globalListLayout,
						   ArrayList<LoanBookInfo> _Items) {
		super(_Context, globalListLayout, _Items);

		this.m_Context = _Context;
		this.m_nViewResourceId = globalListLayout;

		this.mInflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items = _Items;
	}

	@Override
	public int getCount() {
		return m_Items.size();
	}

	public long getItemId(int position) {
		// Item ids are the items' hashCode values, so equal hash codes give equal ids.
		return m_Items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// New rows store their wrapper as the tag; recycled rows read it back in the else branch.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			v.setTag(wrapper = new ViewWrapper(v));

		} else {
			wrapper = (ViewWrapper) v.getTag();
		}

		// The date is formatted before any text is set, so RETURN_PLAN_DATE is expected in
		// yyyyMMdd form; what reaches the row for other input depends on Util.formattedDate.
		String dueDate = Util.formattedDate(m_Items.get(position).getRETURN_PLAN_DATE(), "yyyyMMdd", "yyyy.MM.dd");

		wrapper.getAccessionNo().setText(m_Items.get(position).getACCESSION_NO());
		wrapper.getTitle().setText(m_Items.get(position).getTITLE());
		wrapper.getDueDate().setText(dueDate);


		return v;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public class ViewWrapper {
		View base;


		public ViewWrapper(View base) {
			this.base=base;
		}


		public TextView mAccessionNo = null;

		public TextView getAccessionNo() {
			if (mAccessionNo == null) {
				mAccessionNo = (TextView)base.findViewById(R.id.accession_no);
			}
			return mAccessionNo;
		}

		public TextView mTitle = null;

		public TextView getTitle() {
			if (mTitle == null) {
				mTitle = (TextView)base.findViewById(R.id.title);
			}
			return mTitle;
		}

		public TextView mDueDate = null;

		/**
		 * Finds due_date once per row view and caches it for later binds.
		 */
		public TextView getDueDate() {
			if (mDueDate == null) {
				mDueDate = (TextView)base.findViewById(R.id.due_date);
			}
			return mDueDate;
		}

	}

}
