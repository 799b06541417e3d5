/*
 * Binds BorrowsListInfo records to rows that show the title and the REQUEST_NO value. It uses the
 * same inflate-or-recycle path and tag-cached ViewWrapper as the other adapters here. The wrapper
 * can also look up status and reservation-date views, but getView sets text only on the title view
 * and on the view returned by getMaterialsId.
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

public class MaterialsListAdapter extends ArrayAdapter {

	private LayoutInflater mInflater;
	/**
	 * Reassigned by every getView call before it is used, so it holds no state between rows.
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

	public MaterialsListAdapter(Context _Context, int globalListLayout,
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
		// Ids come from the items' hashCode, so items with equal hash codes share an id.
		return m_Items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			v.setTag(wrapper = new ViewWrapper(v));

		} else {
			wrapper = (ViewWrapper) v.getTag();
		}

		// title
		wrapper.getTitle().setText(m_Items.get(position).getTITLE());
		// REQUEST_NO, not ACESSION_NO, is the number shown here; it goes into the view with id
		// user_id, which is the view getMaterialsId returns.
		wrapper.getMaterialsId().setText(m_Items.get(position).getREQUEST_NO());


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
		public TextView mUserId = null;

		/**
		 * Cached in mUserId and looked up by R.id.user_id, so the layout given to the constructor
		 * must contain that id or this returns null.
		 */
		public TextView getMaterialsId() {
			if (mUserId == null) {
				mUserId = (TextView)base.findViewById(R.id.user_id);
			}
			return mUserId;
		}

		public TextView mTitle = null;

		/**
		 * Looks up materials_title, whereas the other adapters here use title, so this adapter
		 * needs a layout that has that id.
		 */
		public TextView getTitle() {
			if (mTitle == null) {
				mTitle = (TextView)base.findViewById(R.id.materials_title);
			}
			return mTitle;
		}

		public TextView mStatus = null;

		public TextView getStatus() {
			if (mStatus == null) {
				mStatus = (TextView)base.findViewById(R.id.materials_user_name);
			}
			return mStatus;
		}

		public TextView mReservationDate = null;

		public TextView getReservationDate() {
			if (mReservationDate == null) {
				mReservationDate = (TextView)base.findViewById(R.id.materials_reservation_date);
			}
			return mReservationDate;
		}

	}

}
