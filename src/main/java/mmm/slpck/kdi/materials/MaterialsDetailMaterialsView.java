/*
 * Searches borrowings by material ID and lists them. The search button hides the keyboard, reads
 * the trimmed field into mSearchID and, when it is empty, asks the host activity for dialog 2;
 * otherwise GetBorrowListTask calls GetXml_BorrowList with mode 2 off the main thread and stores
 * the result in mBorrowsListResult. The task then posts message 1 to handler, which on the main
 * thread shows either the empty-state text or a BorrowListMaterialAdapter list. Tapping a row
 * opens MaterialsBorrowNfc with that row's user ID and name and the list currently shown.
 */
package mmm.slpck.kdi.materials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.materials.adapter.BorrowListMaterialAdapter;
import mmm.slpck.kdi.materials.clss.BorrowsListInfo;
import mmm.slpck.kdi.materials.xml.GetXml_BorrowList;

public class MaterialsDetailMaterialsView extends Fragment implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext = null;
    private Activity mActivity = null;

    private EditText mSearchText = null;

    private TextView mBorrowText = null;

    private ListView mBorrowList = null;

    private ImageView mSearchBtn = null;
    private ImageView mListBtn = null;

    /**
     * Written by the background task and read by the handler; each search replaces it.
     */
    private ArrayList<BorrowsListInfo> mBorrowsListResult = null;
    private BorrowListMaterialAdapter mBorrowListAdapter = null;

    private int mRows = 1;
    private int mPage;

    private InputMethodManager imm = null;

    /**
     * Trimmed text of the last search, read by the task on its worker thread.
     */
    private String mSearchID = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Not attached here (false); the fragment manager adds the returned view to the container.
        View viewFragmentDetailMaterialView = inflater.inflate(R.layout.fragment_materilas, container, false);

        mContext = getContext();
        mActivity = getActivity();

        Log.i("MIN", "1111");

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mBorrowText = (TextView) viewFragmentDetailMaterialView.findViewById(R.id.borrow_txt);

        mSearchBtn = (ImageView) viewFragmentDetailMaterialView.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSearchText = (EditText) viewFragmentDetailMaterialView.findViewById(R.id.secrch_text);

        mBorrowList = (ListView) viewFragmentDetailMaterialView.findViewById(R.id.borrow_list);
        mBorrowList.setOnItemClickListener(this);
        // A null divider draws the rows with no separators.
        mBorrowList.setDivider(null);

        return viewFragmentDetailMaterialView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses, such as on a tab switch.
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, MaterialsBorrowNfc.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The clicked row supplies the user ID and name, and the whole shown list goes as
        // "booklist": both are read from the list view, as a later search may have replaced the
        // field.
        ArrayList<BorrowsListInfo> shown = new ArrayList<BorrowsListInfo>();
        // Copies every item the list view holds, in order; with 4 rows and a tap on position 2,
        // shown has 4 entries and the extras come from entry 2. The cast holds as long as the
        // adapter returns BorrowsListInfo items.
        for (int i = 0; i < parent.getCount(); i++) shown.add((BorrowsListInfo) parent.getItemAtPosition(i));
        intent.putExtra("USER_ID", shown.get(position).getUSER_ID());
        intent.putExtra("USER_NAME", shown.get(position).getUSER_NAME());
        // The ArrayList goes in as a serializable extra, so its elements must be serializable too.
        intent.putExtra("booklist", shown);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn) {
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);

            // Trimming turns whitespace-only input into "", which shows dialog 2, the material-ID
            // prompt.
            mSearchID = mSearchText.getText().toString().trim();

            if (mSearchID.equals("") || mSearchID == null) {
                mActivity.showDialog(2);
            } else {
                getBorrowList();
            }
        }
    }

    private void getBorrowList() {
        GetBorrowListTask getBorrowListTask = new GetBorrowListTask();
        // A fresh task per click, since an AsyncTask can run only once; it reads mSearchID rather
        // than parameters.
        getBorrowListTask.execute();
    }

    private class GetBorrowListTask extends AsyncTask<String, Void, ArrayList<BorrowsListInfo>> {
        @Override
        protected ArrayList<BorrowsListInfo> doInBackground(String... params) {

            // Mode 2 selects the material search here; the user-ID tab passes 1.
            GetXml_BorrowList taskBorrowbookList = new GetXml_BorrowList(mSearchID, 2);
            mBorrowsListResult = taskBorrowbookList.start();
            // The log checks for null before reading the size.
            Log.i("SH", mBorrowsListResult == null ? "null" : Integer.toString(mBorrowsListResult.size()));

            return mBorrowsListResult;
        }

        @Override
        protected void onPostExecute(ArrayList<BorrowsListInfo> bookList) {
            // Runs on the main thread after doInBackground; bookList is ignored and the handler
            // reads the field instead.
            try {
                handler.sendEmptyMessage(1);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the thread that builds the fragment, the main thread here, so it may update views;
     * message 0 does nothing.
     */
    final Handler handler =
            new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (msg.what == 0) {

                        } else if (msg.what == 1) {

                            // Fewer than one row hides the list and shows borrow_txt; the old
                            // adapter stays set but hidden.
                            if (mBorrowsListResult.size() < 1) {
                                mBorrowList.setVisibility(View.GONE);
                                mBorrowText.setVisibility(View.VISIBLE);

                            } else {

                                mBorrowList.setVisibility(View.VISIBLE);
                                mBorrowText.setVisibility(View.GONE);

                                // A new adapter per search, so only the latest result is shown.
                                mBorrowListAdapter = new BorrowListMaterialAdapter(
                                                mContext,
                                                R.layout.borrow_listview_material,
                                                mBorrowsListResult);
                                mBorrowList.setAdapter(mBorrowListAdapter);
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            };
}
