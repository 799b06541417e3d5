/*
 * Shows a list of LostFoundInfo entries as rows with four text columns: the lost id as the row
 * number, the item, the found date and the status. The adapter keeps the caller's list and reads
 * it in getCount and getView, so what is drawn follows the list's current contents. getView reuses
 * a recycled row when the list passes one in, and inflates a new row only otherwise. Each row's
 * text views are looked up once and cached in a ViewWrapper stored as the row's tag.
 */
package mmm.slpck.kdi.board.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.clss.LostFoundInfo;

public class LostFoundListAdapter extends ArrayAdapter {
    private Context m_Context;
    private int m_nViewResourceId;
    private ArrayList<LostFoundInfo> m_Items;
    private LayoutInflater mInflater;
    private ViewWrapper wrapper = null;
    private String[] m_Name;
    private String[] m_Rate;
    private String[] m_Rest;
    private String[] m_Used;

    private int selectIndex = 0;
    private String mListInfo = "";

    private DisplayImageOptions option = null;

    /**
     * Keeps the root view of one row and finds each of its four text views by id on first use,
     * keeping it for every later bind of that row.
     */
    public class ViewWrapper{
        public TextView mNo=null;
        public TextView mFoundItem=null;
        public TextView mFoundDate=null;
        public TextView mStatus=null;
        View base;

        public ViewWrapper(View base) {
            this.base = base;

        }

        public TextView getNo() {
            if (mNo==null) {
                mNo = (TextView) base.findViewById(R.id.lfll_no);
            }

            return(mNo);
        }

        public TextView getFoundItem() {
            if (mFoundItem==null) {
                mFoundItem = (TextView) base.findViewById(R.id.lfll_found_item);
            }

            return(mFoundItem);
        }

        public TextView getFoundDate() {
            if (mFoundDate==null) {
                mFoundDate = (TextView) base.findViewById(R.id.lfll_found_date);
            }

            return(mFoundDate);
        }

        public TextView getStatus() {
            if (mStatus==null) {
                mStatus = (TextView) base.findViewById(R.id.lfll_status);
            }

            return(mStatus);
        }
    }

    public LostFoundListAdapter(Context context, int textViewResourceId,
                               ArrayList<LostFoundInfo> objects) {
        super(context, textViewResourceId, objects);

        m_Context = context;
        m_nViewResourceId = textViewResourceId;
        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Items = objects;

    }



    @Override
    public int getCount() {
        return m_Items.size();
    }

    public long getItemId(int position) {
        // The id comes from the entry's hashCode, not its position, so it follows however
        // LostFoundInfo computes its hash.
        return m_Items.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        View row=convertView;
        if (row==null) {
            // Rows are inflated without a parent, then tagged with a new wrapper so that a later
            // recycle of the row can cast the tag back.
            row = mInflater.inflate(m_nViewResourceId, null);

            wrapper = new ViewWrapper(row);
            row.setTag(wrapper);
        }
        else {
            wrapper = (ViewWrapper)row.getTag();
        }
        // The row number column shows the entry's lost id rather than its position in the list.
        wrapper.getNo().setText(m_Items.get(position).getLost_id());
        wrapper.getFoundItem().setText(m_Items.get(position).getitem());
        wrapper.getFoundDate().setText(m_Items.get(position).getfound_date());
        // All four fields are rewritten on every bind, so a recycled row shows only the current
        // entry's values.
        wrapper.getStatus().setText(m_Items.get(position).getstatus());

        return row;
    }

    public void setSelectIndex(int position){
        this.selectIndex = position;

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
