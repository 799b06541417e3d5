/*
 * Fragment for the purchase tab that shows the current point balance and the point-use history
 * between two dates. onCreateView sets the end date to today and the start date one month earlier,
 * then starts GetPointMstTask. When that task finishes, handler message 0 writes the balance and
 * starts GetPointUseListTask, whose message 1 attaches the fetched list. The history load is
 * therefore chained after the balance load, and later searches rerun only the history task. The
 * tasks store their results in mPointResult and mPointUseResult, which handler reads on the main
 * thread; tapping a row opens PayPointDetail.
 */
package mmm.slpck.kdi.pay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.pay.adapter.PointUseAdapter;
import mmm.slpck.kdi.pay.clss.PointMstInfo;
import mmm.slpck.kdi.pay.clss.PointUseInfo;
import mmm.slpck.kdi.pay.xml.GetXml_IfPointMst;
import mmm.slpck.kdi.pay.xml.GetXml_IfPointUse;
import mmm.slpck.kdi.util.Util;

public class PayPointListView extends Fragment implements  View.OnClickListener , AdapterView.OnItemClickListener{

	private Context mContext;
	private TextView mStartDate,mEndDate,mPayBalance;
	private ListView mPayListview;
	private ImageView mSearch;
	private String mReal_ID;
	private PointMstInfo mPointResult = null;
	private ArrayList<PointUseInfo> mPointUseResult = null;
	private PointUseAdapter mPointUseAdapter = null;
	/**
	 * True while a date picker is open; onClick opens no second picker until the picker's OK or
	 * Cancel handler resets it.
	 */
	private Boolean isDialog 	=	 false;
	DatePickerDialog dateDialog   =null;
	private Calendar calendar;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_point_list, container, false);

		mContext = getActivity();
		
		// Captured once; every date picker opens on this date, not on the date already in the text
		// field.
		calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 for display.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DATE);

		mReal_ID = Util.getPreferences(mContext, "REAL_ID","");
		mStartDate = (TextView)rootView.findViewById(R.id.start_date);
		mEndDate = (TextView)rootView.findViewById(R.id.end_date);
		mSearch = (ImageView)rootView.findViewById(R.id.search_date);
		mPayBalance = (TextView)rootView.findViewById(R.id.point_balance);
		mPayListview =(ListView)rootView.findViewById(R.id.point_listview);
		// Dates are shown as yyyy.MM.dd with zero padding, the same form prevDate writes and the
		// search and query code parse.
		mEndDate.setText(String.format("%04d.%02d.%02d", year , month, day));
		mStartDate.setOnClickListener(this);
		mEndDate.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mPayListview.setOnItemClickListener(this);
		mPayListview.setDivider(null);
		prevDate();
		setPointMst();

		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		int id =  v.getId();
		switch (id) {
		case R.id.end_date :
			if (!isDialog) {setDateDialog(id);}
			break;
		case R.id.start_date:
			if (!isDialog) {setDateDialog(id); Log.i("SH","date in");}
			break;
		case R.id.search_date :

			// Removing the dots gives an eight-digit yyyyMMdd number. Because each field is
			// zero-padded and ordered year, month, day, numeric order matches date order. A start
			// later than the end shows dialog 0 instead of searching.
			if(Integer.parseInt(mStartDate.getText().toString().replace(".", "")) > Integer.parseInt(mEndDate.getText().toString().replace(".", ""))){		
				onCreateDialog(0).show();
			}
			else{
				setPointUseListTask();
			}
			break;
		}
	}

	@Deprecated
	protected  Dialog onCreateDialog(int id) {
		String ok =getString(R.string.popup_btn_confurm);
		switch (id) {
		case 0:
			return new AlertDialog.Builder(mContext)
			.setMessage(
					getString(R.string.under_construction))
			.setPositiveButton(ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			}).create();
		default:
			break;
		}
		return null;		
	}

	private void prevDate(){

		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

		Log.i("SH", "date"+today.toString());
		// Calendar.add clamps the day, so from the 31st of a month the start date lands on the
		// last day of a shorter previous month.
		Date aMonthBefore = addMonth(today, -1);
		Log.i("SH", "date"+aMonthBefore.toString());

		Log.i("SH", "today"+sdf.format(today).toString());
		Log.i("SH", "before3Months"+sdf.format(aMonthBefore).toString());
		mStartDate.setText(sdf.format(aMonthBefore));

	}
	public static Date addMonth(Date date, int nMonth){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);       
		cal.add(Calendar.MONTH, nMonth);
		return cal.getTime();
	}

	private void setDateDialog(final int index) {
		Log.i("SH","date 00");
		isDialog = true;
		// the chosen date is read from the picker in the OK button handler
		dateDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			}
		} ,calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		// With cancel off, the dialog closes only through the two buttons below, both of which
		// reset isDialog; a back press or outside touch would otherwise leave isDialog true and
		// block further pickers.
		dateDialog.setCancelable(false);
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.popup_btn_ok), new Dialog.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {
				isDialog = false;
				// index is the id of the clicked text view and picks which of the two dates
				// receives the picked value; the picker's month is zero-based, so +1.
				switch (index) {
				case R.id.start_date:
					Log.i("SH","date 11");
					mStartDate.setText(String.format("%04d.%02d.%02d", dateDialog.getDatePicker().getYear(), dateDialog.getDatePicker().getMonth()+1, dateDialog.getDatePicker().getDayOfMonth()));
					break;
				case R.id.end_date :
					Log.i("SH","date 22");
					mEndDate.setText(String.format("%04d.%02d.%02d", dateDialog.getDatePicker().getYear(), dateDialog.getDatePicker().getMonth()+1, dateDialog.getDatePicker().getDayOfMonth()));
					break;
				}
				dialog.dismiss();				
			}
		});
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.popup_btn_cancel), new Dialog.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				isDialog = false;
				dialog.dismiss();
			}
		});
		dateDialog.show();
	}

	private void setPointUseListTask() {
		new GetPointUseListTask().execute();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case 0:
					if(mPointResult!=null){
						mPayBalance.setText(mPointResult.getPointAmt());
					}
					else{
						mPayBalance.setText("0");
					}
					// The history query starts only after the balance result arrives, whether or
					// not that result was null.
					setPointUseListTask();					
					break;
				case 1:
					if(mPointUseResult!=null){
						mPointUseAdapter = new PointUseAdapter(mContext,
								R.layout.point_his_listview,mPointUseResult);
						mPayListview.setAdapter(mPointUseAdapter);				
					}
					break;
				default:
					break;
				}
			}catch (Exception e) {
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext,PayPointDetail.class);
		// With CLEAR_TOP, if PayPointDetail is already running in this task, the activities above
		// it are closed instead of stacking a second copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// PayPointDetail needs all three extras. The row is read from the list view's own
		// adapter, as a later search may have replaced mPointUseResult.
		intent.putExtra("PAYSEQ", ((PointUseInfo) parent.getItemAtPosition(position)).getPaySeq());
		intent.putExtra("TOTAL", ((PointUseInfo) parent.getItemAtPosition(position)).getPointAmt());
		intent.putExtra("DATE", ((PointUseInfo) parent.getItemAtPosition(position)).getPointDt());
		startActivity(intent);
	}
	
	private class GetPointUseListTask extends AsyncTask<String, Void, ArrayList<PointUseInfo>> {

		@Override
		protected  ArrayList<PointUseInfo>  doInBackground(String... arg0) {
			// The displayed dates are sent as yyyyMMdd strings by stripping the dots.
			String startDate = mStartDate.getText().toString().replace(".", "");
			String endDate = mEndDate.getText().toString().replace(".", "");
			GetXml_IfPointUse getXmlIfPointUse = new GetXml_IfPointUse(mReal_ID,1,1, startDate, endDate);
			// Kept in the field because handler message 1 builds the adapter from mPointUseResult,
			// not from this return value.
			mPointUseResult = getXmlIfPointUse.start();
			return mPointUseResult;
		}
		
		@Override
		protected void onPostExecute(ArrayList<PointUseInfo>  result) {
			try{
				handler.sendEmptyMessage(1);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setPointMst(){
		new GetPointMstTask().execute();
	}
	private class GetPointMstTask extends AsyncTask<String, Void, PointMstInfo> {
		@Override
		protected PointMstInfo doInBackground(String... arg0) {
			try{
				GetXml_IfPointMst getXmlIfPointMst = new GetXml_IfPointMst(mReal_ID);
				// If the exception below is caught, mPointResult keeps its earlier value, and
				// handler shows that value or 0.
				mPointResult = getXmlIfPointMst.start();
				return mPointResult;			
			}
			catch(EnumConstantNotPresentException ex){
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(PointMstInfo result) {
			try{
				handler.sendEmptyMessage(0);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
