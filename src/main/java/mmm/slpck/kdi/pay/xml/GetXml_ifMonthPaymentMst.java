/*
 * Fetches one page of monthly payment records for a user from the pay server and turns the XML
 * reply into a list of MonthPaymentMstInfo objects. The constructor builds the form body once.
 * Each call to start() POSTs that body, reads the whole reply into resultString, and then walks it
 * with a pull parser. The parser fills mResult from known child tags and moves it into the result
 * list at each closing item tag.
 */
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

import mmm.slpck.kdi.pay.clss.MonthPaymentMstInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ifMonthPaymentMst {

	/**
	 * Raw reply body from the last start() call; lines are joined with no separators, because
	 * readLine drops line ends.
	 */
	private String resultString = "";
	/**
	 * Record being filled during parsing; start() resets it, and each closing item tag hands it to
	 * the list and replaces it with a fresh instance.
	 */
	private MonthPaymentMstInfo mResult = null;
	private StringBuffer sb;

	/**
	 * Builds a body such as page=1&rows=10&userId=abc for intPage 1 and intRow 10; values are
	 * appended as given, and the same body is reused by every start() call.
	 */
	public GetXml_ifMonthPaymentMst(int intPage, int intRow, String strUserId) {
		sb = new StringBuffer();

		sb.append("page").append("=").append(Integer.toString(intPage)).append("&");
		sb.append("rows").append("=").append(Integer.toString(intRow)).append("&");
		sb.append("userId").append("=").append(strUserId);

		Log.i("SH", sb.toString());

	}

	/**
	 * Returns records in reply order, an empty list when the reply has no closing item tag, or
	 * null when the URL, connection, read or XML parse fails; it blocks on network I/O, so Android
	 * requires it to run off the main thread.
	 */
	public ArrayList<MonthPaymentMstInfo> start() {

		mResult = new MonthPaymentMstInfo();

		ArrayList<MonthPaymentMstInfo> alResult = new ArrayList<MonthPaymentMstInfo>();

		URL url = null;
		HttpURLConnection con = null;
		BufferedReader in = null;
		OutputStream out = null;// POST방식데이터전송을 위해 임시적으로 데이터 저장하는 변수
		OutputStreamWriter outWriter = null;// 문자 기반 변환
		PrintWriter writer = null; // ->POST방식 데이터전송
		try {
			url = new URL(Util.PAY_BASE + "ifMonthPaymentMst.do");
			con = (HttpURLConnection) url.openConnection();
			con.setDefaultUseCaches(false);
			con.setDoInput(true); // 서버 -> android 읽기 설정
			con.setDoOutput(true); // android -> 서버 쓰기 설정
			// 웹서버와 연결
			con.setConnectTimeout(5000);
			// Connecting and each read wait at most 5000 ms; going over that raises
			// SocketTimeoutException.
			con.setReadTimeout(5000);
			con.setRequestMethod("POST");
			// --> web server 로 전송한 메세지의 형식 지정

			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// POST 방식 데이터전송 코드
			out = con.getOutputStream();
			outWriter = new OutputStreamWriter(out, "utf-8");
			writer = new PrintWriter(outWriter); // 메모리에 임시 보관, 실제 전송은 flush()

			writer.write(sb.toString());
			// flush pushes the buffered body into the connection stream before the reply is
			// requested below.
			writer.flush();

			// 서버쪽 결과를 byte 단위로 읽어와서 문자로 변환
			con.getInputStream();
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

			String line = null;

			StringBuilder builder = new StringBuilder();
			while (true) {
				line = in.readLine();
				if (line == null)
					break;
				builder.append(line);
			}

			resultString = builder.toString();

			Log.i("StoreInfo", "resultString : " + resultString);

			// 데이터 전송 끝낸 후 웹 서버와 연결 종료
			con.disconnect();

			// XMLPullParser 파서 초기화
			StringReader streamReader = null;
			XmlPullParserFactory pullParserFactory;
			XmlPullParser parser = null;
			// With namespace awareness, getName returns the local name, so a prefixed tag still
			// matches by its plain name.
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			parser = pullParserFactory.newPullParser();

			streamReader = new StringReader(resultString);
			parser.setInput(streamReader);

			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String tagName = parser.getName();

					// compareTo == 0 means an exact, case-sensitive match, and unmatched tags such
					// as item itself are skipped. nextText returns the element text and leaves the
					// parser on that element's end tag, so the next() call below steps past it and
					// those end tags never reach the END_TAG case.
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
						mResult.setPosId(parser.nextText());
					} else if (tagName.compareTo("strPayMethCd") == 0) {
						mResult.setPayMethCd(parser.nextText());
					}else if (tagName.compareTo("totAmt") == 0) {
						mResult.setTotAmt(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					String lastTagName = parser.getName();
					// Only a closing item tag completes a record:
					// <list><item><strPaySeq>7</strPaySeq></item></list> yields one record with
					// paySeq 7, while fields read after the last closing item are dropped.
					if (lastTagName.compareTo("item") == 0) {
						alResult.add(mResult);
						mResult = new MonthPaymentMstInfo();
					}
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
