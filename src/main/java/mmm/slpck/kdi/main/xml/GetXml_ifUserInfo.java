/*
 * Looks up a user's group and balance by posting posId and userId to Util.PAY_BASE +
 * ifUserInfo.do, a different base from the other requests, and maps the XML reply into a
 * PayUserInfo. The constructor builds the body once with a fixed posId; each start() call opens a
 * new connection with 5-second connect and read timeouts, sends the body, reads the full reply and
 * pull-parses it. This reply uses camel-case tags such as resultCd and resultMsg instead of
 * result_code and result_msg. Any network or parse failure returns null; run it off Android's main
 * thread, since it blocks.
 */
package mmm.slpck.kdi.main.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import mmm.slpck.kdi.main.clss.PayUserInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 * GetXml_payProcess
 * </pre>
 */

public class GetXml_ifUserInfo {

	private String resultString = "";
	private PayUserInfo mResult = null;
	private StringBuffer sb = new StringBuffer();

	/**
	 * userId goes in unencoded, so 1234 gives posId=SK010002&userId=1234; the posId value is fixed
	 * here, not passed in.
	 */
	public GetXml_ifUserInfo(String userId) {

		sb.append("posId").append("=").append("SK010002").append("&");
		sb.append("userId").append("=").append(userId);

		Log.i("SH", sb.toString());
	}

	/**
	 * <pre>
	 * 시작
	 * </pre>
	 */
	public PayUserInfo start() {
		// A new object per call, so a failed or partial reply never mixes with an earlier one.
		mResult = new PayUserInfo();
		try {
			URL url = new URL(Util.PAY_BASE + "ifUserInfo.do");
			Log.i("MyTag", "URL: " + url);

			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setDefaultUseCaches(false);
			urlConnection.setDoInput(true); // 서버에서 읽기 모드 지정
			urlConnection.setDoOutput(true); // 서버로 쓰기 모드 지정

			urlConnection.setConnectTimeout(5000); // 접속 타임아웃 설정 5초
			urlConnection.setReadTimeout(5000); // 컨텐츠 읽는 타임아웃 설정 5초
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// 서버로 값 전송
			OutputStream os = urlConnection.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
			PrintWriter pw = new PrintWriter(osw);

			pw.write(sb.toString());
			pw.flush();

			// An HTTP error status makes this throw IOException, ending in a null return.
			urlConnection.getInputStream();

			// 값 읽기
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			resultString = sb.toString();
			Log.i("StoreInfo", "resultString : " + resultString);

			urlConnection.disconnect();

			// XML파싱하기
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(resultString));

			// 이벤트의 종류를 파악
			int eventType = xpp.getEventType();

			// 문서의 끝이 아니면 반복문 실행
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = xpp.getName();
					// Tags not listed here are skipped, and missing user fields keep their
					// empty-string defaults; rePoint stays text.
					if (startTag.compareTo("resultCd") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (startTag.compareTo("resultMsg") == 0) {
						mResult.setResultMsg(xpp.nextText());
					} else if (startTag.compareTo("userId") == 0) {
						mResult.setUserId(xpp.nextText());
					} else if (startTag.compareTo("userGb") == 0) {
						mResult.setUserGb(xpp.nextText());
					} else if (startTag.compareTo("rePoint") == 0) {
						mResult.setRePoint(xpp.nextText());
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
			Log.i("MIN", "2222 : " + ex.getMessage());
			return null;
		} catch (SocketTimeoutException ex) {
			Log.i("MIN", "3");
			ex.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000");
			return null;
		}
		return mResult;
	}
}
