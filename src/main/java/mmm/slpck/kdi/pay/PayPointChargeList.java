/*
 * Fragment that shows the user's point balance and the history of point saves. Two background
 * fetches run one after another: GetPointMstTask loads the balance, and only when its message 0
 * has been handled does handler start GetPointSaveListTask, whose message 1 binds the history
 * list. The balance label is therefore set before the history request begins, and a failed balance
 * fetch still leads on to the history fetch. Both tasks and handler share this fragment's result
 * fields.
 */
package mmm.slpck.kdi.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.adapter.PointSaveAdapter;
import mmm.slpck.kdi.pay.clss.PointMstInfo;
import mmm.slpck.kdi.pay.clss.PointSaveM;
import mmm.slpck.kdi.pay.xml.GetXml_IfPointMst;
import mmm.slpck.kdi.pay.xml.GetXml_ifPointSaveM;
import mmm.slpck.kdi.util.Util;

public class PayPointChargeList extends Fragment {
    private Context mContext;
    private ListView mPayListview;

    private TextView mPayBalance;

    private Calendar calendar;

    /**
     * Set by GetPointMstTask in the background; when it is null, handler shows 0 as the balance.
     */
    private PointMstInfo mPointResult = null;

    private ArrayList<PointSaveM> mPointSaveResult = null;

    private PointSaveAdapter mPointSaveAdapter = null;

    /**
     * Package-private; mPage starts at 0 and mRows at 1, and these fixed values go to the history
     * request.
     */
    int mPage, mRows = 1;

    private String mReal_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_point_charge_list, container, false);
        mContext = getActivity();
        calendar = Calendar.getInstance();
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");
        mPayBalance = (TextView)rootView.findViewById(R.id.point_balance);
        mPayListview = (ListView)rootView.findViewById(R.id.point_listview);
        mPayListview.setDivider(null);

        setPointMstData();

        return rootView;
    }
    
    /**
     * Message 0 follows the balance fetch and message 1 the history fetch; the two are told apart
     * only by what.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                if (msg.what == 0) {
                    if (mPointResult != null) {
                        // For example, a null result shows "0"; otherwise the text from
                        // getPointAmt is shown as received.
                        mPayBalance.setText(mPointResult.getPointAmt());
                    } else {
                        mPayBalance.setText("0");
                    }
                    // Starting the history task here, after the balance is shown, chains the two
                    // fetches; setPointSaveData is called from nowhere else.
                    setPointSaveData();
                } else if (msg.what == 1) {
                    if(mPointSaveResult != null) {
                        mPointSaveAdapter = new PointSaveAdapter(mContext, R.layout.point_his_listview, mPointSaveResult);
                        mPayListview.setAdapter(mPointSaveAdapter);
                    }
                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    private void setPointSaveData() {
        GetPointSaveListTask mPointSaveListTask = new GetPointSaveListTask();
        mPointSaveListTask.execute();
    }

    private class GetPointSaveListTask extends AsyncTask<String, Void, ArrayList<PointSaveM>> {
        @Override protected ArrayList<PointSaveM> doInBackground(String... params) {
            GetXml_ifPointSaveM mPointSaveListXml = new GetXml_ifPointSaveM(mPage, mRows, mReal_ID);
            // Runs off the main thread with page mPage and rows mRows; the list is kept in the
            // field that message 1 reads.
            mPointSaveResult = mPointSaveListXml.start();
            return mPointSaveResult;
        }

        @Override protected void onPostExecute(ArrayList<PointSaveM> data) {
            try {
                handler.sendEmptyMessage(1);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void setPointMstData() {
        GetPointMstTask mGetPointTask = new GetPointMstTask();
        mGetPointTask.execute();
    }

    private class GetPointMstTask extends AsyncTask<String, Void, PointMstInfo> {
        @Override protected PointMstInfo doInBackground(String... params) {
            try {
                GetXml_IfPointMst mPointMstXml = new GetXml_IfPointMst(mReal_ID);
                // If EnumConstantNotPresentException is thrown, null is returned but mPointResult
                // keeps its earlier value, which starts as null.
                mPointResult = mPointMstXml.start();
                return mPointResult;
            } catch (EnumConstantNotPresentException e) {
                return null;
            }
        }

        @Override protected void onPostExecute(PointMstInfo data) {
            try {
                // Sent even when the balance fetch returned null, so the history fetch still
                // follows.
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
