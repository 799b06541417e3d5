/*
 * Runs ZXing's embedded CaptureActivity scanning as it is, only storing itself as a context;
 * QRReader names it as its capture screen and receives the scan result.
 */
package mmm.slpck.kdi.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

public class BarcodeActivity extends CaptureActivity {

	String contents;
	private ProgressDialog loading;
	String mDialogText;
	String mSTUDENT_ID;
	private Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
