/*
 * Shows a searchable, paged list of lost-and-found items and opens a detail screen for a tapped
 * row. On resume, a chain of background tasks loads category names, then location names, then page
 * 1 of the list. Each task posts a message number (0, 1 or 2) to one handler on the UI thread,
 * which starts the next step or, when a result is null, closes the progress dialog and reports a
 * timeout. Picker dialogs fill the search filters, and the search button reloads from page 1.
 * Stopping a scroll at the bottom requests the next page of 20 and appends it, and an unchanged
 * list size marks the last page.
 */
package mmm.slpck.kdi.board;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.adapter.LostFoundListAdapter;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.board.xml.GetXmlCategory;
import mmm.slpck.kdi.board.xml.GetXmlItemList;
import mmm.slpck.kdi.util.Util;

public class LostFoundListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	LinearLayout mCategory;
	LinearLayout mFoundDate;
	EditText mFoundItem;
	LinearLayout mFoundLocation;
	ImageView mSearchBtn;

	TextView mCategoryText;
	TextView mFoundDateText;
	TextView mFoundLocationText;

	private ListView mFoundItemList;

	/**
	 * State of the open picker dialog (its entries, which kind it is, and the chosen position),
	 * read later by its OK button.
	 */
	String[] mArr;
	String mGb;
	int index;
	DatePickerDialog datePickerDialog;
	TimePickerDialog timePickerDialog;
	/**
	 * Today's date and hour, taken in onCreateView and used as the starting value of the pickers;
	 * month is 0-based, as Calendar gives it.
	 */
	int year;
	int month;
	int day;
	int hour;
	Toast toast;

	/**
	 * Loaded categories, loaded locations and the growing item list; the background tasks assign
	 * these, and the handler and listeners read them on the UI thread.
	 */
	private ArrayList<LostFoundInfo> mLostFoundInfo;
	private ArrayList<LostFoundInfo> mLostFoundInfoLocation;
	private ArrayList<LostFoundInfo> mLostFoundInfoList;

	String[] category_arr;
	String[] location_arr;
	String[] id_arr;

	private LostFoundListAdapter mAdapter;

	private Context mContext = null;
	private String mReal_ID;
	private Parcelable mScrollY = null;

	/**
	 * 1-based page number sent to the server; page 1 always means a fresh list rather than an
	 * append.
	 */
	int page = 1;
	private int mBeforeCnt;// 스크롤시 기존카운트
	private int mAfterCnt = 0;
	private boolean mLastPage = false;
	private boolean mLastCheck;//마지막 check

	private ProgressDialog loagindDialog;

	/**
	 * Filter values sent with every list request; each keeps its last value until a dialog or a
	 * search click changes it.
	 */
	String date = "";
	String time = "";
	String mCategory_param = "";
	String mFoundDate_param = "";
	String mFoundLocation_param = "";
	String mFoundItem_param = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lost_found_list_fragment, container, false);

		mContext = getContext();
		mReal_ID = Util.getPreferences(mContext, "REAL_ID", "");

		// Built once and shown whenever a scroll reaches the bottom after the last page is known.
		toast = Toast.makeText(mContext, "Last Page.", Toast.LENGTH_SHORT);

		mCategory = (LinearLayout) view.findViewById(R.id.lf_list_category);
		mFoundDate = (LinearLayout) view.findViewById(R.id.lf_list_found_date);
		mFoundItem = (EditText) view.findViewById(R.id.lf_list_found_item);
		mFoundLocation = (LinearLayout) view.findViewById(R.id.lf_list_found_location);
		mSearchBtn = (ImageView) view.findViewById(R.id.lf_search);

		mSearchBtn.setOnClickListener(this);
		mCategory.setOnClickListener(this);
		mFoundDate.setOnClickListener(this);
		mFoundLocation.setOnClickListener(this);

		mCategoryText = (TextView) view.findViewById(R.id.lflf_category_text);
		mFoundDateText = (TextView) view.findViewById(R.id.lflf_found_date_text);
		mFoundLocationText = (TextView) view.findViewById(R.id.lflf_location_text);

		mFoundItemList = (ListView) view.findViewById(R.id.lf_listview);
		mFoundItemList.setOnItemClickListener(this);
		mFoundItemList.setFastScrollEnabled(true);
		mFoundItemList.setOnScrollListener(this);
		mFoundItemList.setDivider(null);

		// Paging state restarts whenever the view is created again.
		page = 1;
		mBeforeCnt = 0;
		mAfterCnt = 0;
		mLastCheck = false;
		mLastPage = false;

		GregorianCalendar calendar = new GregorianCalendar();

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reruns the whole chain of categories, locations and list, from page 1.
		if (Util.checkInterNet(mContext)) {
			page = 1;
			mLastPage = false;
			getCategory();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		if (adapterView.getId() == R.id.lf_listview) {

			// Collects the ids of every loaded row in list order, so the detail screen gets the
			// whole sequence; tapping the third of 40 loaded rows sends POSITION 2 and LENGTH 40.
			id_arr = new String[mLostFoundInfoList.size()];

			for (int k = 0; k < mLostFoundInfoList.size(); k++) {
				Log.i("Mytag", "array: " + mLostFoundInfoList.get(k).getLost_id());

				id_arr[k] = mLostFoundInfoList.get(k).getLost_id();
			}

			Intent lostFoundDetail = new Intent(mContext, LostFoundDetailed.class);
			Log.i("MyTag", "lost_id: " + mLostFoundInfoList.get(i).getLost_id());
			lostFoundDetail.putExtra("LOST_ID", mLostFoundInfoList.get(i).getLost_id());
			lostFoundDetail.putExtra("LOST_ID_ARR", id_arr);
			lostFoundDetail.putExtra("POSITION", i);
			lostFoundDetail.putExtra("LENGTH", mLostFoundInfoList.size());
			// With CLEAR_TOP, if a detail activity is already in the task, the activities above it
			// are cleared instead of stacking another.
			lostFoundDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(lostFoundDetail);
		}
	}

	private void getCategory() {
		// The dialog is cancelable and stays up through the whole chain; the handler closes it on
		// a failure or when a list page arrives.
		loagindDialog = ProgressDialog.show(mContext, "", getString(R.string.dialog_text_getdata), true, true);
		GetCategoryTask getCategoryTask = new GetCategoryTask();
		getCategoryTask.execute();
	}

	private class GetCategoryTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {
		@Override
		protected ArrayList<LostFoundInfo> doInBackground(String... strings) {

			GetXmlCategory getXmlCategory = new GetXmlCategory("LOST_FOUND_CATEGORY");
			// Written on the worker thread; the handler reads this field, not the task's return
			// value, after message 0 arrives.
			mLostFoundInfo = getXmlCategory.start();

			return mLostFoundInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<LostFoundInfo> lostFoundInfo) {
			try {
				handler.sendEmptyMessage(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so every step of the chain runs
	 * there. Message 0 means categories loaded, 1 locations loaded, 2 a list page ready.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				// A null result stops the chain: no locations or list are requested.
				if (mLostFoundInfo == null) {

					if (loagindDialog != null) {
						loagindDialog.dismiss();
					}

					Util.socketTimeout(mContext);
				} else {
					// Names are copied in the same order as the loaded entries, so a dialog
					// position also indexes the matching code.
					category_arr = new String[mLostFoundInfo.size()];

					for (int i = 0; i < mLostFoundInfo.size(); i++) {
						category_arr[i] = mLostFoundInfo.get(i).getCode_name();
						Log.i("MyTag", "arr: " + category_arr[i]);
					}

					getLocation();
				}

			} else if (msg.what == 1) {

				if (mLostFoundInfoLocation == null) {

					if (loagindDialog != null) {
						loagindDialog.dismiss();
					}

					Util.socketTimeout(mContext);
				} else {
					location_arr = new String[mLostFoundInfoLocation.size()];

					for (int i = 0; i < mLostFoundInfoLocation.size(); i++) {
						location_arr[i] = mLostFoundInfoLocation.get(i).getCode_name();
						Log.i("MyTag", "arr: " + location_arr[i]);
					}

					// If the connection is gone at this point, the dialog closes and no list is
					// requested.
					if (Util.checkInterNet(mContext)) {
						getListInfo();
					} else {
						if (loagindDialog != null) {
							loagindDialog.dismiss();
						}
					}
				}
			} else if (msg.what == 2) {

				if (loagindDialog != null) {
					loagindDialog.dismiss();
				}

				if (mLostFoundInfoList == null) {
					Util.socketTimeout(mContext);
				} else {
					// Page 1 puts a new adapter over the freshly loaded list. Later pages were
					// already appended to that same list object, so notifying the adapter is
					// enough. Example: 40 rows before a request and still 40 after means the
					// server returned nothing new, so paging stops.
					if (page == 1) {
						mBeforeCnt = mLostFoundInfoList.size();
						mAdapter = new LostFoundListAdapter(mContext, R.layout.lostfoundlist_list,
								mLostFoundInfoList);
						mFoundItemList.setAdapter(mAdapter);

					} else {
						mAfterCnt = mLostFoundInfoList.size();
						if (mBeforeCnt == mAfterCnt) {
							mLastPage = true;
						} else {
							mLastPage = false;
						}

						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.lf_search:

				// The date filter is whatever the date text currently shows, which after the date
				// dialog is the year followed by a two-digit month and day.
				mFoundDate_param = mFoundDateText.getText().toString().trim();
				mFoundItem_param = mFoundItem.getText().toString().trim();

				// A new search restarts at page 1, which replaces the list instead of appending to
				// it, and may page again.
				page = 1;
				mLastPage = false;
				getListInfo();

				break;

			case R.id.lf_list_category:

				// gb "1" shows the category dialog and "2" shows the location dialog. Both arrays
				// are null until the loading chain has run; until then no dialog opens.
				showcustomdialog(category_arr, "1");//1.category , 2.location

				break;

			case R.id.lf_list_found_date:

				showdate_time();

				break;

			case R.id.lf_list_found_location:

				showcustomdialog(location_arr, "2");//1.category , 2.location

				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 0 is idle: a fling or drag has ended with the last row in view. The size before
		// the request is stored so the handler can tell whether anything was added.
		if (scrollState == 0 && mLastCheck) {
			mBeforeCnt = mLostFoundInfoList.size();
			if (mLastPage) {
				toast.show();
			} else {
				// The page is raised before the request; a failed later page lowers it again in
				// onPostExecute.
				page++;
				Log.i("MyTag", "page: " + page);
				if (Util.checkInterNet(mContext)) {
					getListInfo();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last row is at least partly visible; with first 15, visible 5 and total
		// 20, 15 + 5 reaches 20. An empty list never counts as the bottom.
		mLastCheck = (totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount));
		Log.i("MyTag", "mLastCheck: " + mLastCheck);
	}

	private void getLocation() {
		GetLocationTask getLocationTask = new GetLocationTask();
		getLocationTask.execute();
	}

	private class GetLocationTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {

		@Override
		protected ArrayList<LostFoundInfo> doInBackground(String... strings) {

			// Same parser as for categories, asked for the location code list.
			GetXmlCategory getXmlLocation = new GetXmlCategory("LOST_FOUND_LOCATION");
			mLostFoundInfoLocation = getXmlLocation.start();

			return mLostFoundInfoLocation;
		}

		@Override
		protected void onPostExecute(ArrayList<LostFoundInfo> lostFoundInfo) {
			try {
				handler.sendEmptyMessage(1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void getListInfo() {
		GetListInfoTask getListInfoTask = new GetListInfoTask();
		getListInfoTask.execute();
	}

	private class GetListInfoTask extends AsyncTask<String, Void, ArrayList<LostFoundInfo>> {
		@Override
		protected ArrayList<LostFoundInfo> doInBackground(String... strings) {

			// Page and filters are read when the task runs, with 20 rows per page sent as a
			// string.
			GetXmlItemList getXmlItemList = new GetXmlItemList(String.valueOf(page), "20", mCategory_param,
					mFoundDate_param, mFoundItem_param, mFoundLocation_param);

			// Page 1 replaces the list. Any other page is returned and appended on the UI thread,
			// where the list view reads the list.
			if (page == 1) {
				mLostFoundInfoList = getXmlItemList.start();
			} else {
				return getXmlItemList.start();
			}

			return mLostFoundInfoList;
		}

		@Override
		protected void onPostExecute(ArrayList<LostFoundInfo> lostFoundInfo) {
			try {
				if (page != 1) {
					// A later page that failed is told, and asked for again on the next scroll.
					if (lostFoundInfo == null) {
						page--;
						Util.socketTimeout(mContext);
						return;
					}
					// Appending here keeps the list view's backing list unchanged except on the UI
					// thread.
					mLostFoundInfoList.addAll(lostFoundInfo);
				}
				handler.sendEmptyMessage(2);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void showcustomdialog(final String[] arr, final String gb) {

		// Before the loading chain has filled the list, there is nothing to pick.
		if (arr == null) return;
		ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.AlertDialogTheme);
		// Kept in fields so the OK listener, which runs later, knows which array and which filter
		// it is setting.
		mArr = arr;

		AlertDialog.Builder alert = new AlertDialog.Builder(ctw);

		if (gb.equals("1")) {
			alert.setTitle("Category");
		} else if (gb.equals("2")) {
			alert.setTitle("Found location");
		}

		mGb = gb;

		// Matches the preselected row 0, so pressing OK without tapping picks the first entry.
		index = 0;
		alert.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {

				index = pos;
			}
		});

		alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.i("MyTag", "index: " + index);

				if (mGb.equals("1")) {

					mCategoryText.setText(mArr[index]);
					Log.i("MyTag", mLostFoundInfo.get(index).getCode());
					// The code comes from the same index in the loaded categories, since the shown
					// names were built in that order.
					mCategory_param = mLostFoundInfo.get(index).getCode().trim();
					Log.i("MyTag", "category code: " + mCategory_param);
					index = 0;
				} else if (mGb.equals("2")) {

					mFoundLocationText.setText(mArr[index]);
					// Same lookup for locations, by the same position.
					mFoundLocation_param = mLostFoundInfoLocation.get(index).getCode().trim();
					Log.i("MyTag", "location code: " + mFoundLocation_param);
					index = 0;
				}

				dialog.dismiss();
			}
		});

		alert.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();
			}
		});
		alert.show();
	}

	public void showdate_time() {

		final DatePicker datePicker = (DatePicker) getActivity().getLayoutInflater().inflate(
				R.layout.datepicker_layout, null);

		// Opens at today's date.
		datePicker.updateDate(year, month, day);

		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle("Select date").setView(datePicker).setPositiveButton(R.string.popup_btn_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Log.i("MyTag", "year: " + datePicker.getYear());
						Log.i("MyTag", "month: " + datePicker.getMonth());
						Log.i("MyTag", "day: " + datePicker.getDayOfMonth());

						// The picker's month is 0-based, hence the +1. Month 3 and day 7 become
						// "03" and "07", so the text is the year followed by "0307".
						String getMonth = String.valueOf(datePicker.getMonth() + 1).trim();
						String getDay = String.valueOf(datePicker.getDayOfMonth()).trim();

						if (getMonth.length() < 2) {
							getMonth = "0" + getMonth;
						}

						if (getDay.length() < 2) {
							getDay = "0" + getDay;
						}

						date = String.valueOf(datePicker.getYear()) + getMonth + getDay;

						// Only shown here; the value becomes a filter when search is pressed.
						mFoundDateText.setText(date);
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})

				.create().show();

	}

	/**
	 * Asks for an hour and appends it to the date text. The hour is not padded, so hour 9 adds
	 * just "9" after the date.
	 */
	public void timepick() {

		final TimePicker timePicker = (TimePicker) getActivity().getLayoutInflater().inflate(
				R.layout.timepicker_layout, null);

		// Starts at the hour taken when the view was created.
		timePicker.setHour(hour);

		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle("Pick time").setView(timePicker).setPositiveButton(R.string.popup_btn_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						time = String.valueOf(timePicker.getHour());
						Log.i("MyTag", "hour: " + time);

						mFoundDateText.setText(date + time);
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})

				.create().show();

	}
}
