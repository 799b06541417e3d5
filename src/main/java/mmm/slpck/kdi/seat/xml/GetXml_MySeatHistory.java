/*
 * Fetches one user's reservation history from the server and turns the XML reply into a list of
 * MySeatHistoryInfo records. The constructor builds the form-encoded POST body once. start() picks
 * the endpoint from the room code, posts the body and reads the whole reply into resultString,
 * then walks that string with a pull parser. Each recognised child tag fills the current record,
 * and each closing room_list tag appends that record to the list and starts a fresh one. Any URL,
 * network or XML failure makes start() return null instead of a list.
 */
package mmm.slpck.kdi.seat.xml;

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

import mmm.slpck.kdi.seat.clss.MySeatHistoryInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_MySeatHistory {

	private String resultString = "";

	private MySeatHistoryInfo mResult = null;

	private ArrayList<MySeatHistoryInfo> mHistoryInfoList = null;

	private String mType = "";
	private int count = 0;

	// POST body
	private StringBuffer sb = new StringBuffer();
	private String mRoomGB;
	
	/**
	 * Only userID goes into the body, appended exactly as given. roomGB is kept only to choose the
	 * endpoint when start() runs.
	 */
	public GetXml_MySeatHistory(String user, String roomGB) {
		sb.append("userID").append("=").append(user);
		mRoomGB = roomGB;
	}

	/**
	 * The result list is local and mResult is reset here, so each call returns a new list and no
	 * record from an earlier call is carried over.
	 */
	public ArrayList<MySeatHistoryInfo> start() {
		mResult = new MySeatHistoryInfo();
		ArrayList<MySeatHistoryInfo> results = new ArrayList<MySeatHistoryInfo>();
		String urlAction;
		// Only the exact string "1" selects MySeatHistory; any other value, such as "2", selects
		// MySeatSroomHistroy. A null roomGB throws NullPointerException here, before the try block
		// is entered.
		if (mRoomGB.equals("1")) {
			urlAction = Util.MySeatHistory;
		} else {
			urlAction = Util.MySeatSroomHistroy;
		}
		URL url;
		try {
			url = new URL(Util.URL_BASE + urlAction);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			// Connecting and reading each wait up to 5000 ms; going past either limit raises
			// SocketTimeoutException, which the catch below turns into null.
			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(5000);

			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// The body goes out through a UTF-8 writer and is flushed before the response is
			// requested, so the buffered form data reaches the connection first.
			OutputStream os = httpConnection.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
			
			PrintWriter writer = new PrintWriter(osw);
			writer.write(sb.toString());
			writer.flush();

			BufferedReader br = null;
			// Requesting the input stream sends the request and waits for the reply. A status of
			// 400 or above makes it throw IOException, which ends in the null return.
			httpConnection.getInputStream();
			br = new BufferedReader(new InputStreamReader(
					httpConnection.getInputStream(), "utf-8"));

			String s_line;
			StringBuilder builder = new StringBuilder();
			// readLine drops line breaks, so the reply is joined into one string before parsing; a
			// text value that spans lines loses its line breaks.
			while (true) {
				s_line = br.readLine();
				if (s_line == null)
					break;
				builder.append(s_line);
			}

			this.resultString = builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);

			httpConnection.disconnect();

			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			parserCreator.setNamespaceAware(true);
			XmlPullParser xpp = parserCreator.newPullParser();
			xpp.setInput(new StringReader(resultString));
			int parserEvent = xpp.getEventType();
			String tag;
			// The parser matches tags by local name because the factory is namespace-aware.
			// nextText reads an element's text and leaves the parser on its end tag, so the
			// following next() steps past it. Unlisted tags are ignored.
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					if (tag.compareTo("room_name") == 0) {
						mResult.setRoomName(xpp.nextText());
					} else if (tag.compareTo("reserve_no") == 0) {
						mResult.setReserveNo(xpp.nextText());
					} else if (tag.compareTo("reserve_id") == 0) {
						mResult.setReserveId(xpp.nextText());
					} else if (tag.compareTo("reserve_stat") == 0) {
						// reserve_stat is stored through setSeatInfo; the setter name does not
						// match the tag.
						mResult.setSeatInfo(xpp.nextText());
						Log.i("MIN", "setSeatInfo : " + mResult.getSeatInfo());
					} else if (tag.compareTo("use_time") == 0) {
						mResult.setUseTime(xpp.nextText());
					} else if (tag.compareTo("seat_no") == 0) {
						mResult.setSeatNo(xpp.nextText());
					}
					break;

				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.END_TAG:
					tag = xpp.getName();

					// A closing room_list marks one complete record. If a room_list lacks some
					// child tags, those fields keep MySeatHistoryInfo's defaults. Tags read after
					// the last room_list closes fill a record that is never added.
					if (tag.compareTo("room_list") == 0) {
						results.add(mResult);
						mResult = new MySeatHistoryInfo();
					}

					break;
				}
				parserEvent = xpp.next();

			}
			return results;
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
