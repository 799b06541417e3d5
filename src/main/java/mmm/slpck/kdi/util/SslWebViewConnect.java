/*
 * Keeps every link a WebView follows inside that same WebView. On a certificate error it shows a
 * dialog: the OK button resumes the load and the No button cancels it. The context given to the
 * constructor must be able to show a dialog.
 */
package mmm.slpck.kdi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mmm.slpck.kdi.R;

/**
 * <pre>
 * SSL 접속 처리용 WebViewClient : 인증서 오류는 사용자에게 물어 계속하거나 취소한다.
 * </pre>
 */
public class SslWebViewConnect extends WebViewClient {

	private Context mContext;

	public SslWebViewConnect(Context context) {
		mContext = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the app has handled the URL, so the page loads here
		// instead of being handed to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.ssl_error_content)
				.setPositiveButton(R.string.popup_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				})
				.setNegativeButton(R.string.popup_btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				})
				.show();
	}
}
