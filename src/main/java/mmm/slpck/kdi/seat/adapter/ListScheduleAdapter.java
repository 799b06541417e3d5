/*
 * Binds a list of time slots, one row per StudyRoomInfoList, to a layout with a start–end time
 * label and three room images. Each image column belongs to one room, whose number and name the
 * constructor takes. getView recycles rows through a ViewWrapper stored as the row tag. For each
 * column it first resets the image's visibility and click handler, then styles it from that slot's
 * status code. Only images that fall through to the last branch get a click handler. That handler,
 * built in setClick, starts StudyRoomReserveInsert with the room, location, room group, date,
 * start time and current list scroll position as string extras.
 */
package mmm.slpck.kdi.seat.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.StudyRoomReserveInsert;
import mmm.slpck.kdi.seat.StudyRoomScheduel;
import mmm.slpck.kdi.seat.clss.StudyRoomInfoList;
import mmm.slpck.kdi.util.Util;

public class ListScheduleAdapter extends ArrayAdapter {
    /**
     * Holder of the row bound last. getView reassigns it on every call, so it only means something
     * inside a single call.
     */
    private ViewWrapper wrapper = null;
    private int selectIndex = 0;
    private int m_nViewResourceId = 0;
    private LayoutInflater mInflater;
    private Context m_Context;
    private ArrayList<StudyRoomInfoList> m_Items;
    private String[] m_Name, m_Used, m_Rate, m_Rest;
    private String selectLang   = "";
    private String mStudyGB  = "";
    private String mSelectDate  = "";
    private String mLocationName  = "";
    private String mRoomName1  = "";
    private String mRoomName2  = "";
    private String mRoomName3  = "";
    /**
     * Room numbers for image columns 1–3. They are sent as the ROOMNUM extra together with the
     * matching mRoomName of the same column.
     */
    private int mRoom1   = 0;
    private int mRoom2   = 0;
    private int mRoom3   = 0;
    /**
     * Read only when a click happens, to send the list's first visible row with the reservation
     * request.
     */
    private ListView mListView  = null;



    /**
     * This is the same object as m_Context. The constructor casts it, so the adapter can only be
     * built from a StudyRoomScheduel; any other context throws ClassCastException.
     */
    private StudyRoomScheduel mActivity = null;


    public ListScheduleAdapter(ListView listView, Context con , int alayout , String selectDate , String studyGB , ArrayList<StudyRoomInfoList> aarr , String location,String roomName1,String roomName2,String roomName3 , int studyNum1,  int studyNum2 ,  int studyNum3 , String lang) {
        super(con, alayout, aarr);
        m_Context        = con;
        mActivity       = (StudyRoomScheduel) con;
        m_nViewResourceId       = alayout;
        mInflater           = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Items                 = aarr;
        selectLang              = lang;
        mRoom1                  = studyNum1;
        mRoom2                  = studyNum2;
        mRoom3                  = studyNum3;
        mStudyGB                = studyGB;
        mSelectDate             = selectDate;
        mListView               = listView;
        mLocationName  = location;
        mRoomName1  = roomName1;
        mRoomName2  = roomName2;
        mRoomName3  = roomName3;


    }

    public int getCount(){
        return m_Items.size();
    }

    /**
     * The id comes from the element's hashCode rather than its position, so it follows whatever
     * hashCode StudyRoomInfoList defines.
     */
    public long getItemId(int position) {
        return m_Items.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        // A layout is inflated only when the ListView has no recycled row to offer. Its
        // ViewWrapper is kept as the tag, so reused rows skip the findViewById lookups.
        if(convertView==null){
            convertView = mInflater.inflate(m_nViewResourceId, null);
            wrapper=new ViewWrapper(convertView);
            convertView.setTag(wrapper);

        }else{
            wrapper = (ViewWrapper)convertView.getTag();

        }


        // time_period needs at least four characters, or substring throws. Characters 0–3 are the
        // start and the rest is the end, each converted from HHmm to HH:mm, so "09001030" shows as
        // "09:00 ~ 10:30".
        String timePeriod = m_Items.get(position).getTime_period();
        String startTime = Util.formattedDate(timePeriod.substring(0, 4), "HHmm","HH:mm");
        String endTime = Util.formattedDate(timePeriod.substring(4), "HHmm","HH:mm");

        wrapper.getTime().setText(startTime + " ~ "+(endTime));

        String roomArr1 = m_Items.get(position).getTime_period_arr_1();
        // The row may be recycled from another slot, so visibility and the click handler are reset
        // before styling. Without this, a hidden image could stay hidden, or a booked slot could
        // keep a listener that opens the reservation screen.
        wrapper.getImg01().setVisibility(View.VISIBLE);
        freeClick(wrapper.getImg01());
        // 5-예약 7-이용중 10-기간초과  9- 이용가능
        if(roomArr1.equals("5")){
            wrapper.getImg01().setBackgroundResource(R.drawable.group_study_09);
        }else if(roomArr1.equals("7")){
            wrapper.getImg01().setBackgroundResource(R.drawable.group_study_10);
        }else if(roomArr1.equals("10")){
            wrapper.getImg01().setVisibility(View.GONE);
        }else{
            // Every code other than 5, 7 and 10 lands here, unexpected values included. This is
            // the only branch that makes the image clickable.
            wrapper.getImg01().setBackgroundResource(R.drawable.group_study_08);
            // The handler captures this column's room number and name together with the row
            // position.
            setClick( wrapper.getImg01(), mRoom1,mRoomName1 , position);




        }



        // The second column repeats the first column's reset-then-style sequence, using mRoom2 and
        // mRoomName2.
        String roomArr2 = m_Items.get(position).getTime_period_arr_2();
        wrapper.getImg02().setVisibility(View.VISIBLE);
        freeClick(wrapper.getImg02());
        // 5-예약 7-이용중 10-기간초과  9- 이용가능
        if(roomArr2.equals("5")){
            wrapper.getImg02().setBackgroundResource(R.drawable.group_study_09);
        }else if(roomArr2.equals("7")){
            wrapper.getImg02().setBackgroundResource(R.drawable.group_study_10);
        }else if(roomArr2.equals("10")){
            wrapper.getImg02().setVisibility(View.GONE);
        }else{
            wrapper.getImg02().setBackgroundResource(R.drawable.group_study_08);
            setClick( wrapper.getImg02(), mRoom2,mRoomName2 ,position);



        }





        // The third column follows the same sequence, using mRoom3 and mRoomName3.
        String roomArr3 = m_Items.get(position).getTime_period_arr_3();
        wrapper.getImg03().setVisibility(View.VISIBLE);
        freeClick(wrapper.getImg03());
        // 5-예약 7-이용중 10-기간초과  9- 이용가능
        if(roomArr3.equals("5")){
            wrapper.getImg03().setBackgroundResource(R.drawable.group_study_09);
        }else if(roomArr3.equals("7")){
            wrapper.getImg03().setBackgroundResource(R.drawable.group_study_10);
        }else if(roomArr3.equals("10")){
            wrapper.getImg03().setVisibility(View.GONE);
        }else{
            wrapper.getImg03().setBackgroundResource(R.drawable.group_study_08);
            setClick( wrapper.getImg03(), mRoom3,mRoomName3 , position);



        }





        return convertView;
    }
    /**
     * Caches the child views of one inflated row. Each getter runs findViewById only on its first
     * call and reuses the result after that.
     */
    public class ViewWrapper {
        public TextView mTime           = null;
        public LinearLayout mLayout1 =null;
        public LinearLayout mLayout2 =null;
        public LinearLayout mLayout3 =null;
        public ImageView mImageView1 = null;
        public ImageView mImageView2 = null;
        public ImageView mImageView3 = null;

        View base;

        public ViewWrapper(View base) {
            this.base = base;
        }

        public TextView getTime()
        {
            if (mTime == null) {
                mTime = (TextView) base.findViewById(R.id.tab_time);
            }
            return(mTime);
        }




        public ImageView getImg01()
        {
            if (mImageView1 == null) {
                mImageView1 = (ImageView) base.findViewById(R.id.tab_img_01);
            }
            return(mImageView1);
        }

        public ImageView getImg02()
        {
            if (mImageView2 == null) {
                mImageView2 = (ImageView) base.findViewById(R.id.tab_img_02);
            }
            return(mImageView2);
        }
        public ImageView getImg03()
        {
            if (mImageView3 == null) {
                mImageView3 = (ImageView) base.findViewById(R.id.tab_img_03);
            }
            return(mImageView3);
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


    /**
     * The listener reads m_Items.get(position) when the click happens, not when it is bound. The
     * extras therefore reflect the list contents at that moment. ROOMNUM and SCROLLY are turned
     * into strings with Integer.toString.
     */
    public void setClick( ImageView img, final int selRoom, final String roomName ,  final int position){
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.i("MIN","selRoom " + selRoom  + " time : " +  m_Items.get(position).getTime_period().substring(0,4));

                // The first visible row index goes out as SCROLLY, so the receiving screen learns
                // where the list was scrolled.
                int pos = mListView.getFirstVisiblePosition();



                String timePeriod = m_Items.get(position).getTime_period();
                // STARTTIME is sent as raw HHmm, for example "0900", not the HH:mm text shown in
                // the row.
                String startTime = timePeriod.substring(0, 4);

                Intent intent = new Intent(m_Context, StudyRoomReserveInsert.class);
                intent.putExtra("ROOMNUM", Integer.toString(selRoom));
                intent.putExtra("ROOMNAME", roomName);
                intent.putExtra("LOCATION",mLocationName);
                intent.putExtra("ROOMGB" , mStudyGB);
                intent.putExtra("SYSDATE" , mSelectDate);

                intent.putExtra("STARTTIME", startTime);
                intent.putExtra("SCROLLY", Integer.toString(pos));




                // With CLEAR_TOP, if StudyRoomReserveInsert is already in the task, the activities
                // above it are finished and it is brought forward instead of a second copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mActivity.startActivity(intent);
            }
        });

    }


    /**
     * Drops any handler left from an earlier binding, so the image does nothing until setClick
     * attaches a new one.
     */
    public void freeClick(ImageView img){
        img.setOnClickListener(null);


    }


}
