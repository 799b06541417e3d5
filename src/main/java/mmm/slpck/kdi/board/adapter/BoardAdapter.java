/*
 * Binds a list of BoardInfo entries to list rows and shows each entry's title and creation date.
 * The constructor keeps the caller's own list, layout id and an inflater, and getCount and getView
 * both read that same list, so changes to it appear once the list is redrawn. getView inflates a
 * row only when no recycled view is passed in. It keeps the row's two text views in a ViewWrapper
 * stored as the row's tag, so binding a recycled row skips the lookups.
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
import mmm.slpck.kdi.board.clss.BoardInfo;

public class BoardAdapter extends ArrayAdapter {
    private Context m_Context;
    private int m_nViewResourceId;
    private ArrayList<BoardInfo> m_Items;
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
     * Holds one row's root view and finds each text view the first time its getter is called, then
     * keeps it for every later bind of that row.
     */
    public class ViewWrapper{
        public TextView mTitle=null;
        public TextView mDate=null;
        View base;

        public ViewWrapper(View base) {
            this.base = base;

        }

        public TextView getTitle() {
            if (mTitle==null) {
                mTitle = (TextView) base.findViewById(R.id.se_detail_title);
            }

            return(mTitle);
        }

        public TextView getDate() {
            if (mDate==null) {
                mDate = (TextView) base.findViewById(R.id.se_detail_date);
            }

            return(mDate);
        }

    }

    public BoardAdapter(Context context, int textViewResourceId,
                               ArrayList<BoardInfo> objects) {
        super(context, textViewResourceId, objects);

        m_Context = context;
        m_nViewResourceId = textViewResourceId;
        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Items = objects;

    }



    @Override
    public int getCount() {
        return m_Items.size() ;
    }

    public long getItemId(int position) {
        // The id is the entry's hashCode, so it depends on BoardInfo's hashing rather than on the
        // position, and two entries with the same hash get the same id.
        return m_Items.get(position).hashCode();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {


        View row=convertView;
        if (row==null) {
            // Inflating with a null parent means the root layout parameters of the row layout are
            // not applied by the list.
            row = mInflater.inflate(m_nViewResourceId, null);

            wrapper = new ViewWrapper(row);
            row.setTag(wrapper);
        }
        else {
            // A recycled row carries the wrapper set when it was first inflated, because every row
            // this adapter inflates gets one as its tag.
            wrapper = (ViewWrapper)row.getTag();
        }
        // Both fields are written on every bind, so a recycled row never keeps text from the entry
        // it showed before.
        wrapper.getTitle().setText(m_Items.get(position).getTitle());
        wrapper.getDate().setText(m_Items.get(position).getCreateDate());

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
