package mmm.slpck.kdi.pay.xml;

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
import java.util.ArrayList;

import mmm.slpck.kdi.pay.clss.PointSaveM;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Requests one page of a user's point-save history from the pay server and parses the XML reply
 * into PointSaveM entries. The constructor prepares the page, rows and userId form body, and
 * start() posts it with 5000 ms timeouts. The reply is read whole into resultString and scanned
 * tag by tag, with mResult collecting fields until a closing item tag moves it into the returned
 * list.
 */
public class GetXml_ifPointSaveM {

	/**
	 * Full reply text from the most recent start() call, read line by line without separators.
	 */
	private String resultString = "";
	/**
	 * Entry currently being populated; it is replaced by a new PointSaveM each time one is added
	 * to the list.
	 */
	private PointSaveM mResult = null;
	private StringBuffer sb;

	/**
	 * Produces a body such as page=2&rows=20&userId=abc for page 2 and rows 20; the same body is
	 * sent on every call to start().
	 */
	public GetXml_ifPointSaveM(int page, int rows,String userId) {

			sb = new StringBuffer();
			
			sb.append("page").append("=").append(Integer.toString(page)).append("&");
			sb.append("rows").append("=").append(Integer.toString(rows)).append("&");
			sb.append("userId").append("=").append(userId);
			
			
		Log.i("SH", "Charge : " + sb.toString());
	}

	/**
	 * Returns parsed entries in document order, an empty list if no item closes, or null when
	 * building the URL, connecting, reading or parsing throws.
	 */
	public ArrayList<PointSaveM> start() {

		mResult = new PointSaveM();
		ArrayList<PointSaveM> alResult = new ArrayList<PointSaveM>();

		URL url = null;
		HttpURLConnection con = null;
		BufferedReader in = null;
		OutputStream out = null; // POST방식 데이터전송을 위해 임시적으로 데이터저장
		OutputStreamWriter outWriter = null;
		PrintWriter writer = null; // -------> POST방식 데이터전송

		try {
			url = new URL(Util.PAY_BASE + "ifPointSaveM.do");
			Log.i("SH", "URL : " + url);

			con = (HttpURLConnection) url.openConnection();
			con.setDefaultUseCaches(false);
			con.setDoInput(true); // 서버-> android 읽기설정(기본값)
			con.setDoOutput(true); // android -> 서버 쓰기 설정

			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setRequestMethod("POST"); // -------> 요청 메세지 형식

			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// POST방식 데이터 전송(쓰기구간)
			out = con.getOutputStream(); // -->사용할수 있는 버퍼(전송버퍼)로 초기화
			outWriter = new OutputStreamWriter(out, "utf-8");// OutputStream =-->
																// 문자기반
																// 변환함
			writer = new PrintWriter(outWriter);
			writer.write(sb.toString()); // --> 메모리에 임시보관, 실제 전송은 flush()
			// Without this flush the body would remain in the writer's buffer and not reach the
			// server before the reply is read.
			writer.flush();

			// 읽기구간(문자 입력구간)
			con.getInputStream();
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

			String line = null;
			StringBuilder builder = new StringBuilder();
			// Each readLine result lacks its line terminator, so a reply split over several lines
			// becomes one continuous string.
			while (true) {
				line = in.readLine();
				if (line == null)
					break;
				builder.append(line);
			}

			resultString = builder.toString();

			Log.i("StoreInfo", "resultString : " + resultString);

			con.disconnect();

			// XmlPullParser
			StringReader resultStringReader = null;
			XmlPullParser parser = null;
			XmlPullParserFactory pullParserFactory;

			pullParserFactory = XmlPullParserFactory.newInstance();
			// The parser is namespace-aware, so getName yields local names and the string
			// comparisons ignore any prefix.
			pullParserFactory.setNamespaceAware(true);
			parser = pullParserFactory.newPullParser();

			resultStringReader = new StringReader(resultString);
			parser.setInput(resultStringReader);

			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {

				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					
					// Exact, case-sensitive tag matches select the setter, and other tags are
					// ignored. nextText reads the text and stops on that element's end tag, which
					// the next() call skips over.
					if (tagName.compareTo("strPaySeq") == 0) {
						mResult.setPaySeq(parser.nextText());
					} else if (tagName.compareTo("strPointDt") == 0) {
						mResult.setPointDt(parser.nextText());
					} else if (tagName.compareTo("strPointGb") == 0) {
						mResult.setPointGB(parser.nextText());
					} else if (tagName.compareTo("strPointAmt") == 0) {
						mResult.setPointAmt(parser.nextText());
					} else if (tagName.compareTo("strPosNm") == 0) {
						mResult.setPosNm(parser.nextText());
					} else if (tagName.compareTo("strUserId") == 0) {
						mResult.setUserID(parser.nextText());
					} else if (tagName.compareTo("strPosId") == 0) {
						mResult.setPosID(parser.nextText());
					} 
					break;
				case XmlPullParser.END_TAG:
					String lastTagName = parser.getName();
					// A closing item tag commits the current entry. For
					// <item><strPointAmt>500</strPointAmt></item>, one entry with pointAmt 500 is
					// added, and values after the final closing item are discarded.
					if (lastTagName.compareTo("item") == 0) {
						alResult.add(mResult);
						mResult = new PointSaveM();
					}
					break;
				}
				parserEvent = parser.next();
			}

		} catch (MalformedURLException ex) {
			Log.i("MIN", "1111");
			alResult = null;
		} catch (XmlPullParserException e) {
			Log.i("MIN", "2222 : " + e.getMessage());
			alResult = null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN", "3");
			alResult = null;
		} catch (IOException e) {
			Log.i("MIN", "000");
			alResult = null;
		}

		return alResult;
	}
}
