/*
 * Shows a paged list of lost-and-found entries that grows as the user scrolls to the bottom.
 * onCreateView resets the paging state and, when online, starts a background task that fetches
 * page 1 of 20 items through GetXmlItemList. Later pages are appended to the same list the adapter
 * already holds. The task then posts message 0 to the handler, which closes the progress dialog
 * and either builds the adapter for page 1 or refreshes it and compares item counts to detect the
 * last page. onScroll records whether the bottom is visible, and onScrollStateChanged uses that
 * once scrolling stops to show a toast or request the next page.
 */
package mmm.slpck.kdi.board;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.adapter.LostFoundBriefListAdapter;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.board.xml.GetXmlItemList;
import mmm.slpck.kdi.util.Util;

public class LostFoundBriefFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    Toast toast;
    private Context mContext = null;

    private ListView mLostFoundBriefList;
    int page = 1;
    String [] id_arr;
    /**
     * Item counts taken before and after a later page loads; equal counts mean the fetch added
     * nothing.
     */
    private int mBeforeCnt, mAfterCnt = 0;
    /**
     * mLastCheck holds whether the last onScroll saw the bottom row; mLastPage stops further
     * requests so that scrolling to the end only shows the toast.
     */
    private boolean mLastCheck, mLastPage = false;

    private String mReal_ID;

    private ProgressDialog loagindDialog;
    boolean internet;

    private ArrayList<LostFoundInfo> mLostFoundInfo;
    private LostFoundBriefListAdapter mLostFoundBriefListAdapter;


    public LostFoundBriefFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lost_found_brief_fragment, container, false);
        mContext = getContext();

        mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

        mLostFoundBriefList = (ListView) rootView.findViewById(R.id.lf_brief_list);
        mLostFoundBriefList.setOnItemClickListener(this);
        mLostFoundBriefList.setOnScrollListener(this);
        mLostFoundBriefList.setFastScrollEnabled(true);
        mLostFoundBriefList.setDivider(null);

        toast = Toast.makeText(mContext, "Last Page.", Toast.LENGTH_SHORT);

        // Paging state is reset here because the fields can outlive the view when it is recreated.
        mLastCheck = false;
        mLastPage = false;
        page = 1;
        mBeforeCnt = 0;
        mAfterCnt = 0;

        internet = Util.checkInterNet(mContext);
        if (internet) {
            getItemListData();
        }

        return rootView;
    }

    private void getItemListData() {
        // The dialog is dismissed by the handler or, on a failed later page, by onPostExecute.
        loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
        new getItemListDataTask().execute();
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, and it
     * applies each loaded page to the list view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (loagindDialog != null) {
                loagindDialog.dismiss();
            }

            int result = msg.what;
            switch (result) {
                case 0:
                    // A null list means the page 1 fetch failed, so only a timeout notice is
                    // shown.
                    if (mLostFoundInfo == null) {
                        Util.socketTimeout(mContext);
                    } else {
                        if (page == 1) {
                            // Page 1 sets the baseline count that a later page is compared
                            // against.
                            mBeforeCnt = mLostFoundInfo.size();


                            mLostFoundBriefListAdapter = new LostFoundBriefListAdapter(mLostFoundBriefList, mContext, R.layout.lost_found_brief_list, mLostFoundInfo);
                            mLostFoundBriefList.setAdapter(mLostFoundBriefListAdapter);

                        } else {
                            mAfterCnt = mLostFoundInfo.size();

                            // For example, if page 1 gave 20 items and page 2 adds none, both
                            // counts are 20 and further requests stop.
                            if (mBeforeCnt == mAfterCnt) {
                                mLastPage = true;
                            } else {
                                mLastPage = false;
                            }
                            mLostFoundBriefListAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
            }
        }
    };




    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if ((scrollState == SCROLL_STATE_IDLE) && mLastCheck) {
            // The count is taken before the next fetch so the handler can tell whether that fetch
            // added items.
            mBeforeCnt = mLostFoundInfo.size();

            if(mLastPage) {
                toast.show();
            } else {
                // The page is advanced before the fetch; onPostExecute steps it back if the fetch
                // returns null.
                page += 1;
                Log.i("MyTag", "page: " + page);
                if (Util.checkInterNet(mContext)) {
                    getItemListData();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is at least partly visible, for example when rows 15 to 20 of 20
        // are shown (15 + 6 ≥ 20); an empty list never counts.
        mLastCheck = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        Log.i("Mytag", "mLastCheck: " + mLastCheck);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lf_brief_list:
                break;

        }
    }

    private class getItemListDataTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {

        @Override
        protected ArrayList<LostFoundInfo> doInBackground(String... params) {

            // Requests the current page with a page size of 20 and passes the remaining arguments
            // empty.
            GetXmlItemList xmlParser = new GetXmlItemList(
                    String.valueOf(page),
                    "20",
                    "",
                    "",
                    "",
                    "");

            // Page 1 replaces the list. A later page is returned and added in place on the UI
            // thread, since the adapter already holds the list.
            if (page == 1) {
                mLostFoundInfo = xmlParser.start();

            } else {
                return xmlParser.start();
            }

            return mLostFoundInfo;
        }

        @Override
        protected void onPostExecute(ArrayList<LostFoundInfo> result) {
            try {
                if (page != 1) {
                    // A later page that failed is told, and asked for again on the next scroll.
                    if (result == null) {
                        page -= 1;
                        if (loagindDialog != null) {
                            loagindDialog.dismiss();
                        }
                        Util.socketTimeout(mContext);
                        return;
                    }
                    mLostFoundInfo.addAll(result);
                }
                // For page 1 and for non-null later pages, UI updates and dialog dismissal are
                // left to the handler.
                handler.sendEmptyMessage(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
