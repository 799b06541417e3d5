/*
 * Asks Util.URL_BASE + Util.ID_QR for a user's ID and QR details with a form POST of userID, then
 * maps the XML reply into a UserInfo. The body is built once in the constructor and reused by each
 * start() call, which opens a new connection with 5-second connect and read timeouts, reads the
 * full reply into a string and pull-parses it. Any network or XML failure returns null instead of
 * a partly filled UserInfo, and tags the parser does not recognise are skipped. It blocks on
 * network I/O, so it must run off Android's main thread.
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

import mmm.slpck.kdi.main.clss.UserInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 * GetXml_ID_QR
 * </pre>
 */

public class GetXml_StuID_QR {

	private String resultString = "";
	private UserInfo mResult = null;
	private StringBuffer sb = new StringBuffer();

	/**
	 * userId is appended without URL encoding, so it must already be form-safe; an ID of 1234
	 * yields the body userID=1234.
	 */
	public GetXml_StuID_QR(String userId) {
		sb.append("userID").append("=").append(userId);
		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * <pre>
	 * 시작
	 * </pre>
	 */
	public UserInfo start() {
		// A fresh UserInfo per call, so fields from an earlier reply never carry over.
		mResult = new UserInfo();
		try {
			URL url = new URL((Util.URL_BASE + Util.ID_QR));

			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setDefaultUseCaches(false);
			urlConnection.setDoInput(true); // 서버에서 읽기 모드 지정
			urlConnection.setDoOutput(true); // 서버로 쓰기 모드 지정
			urlConnection.setConnectTimeout(5000); // 접속 타임아웃 설정 5초
			urlConnection.setReadTimeout(5000); // 컨텐츠 읽는 타임아웃 설정 5초
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// 서버로 값 전송
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "utf-8"));
			pw.write(sb.toString());
			pw.flush();

			// An HTTP error status makes this throw IOException, caught below as a null return.
			urlConnection.getInputStream();

			// 값 읽기
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
			// Shadows the request-body field, which therefore stays unchanged for the next call.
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
					// nextText() reads the element's text and moves to its end tag. user_id and
					// user_code both set user_code, and user_posName sets user_patName;
					// user_patCode is left empty.
					if (startTag.compareTo("result_code") == 0) {
						mResult.setResult_code(xpp.nextText());
					} else if (startTag.compareTo("result_msg") == 0) {
						mResult.setResult_msg(xpp.nextText());
					} else if (startTag.compareTo("user_id") == 0) {
						mResult.setUser_code(xpp.nextText());
					} else if (startTag.compareTo("user_posName") == 0) {
						mResult.setUser_patName(xpp.nextText());
					} else if (startTag.compareTo("user_code") == 0) {
						mResult.setUser_code(xpp.nextText());
					} else if (startTag.compareTo("user_deptCode") == 0) {
						mResult.setUser_deptCode(xpp.nextText());
					} else if (startTag.compareTo("user_deptName") == 0) {
						mResult.setUser_deptName(xpp.nextText());
					} else if (startTag.compareTo("user_name") == 0) {
						mResult.setUser_name(xpp.nextText());
					} else if (startTag.compareTo("photo_url") == 0) {
						mResult.setUser_photoUrl(xpp.nextText());
					} else if (startTag.compareTo("sysdate") == 0) {
						mResult.setSysdate(xpp.nextText());
					} else if (startTag.compareTo("qr_code") == 0) {
						mResult.setUser_qrCode(xpp.nextText());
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
			// Listed before IOException, its superclass, or it would never be reached.
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000 : " + e.getMessage());
			Log.i("MIN", "000 : " + e.toString());
			return null;
		}
		return mResult;
	}
}
