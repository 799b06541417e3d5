/*
 * Binds ProfStudentInfo records to ListView rows, each showing a student's id, name and absence
 * status in three TextViews. Rows are inflated from the layout id given to the constructor only
 * when the ListView has no view to recycle. A ViewWrapper kept in the row's tag holds the
 * looked-up TextViews, so recycled rows skip findViewById. Count and item lookups both read the
 * list passed to the constructor.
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
import mmm.slpck.kdi.attendance.clss.ProfStudentInfo;

public class ProfMapStudentListAdapter extends ArrayAdapter {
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
    private ArrayList<ProfStudentInfo> m_Items;

    public ProfMapStudentListAdapter(Context p_context, int p_viewResourceId, ArrayList<ProfStudentInfo> p_items) {
        super(p_context, p_viewResourceId, p_items);
        this.m_Context = p_context;
        this.m_nViewResourceId = p_viewResourceId;
        mInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_Items = p_items;

    }
    @Override
    public int getCount() {
        // Follows the current size of the constructor's list; an empty list yields no rows.
        return m_Items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode widened to long, so records with equal hashes get the
        // same id.
        return m_Items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a brand-new row is inflated and tagged with a fresh wrapper. A recycled row already
        // carries the wrapper attached here, so the cast to ViewWrapper relies on every row of
        // this list coming from this branch.
        if (convertView == null) {
            convertView = mInflater.inflate(m_nViewResourceId, null);
            wrapper = new ViewWrapper(convertView);
            convertView.setTag(wrapper);
        } else {
            wrapper = (ViewWrapper) convertView.getTag();
        }
        // All three fields are overwritten on each bind so nothing carries over from the position
        // the recycled row showed before. A null string from the record appears as empty text.
        wrapper.getStudentId().setText(m_Items.get(position).getSTUDEMT_ID());

        wrapper.getStudentName().setText(m_Items.get(position).getSTUDEMT_NAME());

        wrapper.getAbsenceGB().setText(m_Items.get(position).getABSENCE_GB());


        return convertView;
    }

    public void setSelectIndex(int p_int){
        selectIndex = p_int;
    }

    /**
     * Caches one row's three TextViews. Each getter looks its view up on first use and keeps it,
     * so later binds of the same row view cost no lookups.
     */
    public class ViewWrapper {
        View base;
        public ViewWrapper(View base) {
            this.base = base;
        }
        public TextView mStudentId = null;
        public TextView mStudentName = null;
        public TextView mAbsenceGB = null;


        public TextView getStudentId() {
            if (mStudentId == null) {
                mStudentId = (TextView) base.findViewById(R.id.prof_student_id);
            }
            return mStudentId;
        }

        public TextView getStudentName() {
            if (mStudentName == null) {
                mStudentName = (TextView) base.findViewById(R.id.prof_student_name);
            }
            return mStudentName;
        }

        public TextView getAbsenceGB() {
            if (mAbsenceGB == null) {
                // The absence status is written to the view with id prof_student_status in this
                // row layout.
                mAbsenceGB = (TextView) base.findViewById(R.id.prof_student_status);
            }
            return mAbsenceGB;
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
