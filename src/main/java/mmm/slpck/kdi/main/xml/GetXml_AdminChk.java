/*
 * Asks the server whether a user id belongs to a staff account and parses result_code and
 * result_msg from the XML reply into a ResultInfo. The constructor prepares the body userID=<id>.
 * start() POSTs it to Util.URL_BASE plus Util.ADMIN_CHK, reads the whole reply, disconnects and
 * pull-parses it. It returns null on any URL, timeout, I/O or XML failure.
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
 * GetXml 도서관 직원 체크 : 결과 "0" 이면 직원
 * </pre>
 */

public class GetXml_AdminChk {

	private String resultString = "";

	private ResultInfo mResult = null;


	private StringBuffer sb;

	public GetXml_AdminChk(String userId) {
		// start() replaces this object before use, so it is never the one returned.
		mResult = new ResultInfo();

		sb = new StringBuffer();
		// The id is appended unencoded, e.g. "abc" gives userID=abc.
		sb.append("userID").append("=").append(userId);
	}

	/**
	 * <pre>
	 * 시작
	 * </pre>
	 */
	public ResultInfo start() {
		mResult = new ResultInfo();
		try {
			URL url = new URL((Util.URL_BASE + Util.ADMIN_CHK));
			Log.i("StoreInfo", "URL: " + url);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setDoInput(true); // 서버에서 읽기 모드 지정
			urlConnection.setDoOutput(true); // 서버로 쓰기 모드 지정

			urlConnection.setConnectTimeout(5000); // 접속 타임아웃 설정 5초
			urlConnection.setReadTimeout(5000); // 컨텐츠 읽는 타임아웃 설정 5초
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// 서버로 값 전송
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(
					urlConnection.getOutputStream(), "utf-8"));
			pw.write(sb.toString());
			pw.flush();

			// This first call makes the connection send the body and read the response status, so
			// a timeout or HTTP error throws here, before the reader is built.
			urlConnection.getInputStream();

			// 값 읽기
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), "utf-8"));

			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// Closing the reader releases the response stream before disconnect.
			reader.close();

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
					if (startTag.compareTo("result_code") == 0) {
						// nextText throws XmlPullParserException if the element contains child
						// tags, which makes start() return null; a repeated tag keeps the last
						// value.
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
			// Listed before IOException, its superclass, so timeouts get their own log line.
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000");
			Log.i("MIN", e.toString());
			return null;
		}
		// Tags missing from the reply leave the matching fields as a new ResultInfo holds them.
		return mResult;
	}
}
