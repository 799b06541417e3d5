/*
 * Binds TodayMyCourseInfo records to ListView rows showing room, course name, section and
 * timetable in four TextViews. A row layout is inflated from the constructor's layout id only when
 * no view can be recycled, and its ViewWrapper is kept in the tag so recycled rows reuse their
 * TextViews. Each bind also logs how many lines the course name occupies. Count and lookups read
 * the list handed to the constructor.
 */
package mmm.slpck.kdi.attendance.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.attendance.clss.TodayMyCourseInfo;

public class TodayCourseListAdapter  extends ArrayAdapter {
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
    private ArrayList<TodayMyCourseInfo> m_Items;

    public TodayCourseListAdapter(Context p_context, int p_viewResourceId, ArrayList<TodayMyCourseInfo> p_items) {
        super(p_context, p_viewResourceId, p_items);
        this.m_Context = p_context;
        this.m_nViewResourceId = p_viewResourceId;
        mInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_Items = p_items;

    }
    @Override
    public int getCount() {
        // Row count follows the constructor's list; an empty list gives an empty ListView.
        return m_Items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's hashCode widened to long, shared by any records whose hashes
        // match.
        return m_Items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate and tag a new row only when nothing is recycled. Otherwise reuse the wrapper
        // stored on the row, so the four lookups happen once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(m_nViewResourceId, null);
            wrapper = new ViewWrapper(convertView);
            convertView.setTag(wrapper);
        } else {
            wrapper = (ViewWrapper) convertView.getTag();
        }
        // All four fields are set on each bind because a recycled row still shows the previous
        // position's values. A null string displays as empty text.
        wrapper.getRoomName().setText(m_Items.get(position).getROOM_NAME());

        wrapper.getCourse().setText(m_Items.get(position).getCOUSRE_NAME());

        wrapper.getSection().setText(m_Items.get(position).getSECTION());
        wrapper.getTime().setText(m_Items.get(position).getTIMETABLE());
        // getLineCount reads the TextView's current text layout. On a freshly inflated row that
        // has not yet been measured, there is no layout and it reports 0.
        Log.i("SH", "LineCnt : " + Integer.toString(wrapper.getCourse().getLineCount()));

        return convertView;
    }

    public void setSelectIndex(int p_int){
        selectIndex = p_int;
    }

    /**
     * Holds one row's four TextViews. Each getter finds its view on first call, applies the
     * minimum height once, and returns the cached view after that.
     */
    public class ViewWrapper {
        View base;
        public ViewWrapper(View base) {
            this.base = base;
        }
        public TextView mRoomName = null;
        public TextView mCourse = null;
        public TextView mSection = null;
        public TextView mTime = null;


        public TextView getRoomName() {
            if (mRoomName == null) {
                mRoomName = (TextView) base.findViewById(R.id.my_course_room);
                // This runs once per row view. setMinHeight keeps the view at least 10 pixels
                // tall; it still grows with its text. The same applies to the other three getters.
                mRoomName.setMinHeight(10);


            }
            return mRoomName;
        }

        public TextView getCourse() {
            if (mCourse == null) {
                mCourse = (TextView) base.findViewById(R.id.my_course_course);
                mCourse.setMinHeight(10);

            }
            return mCourse;
        }

        public TextView getSection() {
            if (mSection == null) {
                mSection = (TextView) base.findViewById(R.id.my_course_sec);
                mSection.setMinHeight(10);

            }
            return mSection;
        }

        /**
         * The timetable has its own getter here, bound to my_course_time.
         */
        public TextView getTime() {
            if (mTime == null) {
                mTime = (TextView) base.findViewById(R.id.my_course_time);
                mTime.setMinHeight(10);

            }
            return mTime;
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
