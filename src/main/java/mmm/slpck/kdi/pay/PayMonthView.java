/*
 * Fragment that lists the user's settlement months. onCreateView reads REAL_ID and starts
 * GetSettleMonPayTask, which fetches the month list in the background into mSettleMonDetInfo. When
 * the task ends, handler message 0 binds a SettleMonAdapter. Tapping a month opens PayMonth with
 * that month and its settled amount, where the month's individual payments are loaded.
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.adapter.SettleMonAdapter;
import mmm.slpck.kdi.pay.clss.SettleMonInfo;
import mmm.slpck.kdi.pay.xml.GetXml_ifSettleMon;
import mmm.slpck.kdi.util.Util;

public class PayMonthView extends Fragment implements AdapterView.OnItemClickListener {
    private Context mContext = null;

    private ListView mPayListview;

    private SettleMonAdapter mSettleMonAdapter;

    /**
     * Holds the month list written by the background task and read by handler and onItemClick;
     * null until the fetch completes.
     */
    private ArrayList<SettleMonInfo> mSettleMonDetInfo;

    private String mReal_ID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pay_month_view, container, false);

        mContext = getActivity();

        // Empty string when no REAL_ID is stored.
        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mPayListview = (ListView)rootView.findViewById(R.id.pay_month_listview);
        mPayListview.setOnItemClickListener(this);
        mPayListview.setDivider(null);

        setSettleMonPayDate();

        return rootView;
    }

    /**
     * Uses the Looper of the thread that constructs the fragment; only message 0 is acted on, and
     * nothing is bound while the list is null.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                if (msg.what == 0) {
                    if (mSettleMonDetInfo != null) {
                        mSettleMonAdapter = new SettleMonAdapter(mContext, R.layout.pay_month_his_listview, mSettleMonDetInfo);
                        mPayListview.setAdapter(mSettleMonAdapter);
                    }

                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    private void setSettleMonPayDate() {
        GetSettleMonPayTask mSettleMonPayTask = new GetSettleMonPayTask();
        mSettleMonPayTask.execute();
    }

    private class GetSettleMonPayTask extends AsyncTask<String, Void, ArrayList<SettleMonInfo>> {
        @Override protected ArrayList<SettleMonInfo> doInBackground(String... params) {
            // Only the user id is sent; this request takes no page or row arguments.
            GetXml_ifSettleMon mIfSettleMonXml = new GetXml_ifSettleMon(mReal_ID);
            mSettleMonDetInfo = mIfSettleMonXml.start();
            return mSettleMonDetInfo;
        }

        @Override protected void onPostExecute(ArrayList<SettleMonInfo> data) {
            try {
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // PayMonth reads SETTLEMON and TOTAL from these extras and fetches that month's details.
        Intent intent = new Intent(mContext, PayMonth.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // position indexes the same list the adapter was built from, so each tap maps to the row
        // shown.
        intent.putExtra("SETTLEMON", mSettleMonDetInfo.get(position).getSettleMon());
        intent.putExtra("TOTAL", mSettleMonDetInfo.get(position).getSettleAmt());
        startActivity(intent);
    }
}
