/*
 * Shows one row per SeatStatusInfo with a study room's name and its status text. Rows are recycled
 * through a ViewWrapper kept as the view tag, and both texts are rewritten on each bind.
 */
package mmm.slpck.kdi.seat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.clss.SeatStatusInfo;

public class StatusStudyRoomAdapter extends ArrayAdapter {
    private ViewWrapper wrapper = null;
    private int selectIndex = 0;
    private int m_nViewResourceId = 0;
    private LayoutInflater mInflater;
    private Context m_Context;
    private ArrayList<SeatStatusInfo> m_Items;
    private String[] m_Name, m_Used, m_Rate, m_Rest;
    private String mListInfo    = "";

    public StatusStudyRoomAdapter(Context con, int alayout, ArrayList<SeatStatusInfo> aarr) {
        super(con, alayout, aarr);
        m_Context        = con;
        m_nViewResourceId       = alayout;
        mInflater           = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Items                 = aarr;
    }

    public int getCount(){
        return m_Items.size();
    }

    /**
     * The id is taken from the element's hashCode rather than its position.
     */
    public long getItemId(int position) {
        return m_Items.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("MIN","position : " + position);
        // A row is inflated only when none is recycled, and its wrapper is stored for reuse.
        if(convertView==null){
            convertView = mInflater.inflate(m_nViewResourceId, null);
            wrapper=new ViewWrapper(convertView);
            convertView.setTag(wrapper);
  
        }else{
            wrapper = (ViewWrapper)convertView.getTag();
  
        }
 
  
        // The getter names run opposite to the data. getStatus returns R.id.seat_study_room and
        // receives the room name, while getName returns R.id.seat_group_status and receives the
        // status text.
        wrapper.getStatus().setText(m_Items.get(position).getsRoomName() );
        wrapper.getName().setText(m_Items.get(position).getsRoomStatus());
  
        return convertView;


    }
    /**
     * Caches one row's two text views. Each is found on its first getter call.
     */
    public class ViewWrapper {
        public TextView mName           = null;
        public TextView mStatus         = null;
        public TextView mRem            = null;
  
        View base;

        public ViewWrapper(View base) {
            this.base = base;
        }

        public TextView getName()
        {
            if (mName == null) {
                mName = (TextView) base.findViewById(R.id.seat_group_status);
            }
            return(mName);
        }

        public TextView getStatus()
        {
            if (mStatus == null) {
                mStatus = (TextView) base.findViewById(R.id.seat_study_room);
            }
            return(mStatus);
        }




    }


    @Override
    public int getItemViewType(final int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
    public void setSelectIndex(int ind){
        selectIndex = ind;
    }
}
