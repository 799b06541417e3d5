/*
 * Fills list rows from a list of BoardInfo entries, writing each entry's title and creation date
 * into two text views. The adapter reads the caller's list directly through getCount and getView,
 * so it shows whatever that list holds when the list is drawn. getView reuses a recycled row when
 * one is given and inflates a new row otherwise. A ViewWrapper kept in the row's tag caches the
 * text views, so each row looks them up at most once.
 */
package mmm.slpck.kdi.board.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.clss.BoardInfo;

public class NewsEventAdapter extends ArrayAdapter {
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

    /**
     * Caches one row's title and date views, found lazily by id on the first getter call.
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

    public NewsEventAdapter(Context context, int textViewResourceId,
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
        // Uses the entry's hashCode as the id, so equal hashes give equal ids regardless of
        // position.
        return m_Items.get(position).hashCode();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs the position on every bind, which happens each time a row scrolls into view.
        Log.i("MIN", "position : "+position);
        View row=convertView;
        if (row==null) {
            // A new row is inflated with no parent and tagged with its wrapper, so the else branch
            // can cast the tag back.
            row = mInflater.inflate(m_nViewResourceId, null);

            wrapper = new ViewWrapper(row);
            row.setTag(wrapper);
        }
        else {
            wrapper = (ViewWrapper)row.getTag();
        }

        // Both texts are set on each bind, overwriting whatever a recycled row last showed.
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
