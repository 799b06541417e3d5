/*
 * Activity that lists the payments settled in one month. It expects SETTLEMON and TOTAL extras,
 * shows the total immediately, and starts GetSettleMonDetTask with the stored REAL_ID and the
 * month. The task fills mSettleMonInfo in the background; onPostExecute sends message 0 and
 * handler binds a SettleMonDetAdapter on the main thread. Tapping a row opens PayDetailView with
 * that row's payment sequence and amount; back and logout close the activity.
 */
package mmm.slpck.kdi.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.adapter.SettleMonDetAdapter;
import mmm.slpck.kdi.pay.clss.SettleMonDetInfo;
import mmm.slpck.kdi.pay.xml.GetXml_IfSettleMonDet;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class PayMonth extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;

    private ListView mMonthPayList;

    private SettleMonDetAdapter mSettleMonAdapter;

    private ArrayList<SettleMonDetInfo> mSettleMonInfo;

    private ImageView mLogOutBtn, mBackBtn;

    private TextView mTotalAmt;
    /**
     * The empty default is replaced in onCreate by the TOTAL extra, which is null if the caller
     * left it out.
     */
    private String mTotal = "";

    private String mSettleMon, mReal_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_month);
        mContext = this;

        // getExtras() must be non-null; PayMonthView supplies both SETTLEMON and TOTAL.
        mSettleMon = getIntent().getExtras().getString("SETTLEMON");
        mTotal = getIntent().getExtras().getString("TOTAL");

        // An empty string is used when no REAL_ID is stored; the value goes unchanged to the
        // fetch.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mTotalAmt = (TextView)findViewById(R.id.month_total_amt);
        mMonthPayList = (ListView)findViewById(R.id.month_pay_listview);
        mBackBtn = (ImageView)findViewById(R.id.back_btn);
        mLogOutBtn = (ImageView)findViewById(R.id.logoutBtn);

        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mMonthPayList.setOnItemClickListener(this);

        mTotalAmt.setText(mTotal);
        setSettleMonDetData();
    }

    /**
     * Handles only message 0; while mSettleMonInfo is null nothing is bound and the list stays
     * empty.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                if (msg.what == 0) {
                    if (mSettleMonInfo != null) {
                        // Reuses the pay_his_listview row layout that PayListView also uses.
                        mSettleMonAdapter = new SettleMonDetAdapter(mContext, R.layout.pay_his_listview, mSettleMonInfo);
                        mMonthPayList.setAdapter(mSettleMonAdapter);
                    }
                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no rows until the adapter is bound, so a tap can only arrive once
        // mSettleMonInfo is set, and position indexes that same list.
        Intent intent = new Intent(mContext, PayDetailView.class);
        // CLEAR_TOP clears activities above an existing PayDetailView in the task instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PAYSEQ", mSettleMonInfo.get(position).getPaySeq());
        intent.putExtra("TOTAL", mSettleMonInfo.get(position).getPointAmt());
        intent.putExtra("DATE", mSettleMonInfo.get(position).getPointDt());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy with the pay_month root id.
        ViewUnbindHelper.unbindReferences(this, R.id.pay_month);
        super.onDestroy();
    }
    
    private void setSettleMonDetData() {
        GetSettleMonDetTask mGetSettleMonDetTask = new GetSettleMonDetTask();
        mGetSettleMonDetTask.execute();
    }

    @Override
    public boolean onKeyDown(int nKeyCode, KeyEvent event) {
        // Returns true for every key; only back has an effect, finishing the activity.
        if (nKeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.logoutBtn:
                Util.setDeletePreferences(mContext);
                finish();
                break;
        }
    }

    private class GetSettleMonDetTask extends AsyncTask<String, Void, ArrayList<SettleMonDetInfo>> {
        @Override protected ArrayList<SettleMonDetInfo> doInBackground(String... params) {
            // Arguments go in the order REAL_ID then month; runs off the main thread and stores
            // the result in the shared field.
            GetXml_IfSettleMonDet mIfSettleMonDetXml = new GetXml_IfSettleMonDet(mReal_ID, mSettleMon);
            mSettleMonInfo = mIfSettleMonDetXml.start();
            return mSettleMonInfo;
        }

        @Override protected void onPostExecute(ArrayList<SettleMonDetInfo> data) {
            try {
                // Signals handler instead of using data; handler reads the field written in
                // doInBackground.
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
