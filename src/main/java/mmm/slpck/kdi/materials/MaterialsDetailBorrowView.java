/*
 * Searches the borrowings of one user ID and lists them. The search button hides the keyboard,
 * reads the trimmed field into mSearchID and, when it is empty, asks the host activity for dialog
 * 0; otherwise GetBorrowListTask calls GetXml_BorrowList with mode 1 off the main thread and
 * stores the result in mBorrowsListResult. When the task ends it posts message 1 to handler, which
 * on the main thread shows either the empty-state text or the user's name above a
 * BorrowListAdapter list. Tapping a row opens MaterialsBorrowNfc with that row's user ID and name
 * plus the whole result list.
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
import mmm.slpck.kdi.materials.adapter.BorrowListAdapter;
import mmm.slpck.kdi.materials.clss.BorrowsListInfo;
import mmm.slpck.kdi.materials.xml.GetXml_BorrowList;

public class MaterialsDetailBorrowView extends Fragment implements  android.widget.AdapterView.OnItemClickListener , View.OnClickListener{

    private Context mContext = null;
    private Activity mActivity = null;

    private EditText mSearchText = null;

    private TextView mUserName = null;
    private TextView mBorrowText = null;

    private ListView mBorrowList = null;

    private ImageView mSearchBtn = null;
    private ImageView mListBtn = null;

    /**
     * Written by the background task, then read by the handler and onItemClick; each search
     * replaces it.
     */
    private ArrayList<BorrowsListInfo> mBorrowsListResult = null;
    private BorrowListAdapter mBorrowListAdapter = null;

    /**
     * Used to close the soft keyboard on search and on pause.
     */
    private InputMethodManager imm = null;

    /**
     * Trimmed text of the last search; the task reads this field instead of taking parameters.
     */
    private String mSearchID = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false) because the fragment manager adds the returned view
        // to the container itself.
        View viewFragmentDetailUserView = inflater.inflate(R.layout.fragment_materilas_borrowing, container, false);

        mContext = getContext();
        mActivity = getActivity();

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mUserName = (TextView) viewFragmentDetailUserView.findViewById(R.id.user_name);
        mBorrowText = (TextView) viewFragmentDetailUserView.findViewById(R.id.borrow_txt);
        mSearchText = (EditText) viewFragmentDetailUserView.findViewById(R.id.secrch_text);

        mSearchBtn = (ImageView) viewFragmentDetailUserView.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        mBorrowList = (ListView) viewFragmentDetailUserView.findViewById(R.id.borrow_list);
        mBorrowList.setOnItemClickListener(this);
        // A null divider draws the rows with no separators between them.
        mBorrowList.setDivider(null);

        return viewFragmentDetailUserView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard when the fragment pauses, for example on a tab switch, so it does
        // not stay open over the next screen.
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, MaterialsBorrowNfc.class);
        // With CLEAR_TOP, an existing MaterialsBorrowNfc in the task is brought forward and the
        // activities above it are closed, rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // position indexes mBorrowsListResult directly because the adapter was built on that same
        // list; passing the whole list as "booklist" serializes it, so its elements must be
        // serializable.
        intent.putExtra("USER_ID", mBorrowsListResult.get(position).getUSER_ID());
        intent.putExtra("USER_NAME", mBorrowsListResult.get(position).getUSER_NAME());
        intent.putExtra("booklist", mBorrowsListResult);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn) {
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);

            // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows
            // dialog 0, the user-ID prompt.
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
        // Each click starts a new task; execute gets no arguments since the task reads mSearchID.
        getBorrowListTask.execute();
    }

    private class GetBorrowListTask extends AsyncTask<String, Void, ArrayList<BorrowsListInfo>> {
        @Override
        protected ArrayList<BorrowsListInfo> doInBackground(String... params) {
            // Mode 1 here; the material tab passes 2 with the same class.
            GetXml_BorrowList taskBorrowbookList = new GetXml_BorrowList(mSearchID, 1);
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
     * Created without a Looper argument, so it is bound to the thread that builds the fragment,
     * the main thread here, and can touch the views. Message 0 does nothing; message 1 redraws
     * from mBorrowsListResult.
     */
    final Handler handler =
            new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (msg.what == 0) {

                        } else if (msg.what == 1) {
                            Log.i("SH", "mBorrowsListResult : " + mBorrowsListResult.size());

                            // No rows hides the list, shows borrow_txt and blanks the name; three
                            // rows, say, show the list with the name taken from row 0.
                            if (mBorrowsListResult.size() == 0) {
                                mBorrowList.setVisibility(View.GONE);
                                mBorrowText.setVisibility(View.VISIBLE);
                                mUserName.setText("");
                            } else {
                                for (int i = 0; i < mBorrowsListResult.size(); i++) {
                                    Log.i("MIN", "AAA1# bookID " + i + " : " + mBorrowsListResult.get(i).getACESSION_NO());
                                }

                                mBorrowList.setVisibility(View.VISIBLE);
                                mBorrowText.setVisibility(View.GONE);
                                mUserName.setText(mBorrowsListResult.get(0).getUSER_NAME());

                                // A new adapter is set on every search, so the list always shows
                                // only the latest result.
                                mBorrowListAdapter = new BorrowListAdapter(mContext, R.layout.borrow_listview, mBorrowsListResult);
                                mBorrowList.setAdapter(mBorrowListAdapter);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            };
}
