/*
 * Binds seat reservation history rows, each showing room name, use time and a third field whose
 * content depends on mType. With mType "1" that field shows the seat number. Any other mType
 * decodes a status code into a localized label, except code "5", which hides the label and shows a
 * cancel image. Clicking that image calls canclePop on the owning MySeatHistory activity, but only
 * when mType is "2". Rows are recycled through a ViewWrapper kept as the view tag.
 */
package mmm.slpck.kdi.seat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.MySeatHistory;
import mmm.slpck.kdi.seat.clss.MySeatHistoryInfo;

public class MySeatHistoryAdapter extends ArrayAdapter {
    /**
     * Reassigned on every getView call; it holds the wrapper of the row currently being bound.
     */
    private ViewWrapper wrapper = null;
    private int selectIndex = 0;
    private int m_nViewResourceId = 0;
    private LayoutInflater mInflater;
    private Context m_Context;
    private ArrayList<MySeatHistoryInfo> m_Items;
    private String[] m_Name, m_Used, m_Rate, m_Rest;
    private String selectLang   = "";
    private String mListInfo    = "";
    /**
     * Set once by the caller. "1" selects seat-number display, any other value selects status
     * display, and only "2" makes the cancel click act.
     */
    private String mType    = "";
    /**
     * The constructor context cast to MySeatHistory, so the adapter must be built from that
     * activity; any other context throws ClassCastException.
     */
    private MySeatHistory mReservePop = null;

    public MySeatHistoryAdapter(Context con , int alayout , ArrayList<MySeatHistoryInfo> aarr , String type) {
        super(con, alayout, aarr);
        m_Context        = con;
        mReservePop       = (MySeatHistory) con;
        m_nViewResourceId       = alayout;
        mInflater           = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Items                 = aarr;
        mType= type;
    }

    public int getCount(){
        return m_Items.size();
    }

    public long getItemId(int position) {
        return m_Items.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("MIN","position : " + position);

        if(convertView==null){
            convertView = mInflater.inflate(m_nViewResourceId, null);
            wrapper=new ViewWrapper(convertView);
            convertView.setTag(wrapper);

        }else{
            wrapper = (ViewWrapper)convertView.getTag();

        }
        // Name and use time are written on every bind, so a recycled row never keeps the previous
        // item's values.
        wrapper.getName().setText(m_Items.get(position).getRoomName());
        wrapper.getUseDate().setText(m_Items.get(position).getUseTime());
        //예약좌석
       if(mType.equals("1")) wrapper.getSeatInfo().setText(m_Items.get(position).getSeatNo());
        else{

            //예약 (예약진행) - <<예약취소>> 버튼 표시
            if(m_Items.get(position).getSeatInfo().equals("5")){
               // Code "5" is a pending reservation and shows the cancel button in place of the status.
               wrapper.getSeatInfo().setVisibility(View.GONE);
               // Both visibilities are set on this branch and on the other one, because a recycled
               // row may come from an item with a different status.
               wrapper.getReserveCancel().setVisibility(View.VISIBLE);
                // A new listener is attached on each bind, so the captured position always matches
                // the row now shown.
                wrapper.getReserveCancel().setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Passes the item's reserve number, reserve id and the literal "S".
                        if(mType.equals("2"))       mReservePop.canclePop(m_Items.get(position).getReserveNo(),m_Items.get(position).getReserveId(),"S");


                    }
                });
            }else{
                // This undoes the hidden label and visible cancel image a recycled pending row
                // would carry.
                wrapper.getSeatInfo().setVisibility(View.VISIBLE);
                wrapper.getReserveCancel().setVisibility(View.GONE);
                //예약이용상태(7 이용중 , 2 미사용 , 4 완료 , 1 취소)
                String resultStr = "";
                // Codes are compared as strings. Any code not listed yields a single space, which
                // still overwrites the text left from a recycled row.
                if(m_Items.get(position).getSeatInfo().equals("7")){
                    resultStr = m_Context.getString(R.string.seat_occupied);
                }else if(m_Items.get(position).getSeatInfo().equals("2")){
                    resultStr = m_Context.getString(R.string.seat_no_show);
                }else if(m_Items.get(position).getSeatInfo().equals("4")){
                    resultStr = m_Context.getString(R.string.seat_complete_use);
                }else if(m_Items.get(position).getSeatInfo().equals("1")){
                    resultStr = m_Context.getString(R.string.seat_cancellation);
                }else{
                    resultStr = " ";
                }

                wrapper.getSeatInfo().setText(resultStr);

            }



        }
        return convertView;
    }
    /**
     * Caches one row's views. Each getter looks its view up on the first call only.
     */
    public class ViewWrapper {
        public TextView mName           = null;
        public TextView mSeatInfo       = null;
        public TextView mUseDate        = null;

        public ImageView mReserveCancel  = null;


        View base;

        public ViewWrapper(View base) {
            this.base = base;
        }

        public TextView getName()
        {
            if (mName == null) {
                mName = (TextView) base.findViewById(R.id.room_name);
            }
            return(mName);
        }

        public TextView getSeatInfo()
        {
            if (mSeatInfo == null) {
                mSeatInfo = (TextView) base.findViewById(R.id.seat_info);
            }
            return(mSeatInfo);
        }

        public ImageView getReserveCancel()
        {
            if (mReserveCancel == null) {
                mReserveCancel = (ImageView) base.findViewById(R.id.reserve_cancel);
            }
            return(mReserveCancel);
        }

        public TextView getUseDate()
        {
            if (mUseDate == null) {
                mUseDate = (TextView) base.findViewById(R.id.use_date);
            }
            return(mUseDate);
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
