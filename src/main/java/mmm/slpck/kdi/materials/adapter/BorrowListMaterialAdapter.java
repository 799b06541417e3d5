/*
 * Binds BorrowsListInfo records to rows that show a title, a user id and a user name, using the
 * same inflate-or-recycle path as the other list adapters here. Each row keeps a ViewWrapper in
 * its tag, which finds its three TextViews on first use and caches them. The user id is shown with
 * every asterisk removed, while the title and the name are shown as stored.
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

public class BorrowListMaterialAdapter extends ArrayAdapter {

	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call before use; it only points at the wrapper of the row being
	 * bound.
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

	public BorrowListMaterialAdapter(Context _Context, int globalListLayout,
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
		// Ids come from the item's hashCode, so items with equal hash codes share an id.
		return m_Items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A fresh row gets its wrapper set as the tag here; the else branch casts that tag back
		// when the row is recycled.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);
			v.setTag(wrapper = new ViewWrapper(v));

		} else {
			wrapper = (ViewWrapper) v.getTag();
		}

		// title
		wrapper.getTitle().setText(m_Items.get(position).getTITLE());
		// The character class [*] matches a literal asterisk, so every one is dropped: "AB*12*"
		// shows as "AB12". USER_ID must be non-null or replaceAll throws; the field's empty-string
		// default shows as an empty row value.
		wrapper.getUserID().setText(m_Items.get(position).getUSER_ID().replaceAll("[*]", ""));
		wrapper.getUserName().setText(m_Items.get(position).getUSER_NAME());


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
		 * Finds user_id once per row view and then returns the cached TextView.
		 */
		public TextView getUserID() {
			if (mUserId == null) {
				mUserId = (TextView)base.findViewById(R.id.user_id);
			}
			return mUserId;
		}

		public TextView mUserName = null;

		public TextView getUserName() {
			if (mUserName == null) {
				mUserName = (TextView)base.findViewById(R.id.user_name);
			}
			return mUserName;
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
