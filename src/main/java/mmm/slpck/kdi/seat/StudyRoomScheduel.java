/*
 * Lists study-room bookings for one date, one room group and one campus, fetched from a server.
 * onCreate reads the date, room group and scroll row from the intent, using defaults when they are
 * missing. Each onResume registers a "close" receiver and, if the network is available, calls
 * setLocation. That updates the campus buttons and the saved preference, then calls
 * getSchedueltData, which shows a progress dialog and runs GetSeatDataTask. The task stores the
 * parsed StudyRoomInfo in the shared mStudyRoomInfo field and signals the handler, which builds a
 * ListScheduleAdapter and scrolls to mScrollY. The date and room dialogs change mSelectDate or
 * mStudyGB, reset the scroll row and fetch again.
 */
package mmm.slpck.kdi.seat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.seat.adapter.ListScheduleAdapter;
import mmm.slpck.kdi.seat.clss.StudyRoomInfo;
import mmm.slpck.kdi.seat.xml.GetXml_Study_Room_List;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class StudyRoomScheduel extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ListScheduleAdapter adapter;
    private ProgressDialog loagindDialog;
    private Context mContext                = null;
    //인던느 스케쥴
    private StudyRoomInfo mStudyRoomInfo    = null;
    //내가 선택한 날짜
    private String mSelectDate;
    private ImageView mDaySelect, mRoomSelect, mBackBtn;
    private ListView mListView;
    private int     mWidthCount = 0;
    private String  mStudyGB = null;

    private String mLocation;
    //현재 날
    private String mSysDate = "";
    //내가 선택한 룸넘버
    private String mSelectRoom = "";
    private String mScrollY = null;
    private ImageView mSejongBtn, mSeoulBtn = null;

    private LinearLayout mTopImage = null;


    private String[] mRoomList = new String[3];
    /**
     * Replaced in onClick by an array holding only the non-empty selectable days, so its length
     * can be anywhere from 0 to 7.
     */
    private String[] mTimeList = new String[7];

    /**
     * Index chosen in the date dialog; it starts at 0 to match the item preselected there.
     */
    private int mArrayIndex = 0;
    /**
     * Index chosen in the room dialog; it indexes the itemsValue array in dialogRoomSelectArray.
     */
    private int mRoomIndex = 0;

    private String mLocationName = null;

    private TextView mSelectDay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_study_map);

        mContext = this;
     // 어떤룸인지 GB값 가져오기
        mStudyGB = getIntent().getExtras().getString("ROOMGB");
        mScrollY = getIntent().getExtras().getString("SCROLLY");
        mSelectDate = getIntent().getExtras().getString("SYSDATE");
        mLocation = Util.getPreferences(mContext, "LOCATION", "1");

        mTopImage = (LinearLayout)findViewById(R.id.scheduel_top_image);

        
        mSejongBtn = (ImageView)findViewById(R.id.status_sejong_btn);
        mSeoulBtn = (ImageView)findViewById(R.id.status_seoul_btn);
        mDaySelect = (ImageView)findViewById(R.id.date_select_btn);
        mRoomSelect = (ImageView)findViewById(R.id.room_select_btn);
        mRoomSelect.setOnClickListener(this);
        //백버튼
        mBackBtn = (ImageView)findViewById(R.id.back_btn);
        //백버튼 이벤트
        mBackBtn.setOnClickListener(this);
        //이벤트
        mDaySelect.setOnClickListener(this);

        // Defaults: room group "1", today's date and scroll row "0". mScrollY must stay a
        // parseable integer, because the handler passes it to Integer.parseInt.
        if (mStudyGB == null)
        {
            mStudyGB = "1";
        }
        else
        {
            mStudyGB = mStudyGB.toString();
        }
        if (mSelectDate == null)
        {
            // Same yyyyMMdd form that the date dialog produces and that the server request
            // receives.
            mSelectDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
        }
        else
        {
            mSelectDate = mSelectDate.toString();
        }

        if (mScrollY == null)
        {
            mScrollY = "0";
        }
        else
        {
            mScrollY = mScrollY.toString();
        }


        mListView = (ListView)findViewById(R.id.schedule);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);


    }

    /**
     * Any broadcast with the action "close" finishes this screen, so other screens can close it
     * remotely.
     */
    private BroadcastReceiver  closeReceiver = new BroadcastReceiver()
    {//리시버로 종료
        public void onReceive(Context context, Intent intent){
            finish();
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
        // 리시버 등록
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        // Registered on every resume and unregistered only in onDestroy.
        registerReceiver(closeReceiver, filter,Context.RECEIVER_EXPORTED);


        // With no network, nothing is fetched and the list keeps whatever adapter it already had.
        if (Util.checkInterNet(this))
        {
            this.setLocation(mLocation);
        }
    }

    @Override
    protected void onDestroy()
    {
        ViewUnbindHelper.unbindReferences(this, R.id.group_studu_map_container);
        super.onDestroy();
        // 리시버 등록 해제
        unregisterReceiver(closeReceiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The loading dialog is dismissed before finishing so it does not outlive the
            // activity's window. Returning true below consumes every key, not only back.
            if (loagindDialog != null)
            {
                loagindDialog.dismiss();
            }
            finish();
        }
        return true;
    }

    private void setLocation(String mLocation)
    {
        this.mLocation = mLocation;
        // Only "1" selects Sejong; any other value selects Seoul and is saved as "2", so the
        // preference always ends up holding "1" or "2".
        if (mLocation.equals("1"))
        {
            mSejongBtn.setBackgroundResource(R.drawable.seat_assignment_02);
            mSeoulBtn.setBackgroundResource(R.drawable.seat_assignment_03_inactive);
            Util.setPreferences(mContext, "LOCATION", "1");
            mLocationName = "Sejong";
        }
        else
        {
            mSejongBtn.setBackgroundResource(R.drawable.seat_assignment_02_inactive);
            mSeoulBtn.setBackgroundResource(R.drawable.seat_assignment_03);
            Util.setPreferences(mContext, "LOCATION", "2");
            mLocationName = "Seoul";
        }

        // Every campus change, including the one on each resume, triggers a fresh server fetch.
        getSchedueltData();
    }

    //서버에서 데이터 가져오는 시간 동안 프로그래스바 표시해주는 함수.
    private void getSchedueltData()

    {
        // The header image follows the room group: "1" and "2" each set their own image. Any other
        // value leaves the previous image and width count unchanged.
        if (mStudyGB.equals("1"))
        {
            mWidthCount = 3;
            mTopImage.setBackgroundResource(R.drawable.group_study_04);
        }
        else if (mStudyGB.equals("2"))
        {
            mWidthCount = 3;
            mTopImage.setBackgroundResource(R.drawable.group_study_05);
        }

        // Indeterminate and cancelable: if the user cancels it, the task keeps running and the
        // handler still updates the list when it returns.
        loagindDialog = ProgressDialog.show(StudyRoomScheduel.this, "", getString(R.string.dialog_text_getdata), true,
                true);
        // 스레드에서 서버에서 받아온 데이터 동적으로 추가
        new GetSeatDataTask().execute();
    }

    //그룹 스터디 서버에서 데이터 가져오는 스레드
    private class GetSeatDataTask extends AsyncTask<String, Void, StudyRoomInfo>
    {
        //백그라운드 실행분 ( 서버에서 xml 파싱 )
        @Override
        protected StudyRoomInfo doInBackground(String... params)
        {
            // The request uses the current room group, date and campus, so those fields must be
            // set before execute() is called.
            GetXml_Study_Room_List mStudyRoomList = new GetXml_Study_Room_List(mStudyGB, mSelectDate, mLocation);

            // Writing the shared field here, off the UI thread, is what the handler and the date
            // button read later. A null result means the fetch failed.
            mStudyRoomInfo = mStudyRoomList.start();

            return mStudyRoomInfo;
        }

        //메시지 보낸다.
        @Override
        protected void onPostExecute(final StudyRoomInfo result)
        {
            try
            {
                // The result argument is not used. The handler reads mStudyRoomInfo instead, and
                // message 0 is the only message sent to it.
                handler.sendEmptyMessage(0);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
    }

    // Create a dialog to show the list of titles
    private void dialogSelectArray(final String[] items)
    {
        mArrayIndex = 0;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(StudyRoomScheduel.this);


        builder.setTitle("Date Select");
        builder.setSingleChoiceItems(
                items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mArrayIndex = which;

                    }
                })
                .setPositiveButton(getString(R.string.popup_btn_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // With no day to choose, OK only closes the dialog.
                        if (items.length == 0) return;
                        mScrollY = null;
                        // The list shows yyyy/MM/dd, so the chosen entry is converted back to
                        // yyyyMMdd before it becomes mSelectDate.
                        mSelectDate = Util.formattedDate(items[mArrayIndex], "yyyy/MM/dd", "yyyyMMdd");

                        // A new date always opens the list at the top row.
                        mScrollY = "0";
                        getSchedueltData();
                        dialog.dismiss();

                    }
                }).setNegativeButton(getString(R.string.popup_btn_no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });


        builder.show();
    }

    private void dialogRoomSelectArray()
    {
        // Positions line up: the first label maps to room group "1" and the second to "2".
        final String[] items = {"GT01,GT02,GT03", "GT04,GT05,GT06"};
        final String[] itemsValue = {"1", "2"};

        mRoomIndex = 0;

        // Create a dialog to show the list of titles
        AlertDialog.Builder builder =
                new AlertDialog.Builder(StudyRoomScheduel.this);

        builder.setTitle("Room Select");

        // Use setSingleChoiceItems to show the list of titles
        builder.setSingleChoiceItems(
                items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mRoomIndex = which;

                    }
                })
                .setPositiveButton(getString(R.string.popup_btn_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        mScrollY = null;
                        // The chosen group replaces mStudyGB, so the next fetch and the header
                        // image both use it.
                        mStudyGB = itemsValue[mRoomIndex];

                        mScrollY = "0";
                        getSchedueltData();
                        dialog.dismiss();

                    }
                }).setNegativeButton(getString(R.string.popup_btn_no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });


        // Call the show function to show the layout
        builder.show();
    }

    //onClick 재정의
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.date_select_btn:
                // 스케쥴 데이터를 아직 받지 못한 경우
                if (mStudyRoomInfo == null)
                {
                    break;
                }
                // Collects days 01 to 07 in order and skips null or empty ones. For example, if
                // only days 01 to 03 are filled, the dialog lists three dates, each converted from
                // yyyyMMdd to yyyy/MM/dd.
                ArrayList<String> arrayList = new ArrayList<String>();
                if(mStudyRoomInfo.getSelect_day_01()!=null && !mStudyRoomInfo.getSelect_day_01().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_01(), "yyyyMMdd", "yyyy/MM/dd"));

                }
                if(mStudyRoomInfo.getSelect_day_02()!=null && !mStudyRoomInfo.getSelect_day_02().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_02(), "yyyyMMdd", "yyyy/MM/dd"));

                }
                if(mStudyRoomInfo.getSelect_day_03()!=null && !mStudyRoomInfo.getSelect_day_03().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_03(), "yyyyMMdd", "yyyy/MM/dd"));

                }
                if(mStudyRoomInfo.getSelect_day_04()!=null && !mStudyRoomInfo.getSelect_day_04().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_04(), "yyyyMMdd", "yyyy/MM/dd"));

                }
                if(mStudyRoomInfo.getSelect_day_05()!=null && !mStudyRoomInfo.getSelect_day_05().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_05(), "yyyyMMdd", "yyyy/MM/dd"));

                }
                if(mStudyRoomInfo.getSelect_day_06()!=null && !mStudyRoomInfo.getSelect_day_06().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_06(), "yyyyMMdd", "yyyy/MM/dd"));

                }
                if(mStudyRoomInfo.getSelect_day_07()!=null && !mStudyRoomInfo.getSelect_day_07().equals("")){

                    arrayList.add(Util.formattedDate(mStudyRoomInfo.getSelect_day_07(), "yyyyMMdd", "yyyy/MM/dd"));

                }

                // Sized to the number of collected days, so mArrayIndex from the dialog always
                // falls inside it when any day exists.
                mTimeList = new String[arrayList.size()];

                for(int i=0; i<arrayList.size(); i++){
                    mTimeList[i] = arrayList.get(i);
                }


                dialogSelectArray(mTimeList);
                break;
            //백버튼
            case R.id.back_btn:
                if(loagindDialog != null)
                {
                    loagindDialog.dismiss();
                }
                finish();
                break;

            case R.id.room_select_btn:

                dialogRoomSelectArray();
                break;
            //로그아웃
            case R.id.logoutBtn :
                // Clears the stored preferences through Util and stays on this screen.
                Util.setDeletePreferences(mContext);
                break;

        }
    }

    //아읻템 클릭했을때
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    //그룹스터디 Schedule 핸들러
    private Handler handler = new Handler() {
        // The handler is created during field initialization on the main thread, so this runs on
        // the UI thread and can touch the views.
        public void handleMessage(Message msg)
        {
            //로딩창 종료.
            if(loagindDialog != null)
            {
                loagindDialog.dismiss();
            }

            // A null result from the task is treated as a connection failure and reported through
            // Util.socketTimeout. The list is not changed.
            if (mStudyRoomInfo == null)
            {   // 서버 접속 실패 에러 창 출력...
                Util.socketTimeout(mContext);
            }
            else
            {

                // The first selectable day is kept as the current date. The three room numbers
                // must be numeric strings, since each goes through Integer.parseInt when the
                // adapter is built.
                mSysDate = mStudyRoomInfo.getSelect_day_01();
                // 어답터로 그린다...
                adapter = new ListScheduleAdapter(mListView, mContext, R.layout.g_study_rooms_list, mSelectDate, mStudyGB, mStudyRoomInfo.getStudy_list(), mLocationName,
                        mStudyRoomInfo.getRoom_name_1(), mStudyRoomInfo.getRoom_name_2(), mStudyRoomInfo.getRoom_name_3(),
                        Integer.parseInt(mStudyRoomInfo.getRoom_no_1()), Integer.parseInt(mStudyRoomInfo.getRoom_no_2()), Integer.parseInt(mStudyRoomInfo.getRoom_no_3()), "KO");

                mListView.setAdapter(adapter);
                // Restores the row passed back from the reservation popup, or row 0 after a date
                // or room change.
                mListView.setSelection(Integer.parseInt(mScrollY));

            }
        }
    };
}
