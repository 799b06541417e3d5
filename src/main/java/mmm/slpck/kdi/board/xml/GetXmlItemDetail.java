/*
 * Fetches one lost-and-found record by its lostId and returns it as a single LostFoundInfo. The
 * constructor fixes the POST body. start() sends it to the same list endpoint GetXmlItemList uses,
 * limited to page 1 with one row, reads the full reply, and copies any recognised field tags into
 * one object. It returns null on any URL, network, timeout or parse failure.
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
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//유실물 게시판 상세정보
public class GetXmlItemDetail {
	private String resultString = "";

	private LostFoundInfo mResult = null;
	private ArrayList<BoardInfo> mBoardList = null;

	private String mType = "";

	private int count = 0;

	private StringBuffer sb = null;

	/**
	 * lostId "7" gives the body "lostId=7&page=1&rows=1"; the value is appended without encoding.
	 */
	public GetXmlItemDetail(String lostId) {
		sb = new StringBuffer();
		sb.append("lostId").append("=").append(lostId);
		sb.append("&").append("page").append("=").append("1");
		sb.append("&").append("rows").append("=").append("1");
		Log.i("StoreInfo", "param : " + sb);
	}

	public LostFoundInfo start() {

		// A fresh object per call means a field missing from this reply is left unset rather than
		// holding text from an earlier start().
		mResult = new LostFoundInfo();
		try {
			// URL 설정
			URL url = new URL(Util.URL_BASE + Util.LOSTFOUNDLIST);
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
			// resultString keeps the raw reply, with its line terminators removed, after start()
			// returns.
			resultString = builder.toString();

			Log.i("StoreInfo", "resultString : " + resultString);
			conn.disconnect();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(resultString));

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// No record boundary is tracked. Every matching tag anywhere in the reply writes
				// into the same object, so if more than one record comes back, the last value of
				// each field wins.
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = xpp.getName();

					// nextText() moves the parser to the field's END_TAG, so each field's text is
					// read once and the loop's next() resumes after it.
					if (name.compareTo("strLostId") == 0) {
						mResult.setlost_id(xpp.nextText());
					} else if (name.compareTo("strFoundDt") == 0) {
						mResult.setfound_date(xpp.nextText());
					} else if (name.compareTo("strCategory") == 0) {
						mResult.setcategory(xpp.nextText());
					} else if (name.compareTo("strItem") == 0) {
						mResult.setitem(xpp.nextText());
					} else if (name.compareTo("strLocation") == 0) {
						mResult.setlocation(xpp.nextText());
					} else if (name.compareTo("strStatus") == 0) {
						mResult.setstatus(xpp.nextText());
					} else if (name.compareTo("strRemark") == 0) {
						mResult.setremark(xpp.nextText());
					} else if (name.compareTo("strPicUrl") == 0) {
						mResult.set_picURL(xpp.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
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

		// A reply with none of the field tags still returns a non-null LostFoundInfo with nothing
		// set, so null means only a failure.
		return mResult;

	}

}
