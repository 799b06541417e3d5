/*
 * Searches borrowings by an ID typed into the field and lists them with the user's name. The
 * search button reads the trimmed field into mSearchID and, when it is empty, asks the host
 * activity for dialog 0; otherwise GetBorrowListTask calls GetXml_BorrowList with mode 2 off the
 * main thread and keeps the result in mBorrowsListResult. The task then posts message 1 to
 * handler, which sets the name and binds a BorrowListAdapter using the materials_list row layout.
 * Tapping any row opens MaterialsBorrowNfc with the whole list as "booklist".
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.materials.adapter.BorrowListAdapter;
import mmm.slpck.kdi.materials.clss.BorrowsListInfo;
import mmm.slpck.kdi.materials.xml.GetXml_BorrowList;

public class MaterialsDetailView extends Fragment implements  android.widget.AdapterView.OnItemClickListener , View.OnClickListener{

    private Context mContext = null;
    private Activity mActivity = null;

    private EditText mSearchText = null;

    private TextView mUserName = null;

    private ListView mBorrowList = null;

    private ImageView mSearchBtn = null;
    private ImageView mListBtn = null;

    /**
     * Set by the background task and read by the handler and by onItemClick; each search replaces
     * it.
     */
    private ArrayList<BorrowsListInfo> mBorrowsListResult = null;
    private BorrowListAdapter mBorrowListAdapter = null;

    /**
     * Trimmed text of the last search, read by the task on its worker thread.
     */
    private String mSearchID = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the same layout as the user-ID borrow fragment, and not attached because
        // the fragment manager adds it.
        View viewFragmentDetailUserView = inflater.inflate(R.layout.fragment_materilas_borrowing, container, false);

        mContext = getContext();
        mActivity = getActivity();

        Log.i("MIN", "22222");

        mUserName = (TextView) viewFragmentDetailUserView.findViewById(R.id.user_name);
        mSearchText = (EditText) viewFragmentDetailUserView.findViewById(R.id.secrch_text);

        mSearchBtn = (ImageView) viewFragmentDetailUserView.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        mBorrowList = (ListView) viewFragmentDetailUserView.findViewById(R.id.borrow_list);
        mBorrowList.setOnItemClickListener(this);
        // A null divider draws the rows with no separators.
        mBorrowList.setDivider(null);

        return viewFragmentDetailUserView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, MaterialsBorrowNfc.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the list goes along, with no user ID or name, so the tapped position plays no part;
        // the ArrayList is serialized, so its elements must be serializable too.
        intent.putExtra("booklist", mBorrowsListResult);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn) {

            // Trimming makes whitespace-only input count as empty, which shows dialog 0, the
            // user-ID prompt.
            mSearchID = mSearchText.getText().toString().trim();
            if (mSearchID.equals("") || mSearchID == null) {
                mActivity.showDialog(0);
            } else {
                getBorrowList();
            }
        }
    }

    private void getBorrowList() {
        GetBorrowListTask getBorrowListTask = new GetBorrowListTask();
        // A fresh task per click, since an AsyncTask can run only once; it takes its input from
        // mSearchID.
        getBorrowListTask.execute();
    }

    private class GetBorrowListTask extends AsyncTask<String, Void, ArrayList<BorrowsListInfo>> {
        @Override
        protected ArrayList<BorrowsListInfo> doInBackground(String... params) {

            // Mode 2, the same value the material tab passes.
            GetXml_BorrowList taskBorrowbookList = new GetXml_BorrowList(mSearchID, 2);
            mBorrowsListResult = taskBorrowbookList.start();
            Log.i("SH", Integer.toString(mBorrowsListResult.size()));

            return mBorrowsListResult;
        }

        @Override
        protected void onPostExecute(ArrayList<BorrowsListInfo> bookList) {
            try {
                handler.sendEmptyMessage(1);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the main thread, where the fragment is built, so it may update views; message 0
     * does nothing.
     */
    final Handler handler =
            new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (msg.what == 0) {

                        } else if (msg.what == 1) {

                            // An empty result has no user name, and its empty list replaces the
                            // earlier one.
                            mUserName.setText(mBorrowsListResult.isEmpty() ? "" : mBorrowsListResult.get(0).getUSER_NAME());

                            // The adapter is rebuilt on every result, so the list shows only the
                            // latest search.
                            mBorrowListAdapter = new BorrowListAdapter(
                                    mContext,
                                    R.layout.materials_list,
                                    mBorrowsListResult);
                            mBorrowList.setAdapter(mBorrowListAdapter);

                        }
                    } catch (Exception e) {

                    }
                }
            };
}
