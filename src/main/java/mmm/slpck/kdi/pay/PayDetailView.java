/*
 * Shows the line items of one payment. onCreate reads the PAYSEQ and TOTAL extras, shows the total
 * at once, and starts GetPaymentDetTask, which fetches the detail list on a background thread into
 * mPayDetInfo. When the task finishes, onPostExecute sends message 0 to handler, which on the main
 * thread fills the date from the first item and binds the list to a PayItemAdapter. The back key,
 * the back button and the logout button each close the activity.
 */
package mmm.slpck.kdi.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.adapter.PayItemAdapter;
import mmm.slpck.kdi.pay.clss.PaymentDetInfo;
import mmm.slpck.kdi.pay.xml.GetXml_ifPaymentDet;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class PayDetailView extends Activity implements View.OnClickListener {
    private Context mContext;

    private ImageView mLogOutBtn, mBackBtn;

    private ListView mItemList;

    private PayItemAdapter mPayItemAdapter;

    private TextView mTotalAmt, mDate;

    private String mTotal, mPaySeq, mDateStr;

    /**
     * Written by the background task and read by handler on the main thread; it stays null until
     * the fetch returns, and handler binds nothing while it is null.
     */
    private ArrayList<PaymentDetInfo> mPayDetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail_view);
        // getExtras() is null when the intent carries no extras, so the caller must put PAYSEQ and
        // TOTAL on the intent, as PayListView and PayMonth do.
        mPaySeq = getIntent().getExtras().getString("PAYSEQ");
        mTotal = getIntent().getExtras().getString("TOTAL");
        mContext = this;
        mDate = (TextView)findViewById(R.id.pay_detail_date);
        mTotalAmt = (TextView)findViewById(R.id.pay_detail_amt);
        mItemList = (ListView)findViewById(R.id.pay_item_listview);
        mBackBtn = (ImageView)findViewById(R.id.back_btn);
        mLogOutBtn = (ImageView)findViewById(R.id.logoutBtn);

        mLogOutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        mItemList.setDivider(null);

        mTotalAmt.setText(mTotal);
        setPaymentDetData();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, passing the root container id of this layout to the helper.
        ViewUnbindHelper.unbindReferences(this, R.id.pay_detail_container);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int nKeyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches default handling; only back has an effect,
        // closing the screen.
        if (nKeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Built with the no-argument constructor during field initialization, so it uses the Looper of
     * the thread that creates the activity, and handleMessage runs there.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                if (msg.what == 0) {
                    if(mPayDetInfo != null){
                        // The date label comes from the first detail row; on an empty list get(0)
                        // throws, the catch below absorbs it and the list stays unbound.
                        mDate.setText(mPayDetInfo.get(0).getPayDtF());
                        mPayItemAdapter = new PayItemAdapter(mContext, R.layout.pay_item_list, mPayDetInfo);
                        mItemList.setAdapter(mPayItemAdapter);
                    }
                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    private void setPaymentDetData() {
        GetPaymentDetTask mGetPaymentDetTask = new GetPaymentDetTask();
        mGetPaymentDetTask.execute();
    }

    private class GetPaymentDetTask extends AsyncTask<String, Void, ArrayList<PaymentDetInfo>> {
        @Override protected ArrayList<PaymentDetInfo> doInBackground(String... params) {
            // Runs off the main thread; the result is stored in the shared field as well as
            // returned, and handler reads the field rather than the data argument.
            GetXml_ifPaymentDet getXmlIfPaymentDet = new GetXml_ifPaymentDet(mPaySeq);
            mPayDetInfo = getXmlIfPaymentDet.start();
            return mPayDetInfo;
        }

        @Override protected void onPostExecute(ArrayList<PaymentDetInfo> data) {
            try {
                // onPostExecute already runs on the main thread; the message hands the binding to
                // handler.
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.logoutBtn:
                // Logout calls Util.setDeletePreferences with this context before closing only
                // this activity.
                Util.setDeletePreferences(mContext);
                finish();
                break;
        }
    }
}
