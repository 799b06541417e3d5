/*
 * Main menu for the materials section. Each of the three feature buttons starts its screen with
 * SINGLE_TOP and CLEAR_TOP. An instance already in the back stack is brought forward and the
 * screens above it are closed, instead of a second copy being stacked. Back finishes this screen,
 * and logout only clears the stored preferences.
 */
package mmm.slpck.kdi.materials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.ViewUnbindHelper;

public class Materials extends Activity implements View.OnClickListener {

	private Context mContext;

	private ImageView mBackBtn;
	private ImageView mLogoutBtn;
	private ImageView mReturnBtn;
	private ImageView mBorrowingBtn;
	private ImageView mLoanInquiryBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materials);
		mContext = this;
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mLogoutBtn = (ImageView) findViewById(R.id.logout_btn);

		mBorrowingBtn = (ImageView) findViewById(R.id.borrowing);
		mReturnBtn = (ImageView) findViewById(R.id.returning);
		mLoanInquiryBtn = (ImageView) findViewById(R.id.loan_inquiry);
		mBackBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mBorrowingBtn.setOnClickListener(this);
		mReturnBtn.setOnClickListener(this);
		mLoanInquiryBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.borrowing:
			Intent library_intent = new Intent(mContext, MaterialsDetail.class);
			// SINGLE_TOP with CLEAR_TOP reuses an existing MaterialsDetail in the task and drops
			// any activities above it.
			library_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(library_intent);
			break;
		case R.id.returning:
			
			Intent user_intent = new Intent(mContext, MaterialsReturnNfc.class);
			user_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(user_intent);

			break;
		case R.id.loan_inquiry:
			
			Intent inquiry_intent = new Intent(mContext, LoanInquiey.class);
			inquiry_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inquiry_intent);
			break;
			
		case R.id.logout_btn:
			// Clears the stored preferences but leaves this screen open.
			Util.setDeletePreferences(mContext);
			break;
			
		case R.id.back_btn:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Releases the view tree under materials_container before the activity is torn down.
		ViewUnbindHelper.unbindReferences(this, R.id.materials_container);
		super.onDestroy();
	}
	

}
