/*
 * Binds a list of MessageInfo objects to rows that show each message's text and send date.
 * Recycled row views are reused, and a ViewWrapper stored as the row's tag caches its TextView
 * lookups, so findViewById runs at most once per view for each inflated row. The count and row
 * data are read from the list passed in, which is the same list handed to ArrayAdapter.
 */
package mmm.slpck.kdi.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.push.clss.MessageInfo;

public class MessageListAdapter extends ArrayAdapter {

	private Context m_Context;
	private int m_nViewResourceId = 0, selectIndex = 0;
	private LayoutInflater mInflater;
	private ArrayList<MessageInfo> m_Items;
	private String m_Rate[], m_Used[], m_Rest[], m_Name[], selectLang;
	private ViewWrapper wrapper = null;

	public MessageListAdapter(Context ctx, int viewResourceId, ArrayList<MessageInfo> objects) {
		super(ctx, viewResourceId, objects);

		m_Context = ctx;
		m_nViewResourceId = viewResourceId;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items = objects;
	}

	@Override
	public int getCount() {
		return m_Items.size();
	}

	public long getItemId(int position) {
		// The id comes from the item's hashCode, so it follows MessageInfo's hashCode rather than
		// the row position.
		return m_Items.get(position).hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A new row is inflated without a parent and gets a fresh wrapper as its tag; a recycled
		// row keeps the wrapper set when it was first inflated.
		if (v == null) {
			v = mInflater.inflate(m_nViewResourceId, null);

			wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) v.getTag();
		}

		// Both fields are set on every call, because a recycled row still shows the text of the
		// item it held before.
		wrapper.getContent().setText(m_Items.get(position).getMsg());
		wrapper.getSendDate().setText(m_Items.get(position).getSendDate());

		return v;
	}

	public int getItemViewType(int position) {
		return 1;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Holds a row's root view and finds each TextView lazily on its first getter call, then
	 * returns the cached reference.
	 */
	public class ViewWrapper {
		View base;

		public ViewWrapper(View base) {
			this.base = base;
		}

		public TextView mContent = null;
		public TextView mSendDate = null;

		public TextView getContent() {
			if (mContent == null) {
				mContent = (TextView) base.findViewById(R.id.msg_contents);
			}
			return mContent;
		}

		public TextView getSendDate() {
			if (mSendDate == null) {
				mSendDate = (TextView) base.findViewById(R.id.msg_send_date);
			}
			return mSendDate;
		}

	}

	public void setSelectIndex(int index) {
		selectIndex = index;
	}

}
