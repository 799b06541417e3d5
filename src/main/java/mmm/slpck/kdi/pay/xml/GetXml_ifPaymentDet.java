/*
 * Sends one payment sequence number to the pay server and parses the XML reply into PaymentDetInfo
 * detail rows. The constructor stores the request body, and start() performs the POST, buffers the
 * reply in resultString, and parses it. During parsing, mResult gathers tag values until a closing
 * item tag appends it to the returned list.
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

import mmm.slpck.kdi.pay.clss.PaymentDetInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ifPaymentDet {
	
	/**
	 * Holds the complete reply text after start() succeeds, with all line breaks removed by the
	 * line-by-line read.
	 */
	private String resultString = "";
	/**
	 * Detail row under construction; it is shared between the START_TAG and END_TAG branches of
	 * the parse loop.
	 */
	private PaymentDetInfo mResult = null;
	private StringBuffer sb;

	/**
	 * The body is the single pair paySeq=<strPaySeq>, for example paySeq=42, with the value
	 * appended as given.
	 */
	public GetXml_ifPaymentDet(String strPaySeq) {
		sb = new StringBuffer();

		sb.append("paySeq").append("=").append(strPaySeq);

		Log.i("SH", sb.toString());

	}

	/**
	 * Yields one PaymentDetInfo per closing item tag, an empty list if there is none, or null
	 * after any caught URL, I/O, timeout or parse failure.
	 */
	public ArrayList<PaymentDetInfo> start() {

		mResult = new PaymentDetInfo();

		ArrayList<PaymentDetInfo> alResult = new ArrayList<PaymentDetInfo>();

		URL url = null;
		HttpURLConnection con = null;
		BufferedReader in = null;
		OutputStream out = null;// POST방식데이터전송을 위해 임시적으로 데이터 저장하는 변수
		OutputStreamWriter outWriter = null;// 문자 기반 변환
		PrintWriter writer = null; // ->POST방식 데이터전송
		try {
			url = new URL(Util.PAY_BASE + "ifPaymentDet.do");
			con = (HttpURLConnection) url.openConnection();
			
			con.setDefaultUseCaches(false);
			con.setDoInput(true); // 서버 -> android 읽기 설정
			con.setDoOutput(true); // android -> 서버 쓰기 설정

			// 웹서버와 연결
			con.setConnectTimeout(5000);
			// A 5000 ms limit applies to both connecting and waiting for reply data.
			con.setReadTimeout(5000);
			con.setRequestMethod("POST");
			// --> web server 로 전송한 메세지의 형식 지정

			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// POST 방식 데이터전송 코드
			out = con.getOutputStream();
			outWriter = new OutputStreamWriter(out, "utf-8");
			writer = new PrintWriter(outWriter); // 메모리에 임시 보관, 실제 전송은 flush()

			writer.write(sb.toString());
			// The body is sent only once flush moves it from the PrintWriter into the connection's
			// output stream.
			writer.flush();

			// 서버쪽 결과를 byte 단위로 읽어와서 문자로 변환
			con.getInputStream();
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

			String line = null;

			StringBuilder builder = new StringBuilder();
			// readLine returns null at end of stream, which ends the loop; each returned line
			// lacks its terminator, so lines are concatenated directly.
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
			pullParserFactory = XmlPullParserFactory.newInstance();
			// Namespace-aware parsing makes getName report unprefixed local names for the
			// comparisons below.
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

					// Each recognised tag's text goes into the matching setter. Because nextText
					// consumes through the end tag, only container end tags such as item are seen
					// by the END_TAG case.
					if (tagName.compareTo("strPaySeq") == 0) {
						mResult.setPaySeq(parser.nextText());
					} else if (tagName.compareTo("strUserId") == 0) {
						mResult.setUserId(parser.nextText());
					} else if (tagName.compareTo("strUserNm") == 0) {
						mResult.setUserNm(parser.nextText());
					} else if (tagName.compareTo("strPayDtF") == 0) {
						mResult.setPayDtF(parser.nextText());
					} else if (tagName.compareTo("strPayMethCdF") == 0) {
						mResult.setPayMethCdF(parser.nextText());
					} else if (tagName.compareTo("strPayAmtF") == 0) {
						mResult.setPayAmtF(parser.nextText());
					} else if (tagName.compareTo("strStatusF") == 0) {
						mResult.setStatusF(parser.nextText());
					} else if (tagName.compareTo("strPosId") == 0) {
						mResult.setPosId(parser.nextText());
					} else if (tagName.compareTo("strPosNm") == 0) {
						mResult.setPosNm(parser.nextText());
					}else if (tagName.compareTo("strItemNm") == 0) {
						mResult.setItemNm(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					String lastTagName = parser.getName();
					// A row is committed only here; a reply carrying two item blocks produces a
					// list of two rows, and a reply without item wrappers produces an empty list.
					if (lastTagName.compareTo("item") == 0) {
						alResult.add(mResult);
						mResult = new PaymentDetInfo();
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
