/*
 * Posts the client's IP and a BSSID to Util.URL_BASE + applyQRAttendance.do and reads back a
 * result_code and result_msg as a ResultInfo. The constructor fixes the form body; each start()
 * call opens a new connection, sends the body, reads the reply into a string and pull-parses it,
 * returning null on any network or XML failure. It sets no connect or read timeout, so the
 * connection's defaults govern how long it can block; run it off Android's main thread.
 */
package mmm.slpck.kdi.main.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 * GetXml WIFI
 * </pre>
 */

public class GetXml_Wifi_Check {

	private String resultString = "";

	private ResultInfo mResult = null;

	private StringBuffer sb;

	public GetXml_Wifi_Check(String userIp, String bssid) {
		mResult = new ResultInfo();

		sb = new StringBuffer();

		sb.append("USER_IP").append("=").append(userIp).append("&");
		sb.append("BSSID").append("=").append(bssid);

		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * <pre>
	 * 시작
	 * </pre>
	 */
	public ResultInfo start() {

		mResult = new ResultInfo();

		try {

			URL url = new URL(Util.URL_BASE + "applyQRAttendance.do");
			Log.i("MIN", "URL:" + url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			PrintWriter pw = new PrintWriter(new OutputStreamWriter(
					conn.getOutputStream(), "utf-8"));

			pw.write(sb.toString());
			pw.flush();

			// An HTTP error status makes this throw IOException, which returns null below.
			conn.getInputStream();

			// 값 읽기
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			// Shadows the body field, leaving it intact for repeat calls.
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			resultString = sb.toString();
			// The byte round trip affects only this log line; parsing uses resultString itself.
			Log.i("MIN", "resultString : "
					+ new String(resultString.getBytes(), "utf-8"));

			conn.disconnect();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(resultString));

			int eventType = xpp.getEventType();

			// 문서의 끝이 아니면 반복문 실행
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:

					String startTag = xpp.getName();
					// Only these two tags are read; anything else in the reply is ignored.
					if (startTag.compareTo("result_code") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (startTag.compareTo("result_msg") == 0) {
						mResult.setResultMsg(xpp.nextText());
					}

					break;

				case XmlPullParser.END_TAG:

					xpp.getName();

					break;
				}

				// 다음 eventType으로 변경
				eventType = xpp.next();
			}
		} catch (MalformedURLException ex) {

			Log.i("MIN", "1111");
			return null;
		} catch (XmlPullParserException ex) {

			Log.i("MIN", "2222");
			return null;
		} catch (SocketTimeoutException ex) {

			Log.i("MIN", "3");
			return null;

		} catch (IOException e) {

			Log.i("MIN", "000");
			return null;
		}

		return mResult;
	}
}
