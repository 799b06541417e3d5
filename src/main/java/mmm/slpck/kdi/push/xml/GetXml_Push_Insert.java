/*
 * Registers a device push key for a user: the constructor builds a form body of userID, pushKey, a
 * fixed deviceGB of "A" and lang, and start() posts it. The whole reply is read into one string,
 * and result_code and result_msg are pulled from it into a ResultInfo. start() returns null on a
 * URL, XML, timeout or I/O failure; otherwise it returns the ResultInfo, whose fields stay unset
 * when the reply lacks those tags. The call blocks on the network, so it belongs off the main
 * thread.
 */
package mmm.slpck.kdi.push.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_Push_Insert {

	private String resultString = "";
	private String sbString = "";
	private ResultInfo mResult = null;
	private StringBuffer sb = new StringBuffer();

	public GetXml_Push_Insert(String pUserID, String pPushKey, String pLocale) throws UnsupportedEncodingException {

		// Values are joined as given, without URL encoding; only deviceGB is constant.
		sb.append("userID").append("=").append(pUserID);
		sb.append("&").append("pushKey").append("=").append(pPushKey);
		sb.append("&").append("deviceGB").append("=").append("A");
		sb.append("&").append("lang").append("=").append(pLocale);
		Log.i("MIN", "push_key: " + pPushKey);
	}

	public ResultInfo start() {

		// A new ResultInfo for each call, so a repeated start() never returns values left from an
		// earlier reply.
		mResult = new ResultInfo();
		try {
			URL url = new URL(Util.URL_BASE+Util.PushKeyInsert);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// 웹서버 쪽으로 text기반 파라미터 전송

			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// The body must be written and flushed before the response is requested, since
			// requesting the input stream sends the request.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"));
			writer.write(sb.toString());
			writer.flush();
			// Asking for the input stream waits for the response; an HTTP error status makes it
			// throw an IOException, which ends in a null return.
			conn.getInputStream();
			// 웹서버 결과값 읽기 결과값 저장
			InputStreamReader tmp = new InputStreamReader(conn.getInputStream(), "utf-8");
			BufferedReader reader = new BufferedReader(tmp);
			StringBuilder builder = new StringBuilder();
			String str;
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			// Lines are joined without their breaks, which leaves the XML tags intact.
			resultString = builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);
			conn.disconnect();

			XmlPullParserFactory factory = null;
			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(resultString));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Tags are matched wherever they occur; if one repeats, the last value read
					// wins.
					if (xpp.getName().compareTo("result_code") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (xpp.getName().compareTo("result_msg") == 0) {
						mResult.setResultMsg(xpp.nextText());
					} 
					break;
				case XmlPullParser.END_TAG:
					xpp.getName();
					break;

				}
				eventType = xpp.next();
			}

		} catch (MalformedURLException e) {
			Log.i("MIN", "1111");
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN", "2222");
			return null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000");
			return null;
		}
		// On success this is the filled ResultInfo, even if neither tag appeared in the reply.
		return mResult;
	}

}
