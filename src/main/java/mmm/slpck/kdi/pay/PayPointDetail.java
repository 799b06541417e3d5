/*
 * Shows the line items of one point payment. onCreate reads the payment sequence, total and date
 * from the launching intent, fills the header text at once, then starts GetPointItemListTask,
 * which fetches the items off the main thread into mPayItemInfo. When the task ends it posts
 * message 0 to handler, which builds a PayItemAdapter from that field on the main thread and
 * attaches it to the list. The task's own return value is not used.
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
import mmm.slpck.kdi.pay.clss.PointMstInfo;
import mmm.slpck.kdi.pay.xml.GetXml_ifPaymentDet;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class PayPointDetail extends Activity implements  View.OnClickListener{

	private Context mContext;
	private TextView mDate,mTotalAmt;
	private ListView mPayItemList;
	private ImageView mBackBtn,mLogOutBtn;
	private String mReal_ID,mSeq;
	private ArrayList<PaymentDetInfo> mPayItemInfo = null;
	private PayItemAdapter	mPayItemAdapter = null;
	private PointMstInfo mPointResult = null;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_point_detail);
		mContext = this;
		// The intent must carry extras with PAYSEQ, TOTAL and DATE as strings; a missing bundle or
		// key makes these calls throw, because toString is called on the result.
		mSeq = getIntent().getExtras().getString("PAYSEQ").toString();
		String total = getIntent().getExtras().getString("TOTAL").toString();
		String date = getIntent().getExtras().getString("DATE").toString();
		mReal_ID = Util.getPreferences(mContext, "REAL_ID","");
		mDate = (TextView)findViewById(R.id.pay_date);
		mTotalAmt = (TextView)findViewById(R.id.total_amount);
		mPayItemList =(ListView) findViewById(R.id.pay_item_list);		
		mBackBtn = (ImageView)findViewById(R.id.back_btn);
		mLogOutBtn = (ImageView)findViewById(R.id.logoutBtn);
		
		mLogOutBtn.setOnClickListener( this);
		mBackBtn.setOnClickListener(this);
		mPayItemList.setDivider(null);
		mTotalAmt.setText(total);
		mDate.setText(date);
		setItemlist();
	}
	@Override
	protected void onDestroy() {
		ViewUnbindHelper.unbindReferences(this, R.id.pay_point_detail_container);
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}

		// Returns true for every key, so back finishes the screen and all other keys are consumed
		// without default handling.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int id =  v.getId();
		switch (id) {
		case R.id.back_btn :
			finish();
			break;
		case R.id.logoutBtn : 
			Util.setDeletePreferences(mContext);
			finish();
			break;
		}
		
	}
	
	private void setItemlist() {
		new GetPointItemListTask().execute();
	}
	private class GetPointItemListTask extends AsyncTask<String, Void,ArrayList<PaymentDetInfo>> {

		@Override
		protected ArrayList<PaymentDetInfo> doInBackground(String... arg0) {
			try{
				GetXml_ifPaymentDet getXmlIfPaymentDet = new GetXml_ifPaymentDet(mSeq);
				// Stored in the field, not only returned, because handler reads mPayItemInfo; if
				// the exception below is caught, the field keeps its earlier value, null on first
				// run, and no adapter is set.
				mPayItemInfo = getXmlIfPaymentDet.start();
				return mPayItemInfo;			
			}
			catch(EnumConstantNotPresentException ex){
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<PaymentDetInfo> result) {
			try{
				// Hands off to handler rather than using result, so the adapter is always built
				// from mPayItemInfo.
				handler.sendEmptyMessage(0);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case 0:
					if(mPayItemInfo!=null){
						mPayItemAdapter = new PayItemAdapter(mContext,
								R.layout.pay_item_list, mPayItemInfo);
						mPayItemList.setAdapter(mPayItemAdapter);				
					} 
					break;
				default:
					break;
				}
			}catch (Exception e) {
			}
		}
	};
	
}
