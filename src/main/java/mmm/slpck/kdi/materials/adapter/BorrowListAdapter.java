/*
 * Binds a list of BorrowsListInfo records to row views that show each record's title and
 * ACESSION_NO value. getView inflates a row from the layout id given to the constructor, or reuses
 * a recycled row. A ViewWrapper stored as the row's tag caches the row's two TextViews, so later
 * binds skip the lookup. The constructor keeps the caller's list itself, and count, ids and row
 * data are all read from that list.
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
import mmm.slpck.kdi.materials.clss.BorrowsListInfo;

public class BorrowListAdapter extends ArrayAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the wrapper of the row bound most recently; getView reassigns it on every call before
	 * using it, so it carries no state from one row to the next.
	 */
	private ViewWrapper wrapper = null;
	private int m_nViewResourceId;
	private ArrayList<BorrowsListInfo> m_Items;
	private int selectIndex = 0;
	private Context m_Context;

	private String m_Name[];
	private String m_Used[];
	private String m_Rest[];
	private String m_Rate[];

	private String mListInfo = "";

	private DisplayImageOptions option = null;

	public BorrowListAdapter(Context _Context, int globalListLayout,
							 ArrayList<BorrowsListInfo> _Items) {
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
		// The id is the item's hashCode widened to long, so two items with equal hash codes report
		// the same id.
		return m_Items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A null convertView means no recycled row is available, so the new row gets a fresh
		// wrapper as its tag; the else branch relies on that tag when this view is later passed
		// back for reuse.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			v.setTag(wrapper = new ViewWrapper(v));

		} else {
			wrapper = (ViewWrapper) v.getTag();
		}

		// title
		wrapper.getTitle().setText(m_Items.get(position).getTITLE());
		wrapper.getMaterialsId().setText(m_Items.get(position).getACESSION_NO());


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
		public TextView mMaterialsId = null;

		/**
		 * Looks up materials_id only on the first call for each row view and caches the result, so
		 * recycled rows bind without another findViewById.
		 */
		public TextView getMaterialsId() {
			if (mMaterialsId == null) {
				mMaterialsId = (TextView)base.findViewById(R.id.materials_id);
			}
			return mMaterialsId;
		}

		public TextView mTitle = null;

		public TextView getTitle() {
			if (mTitle == null) {
				mTitle = (TextView)base.findViewById(R.id.title);
			}
			return mTitle;
		}
	}




}
