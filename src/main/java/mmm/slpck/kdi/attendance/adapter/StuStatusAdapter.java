/*
 * Binds MyHistoryInfo records to ListView rows that show a class date and an absence status in two
 * TextViews. getView inflates the layout given to the constructor only when the ListView offers no
 * view to recycle. It keeps a ViewWrapper in the row's tag, so recycled rows reuse their
 * already-found TextViews. Count and lookups read the constructor's list directly.
 */
package mmm.slpck.kdi.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.clss.MyHistoryInfo;

public class StuStatusAdapter extends ArrayAdapter {
    private int m_nViewResourceId;
    private ViewWrapper wrapper = null;
    private String[] m_Name;
    private String[] m_Rest;
    private String[] m_Used;
    private String[] m_Rate;
    private int selectIndex = 0;
    private String selectLang;
    private LayoutInflater mInflater;
    private Context m_Context;
    private ArrayList<MyHistoryInfo> m_Items;

    public StuStatusAdapter(Context p_context, int p_viewResourceId, ArrayList<MyHistoryInfo> p_items) {
        super(p_context, p_viewResourceId, p_items);
        this.m_Context = p_context;
        this.m_nViewResourceId = p_viewResourceId;
        mInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_Items = p_items;

    }
    @Override
    public int getCount() {
        // Row count is the current size of the constructor's list; zero records means zero rows.
        return m_Items.size();
    }

    @Override
    public long getItemId(int position) {
        // The record's hashCode, widened to long, serves as the row id, so equal-hash records
        // share an id.
        return m_Items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated and given a new wrapper in its tag. A recycled row returns the
        // wrapper set here before, so no further view lookups happen for it.
        if (convertView == null) {
            convertView = mInflater.inflate(m_nViewResourceId, null);
            wrapper = new ViewWrapper(convertView);
            convertView.setTag(wrapper);
        } else {
            wrapper = (ViewWrapper) convertView.getTag();
        }
        // Both fields are rewritten on every bind, since a recycled row still shows the earlier
        // position's date and status. A null string shows as empty text.
        wrapper.getDate().setText(m_Items.get(position).getClass_Date());

        wrapper.getAbsence().setText(m_Items.get(position).getAbsence_Gb());


        return convertView;
    }

    public void setSelectIndex(int p_int){
        selectIndex = p_int;
    }

    /**
     * Caches a row's date and status TextViews. Each getter searches the row once and then returns
     * the stored view.
     */
    public class ViewWrapper {
        View base;
        public ViewWrapper(View base) {
            this.base = base;
        }
        public TextView mDate = null;
        public TextView mAbsence = null;



        public TextView getAbsence() {
            if (mAbsence == null) {
                mAbsence = (TextView) base.findViewById(R.id.apply_my_his_status);
            }
            return mAbsence;
        }

        public TextView getDate() {
            if (mDate == null) {
                mDate = (TextView) base.findViewById(R.id.apply_my_his_date);
            }
            return mDate;
        }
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
