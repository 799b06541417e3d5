/*
 * Sends a lost-and-found record to the server for the operation named by the CRUD field, and
 * returns the server's result code and message. The constructor builds the form body from the nine
 * arguments in a fixed order. start() POSTs it, reads the whole reply, and copies resultCd and
 * resultMsg into a ResultInfo. On any URL, network, timeout or parse failure, it prints the stack
 * trace and returns null.
 */
package mmm.slpck.kdi.board.xml;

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

import mmm.slpck.kdi.board.clss.BoardInfo;
import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//분실물 등록/수정/삭제 요청
public class GetXmlSaveData {
	private String resultString = "";

	private ResultInfo mResult = null;
	private ArrayList<BoardInfo> mBoardList = null;

	private String mType = "";

	private int count = 0;

	private StringBuffer sb = null;

	/**
	 * Every value is appended exactly as given. lostId "3" and crud "U" with the rest empty give
	 * "lostId=3&filename=&CRUD=U&category=&foundDt=&item=&location=&status=&remark=". A null
	 * argument is appended as the text "null".
	 */
	public GetXmlSaveData(String lostId, String filename, String crud,
			String category, String foundDt, String item, String location,
			String status, String remark) {
		sb = new StringBuffer();
		sb.append("lostId").append("=").append(lostId);
		sb.append("&").append("filename").append("=").append(filename);
		sb.append("&").append("CRUD").append("=").append(crud);
		sb.append("&").append("category").append("=").append(category);
		sb.append("&").append("foundDt").append("=").append(foundDt);
		sb.append("&").append("item").append("=").append(item);
		sb.append("&").append("location").append("=").append(location);
		sb.append("&").append("status").append("=").append(status);
		sb.append("&").append("remark").append("=").append(remark);
		Log.i("StoreInfo", "param : " + sb);

	}

	public ResultInfo start() {

		// A new ResultInfo per call, so a reply lacking resultCd cannot show a code left from an
		// earlier call.
		mResult = new ResultInfo();
		try {
			// URL 설정
			URL url = new URL(Util.URL_BASE + Util.LOSTFOUNDCRUD);
			Log.i("StoreInfo", "URL : " + url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// 데이터 쓰기
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
			PrintWriter writer = new PrintWriter(osw);

			writer.write(sb.toString());
			writer.flush();

			// response 받아오기
			conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			StringBuilder builder = new StringBuilder();
			String tmp_line;
			while (true) {
				tmp_line = reader.readLine();
				if (tmp_line == null)
					break;
				builder.append(tmp_line);
			}
			// Lines are concatenated with their terminators dropped before parsing, so the reply
			// is parsed as one line.
			resultString = builder.toString();

			Log.i("StoreInfo", "resultString : " + resultString);
			conn.disconnect();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(resultString));

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// Only the two result tags are read. Their position in the document does not
				// matter, and if either appears twice, the later text wins.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xpp.getName();
					if (name.compareTo("resultCd") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (name.compareTo("resultMsg") == 0) {
						mResult.setResultMsg(xpp.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}

				eventType = xpp.next();

			}

		} catch (MalformedURLException e) {
			Log.i("MIN", "1111");
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN", "2222");
			e.printStackTrace();
			return null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN", "3");
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("MIN", "000");
			return null;
		}

		// A reply with neither tag still yields a non-null ResultInfo with nothing set, so the
		// caller must check the code itself instead of relying on null.
		return mResult;

	}

}
