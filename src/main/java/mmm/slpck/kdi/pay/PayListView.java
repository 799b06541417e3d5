/*
 * Fragment that loads the user's monthly payment list and shows it with its total. onCreateView
 * reads REAL_ID from preferences and starts GetMonthPayTask, which fetches the list off the main
 * thread into mMonthPayResult. On completion, handler message 0 binds a MonthPayAdapter and shows
 * the total taken from the first row. Tapping a row opens PayDetailView for that payment.
 */
package mmm.slpck.kdi.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.adapter.MonthPayAdapter;
import mmm.slpck.kdi.pay.clss.MonthPaymentMstInfo;
import mmm.slpck.kdi.pay.xml.GetXml_ifMonthPaymentMst;
import mmm.slpck.kdi.util.Util;

public class PayListView extends Fragment implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mPayListview;

    private TextView mTotalPay;

    private ArrayList<MonthPaymentMstInfo> mMonthPayResult = null;

    private MonthPayAdapter mMonthPayAdapter = null;

    /**
     * Only mRows has an initializer: mPage starts at 0 and mRows at 1, and neither changes here,
     * so each fetch asks for page 0 with rows 1.
     */
    private int mPage, mRows = 1;

    private String mReal_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pay_view, container, false);

        mContext = getActivity();

        // An empty string is used when no REAL_ID is stored.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mTotalPay = (TextView)rootView.findViewById(R.id.pay_total);
        mPayListview = (ListView)rootView.findViewById(R.id.pay_listview);
        mPayListview.setOnItemClickListener(this);
        mPayListview.setDivider(null);

        setMonthPayDate();

        return rootView;
    }
    
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread constructing the
     * fragment; message 0 is the only one acted on.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                if (msg.what == 0) {
                    if (mMonthPayResult != null) {
                        mMonthPayAdapter = new MonthPayAdapter(mContext, R.layout.pay_his_listview, mMonthPayResult);
                        mPayListview.setAdapter(mMonthPayAdapter);
                        // The total label reads getTotAmt from the first row; an empty list throws
                        // here and the catch leaves the label unset, though the adapter is already
                        // bound.
                        mTotalPay.setText(mMonthPayResult.get(0).getTotAmt());
                    }
                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    private void setMonthPayDate() {
        GetMonthPayTask mMonthPayTask = new GetMonthPayTask();
        mMonthPayTask.execute();
    }

    private class GetMonthPayTask extends AsyncTask<String, Void, ArrayList<MonthPaymentMstInfo>> {
        @Override protected ArrayList<MonthPaymentMstInfo> doInBackground(String... params) {
            GetXml_ifMonthPaymentMst getXmlMonthPaymentMst = new GetXml_ifMonthPaymentMst(mPage, mRows,
                    mReal_ID);
            // Stored in the field that both handler and onItemClick read, not only returned.
            mMonthPayResult = getXmlMonthPaymentMst.start();
            return mMonthPayResult;
        }

        @Override protected void onPostExecute(ArrayList<MonthPaymentMstInfo> data) {
            try {
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mMonthPayResult directly, which matches the shown row because the
        // adapter was built on that same list.
        Intent intent = new Intent(mContext, PayDetailView.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if PayDetailView is already in the task, the activities
        // above it are cleared rather than another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PayDetailView reads PAYSEQ and TOTAL; the amount it shows is this row's getPointAmt.
        intent.putExtra("PAYSEQ", mMonthPayResult.get(position).getPaySeq());
        intent.putExtra("TOTAL", mMonthPayResult.get(position).getPointAmt());
        intent.putExtra("DATE", mMonthPayResult.get(position).getPointDt());
        startActivity(intent);
    }
}
