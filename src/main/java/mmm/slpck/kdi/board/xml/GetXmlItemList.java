/*
 * Searches the lost-and-found board and returns one page of matching records as LostFoundInfo
 * objects. The constructor builds the form body from the search filters. start() POSTs it, reads
 * the whole reply, and pulls it apart event by event. Field tags fill the current record, and each
 * closing item tag appends that record to the result and starts a new one. start() returns null on
 * any URL, network, timeout or parse failure, and an empty list when nothing matches.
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import mmm.slpck.kdi.board.clss.BoardInfo;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXmlItemList {
	private String resultString = "";

	private LostFoundInfo mResult = null;
	private ArrayList<BoardInfo> mBoardList = null;

	private String mType = "";

	private int count = 0;

	private StringBuffer sb = null;

	/**
	 * Arguments map in fixed order to page, rows, category, foundDt, item, location;
	 * ("1","10","","","","") gives "page=1&rows=10&category=&foundDt=&item=&location=". Values are
	 * appended as given, but for the typed item text, which is URL-encoded.
	 */
	public GetXmlItemList(String page, String rows, String category,
			String foundDt, String item, String location) {
		sb = new StringBuffer();
		sb.append("page").append("=").append(page);
		sb.append("&").append("rows").append("=").append(rows);
		sb.append("&").append("category").append("=").append(category);
		sb.append("&").append("foundDt").append("=").append(foundDt);
		try {
			// URLEncoder uses form encoding, so item "black bag" is sent as "black+bag". item must
			// not be null, because encode throws NullPointerException on null and nothing here
			// catches it.
			sb.append("&").append("item").append("=").append(URLEncoder.encode(item, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, the whole item pair would be left out and location would follow foundDt
			// directly.
			System.out.println("예외 발생");
		}
		sb.append("&").append("location").append("=").append(location);
		Log.i("StoreInfo", "param : " + sb);

	}

	public ArrayList<LostFoundInfo> start() {

		mResult = new LostFoundInfo();
		// Records collect here in reply order, and the list is returned even when empty.
		ArrayList<LostFoundInfo> mTemp = new ArrayList<LostFoundInfo>();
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
			// The reply is kept in resultString with line terminators removed, so multi-line text
			// in a field arrives joined.
			resultString = builder.toString();

			Log.i("StoreInfo", "resultString : " + resultString);
			conn.disconnect();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(resultString));

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				// There is no START_DOCUMENT case; that first event matches nothing and is skipped
				// by the next() below.
				case XmlPullParser.START_TAG:
					String name = xpp.getName();
					// Setters overwrite, so if a tag repeats inside one item, the later text is
					// kept.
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
					// Only the closing item tag ends a record. Field tags after the last item end
					// are filled into mResult but never added to mTemp.
					if (xpp.getName().compareTo("item") == 0) {
						mTemp.add(mResult);
						mResult = new LostFoundInfo();
					}
					break;
				}

				eventType = xpp.next();

			}

			return mTemp;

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

	}

}
