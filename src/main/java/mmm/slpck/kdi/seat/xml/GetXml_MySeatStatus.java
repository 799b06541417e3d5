/*
 * Asks the server for one user's current seat and study-room state and maps the reply onto a
 * single MySeatInfo. The constructor fixes the POST body from the user ID and the language.
 * start() posts that body to MySeatStatusList, collects the reply as one string and walks it with
 * a pull parser. Each known tag is copied into its matching setter, so the result is flat: there
 * is no list, and a tag that appears more than once keeps only its last value. Any URL, network or
 * XML error gives null.
 */
package mmm.slpck.kdi.seat.xml;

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

import mmm.slpck.kdi.seat.clss.MySeatInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_MySeatStatus {

	private String resultString = "";

	private MySeatInfo mResult = null;

	// POST body
	private StringBuffer sb = new StringBuffer();

	/**
	 * The body reads userID=<userId>&lang=<langCode>, with both values appended as given. It is
	 * built once, so every start() call resends the same body.
	 */
	public GetXml_MySeatStatus(String userId, String langCode) {
		sb.append("userID").append("=").append(userId);
		sb.append("&").append("lang").append("=").append(langCode);
		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * A new MySeatInfo is made on each call, so fields from an earlier reply are not reused.
	 */
	public MySeatInfo start() {
		mResult = new MySeatInfo();
		URL url;
		try {
			url = new URL(Util.URL_BASE + Util.MySeatStatusList);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			// Connecting and reading each wait up to 5000 ms; going past either limit raises
			// SocketTimeoutException and the method returns null.
			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(5000);

			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			PrintWriter writer = new PrintWriter(new OutputStreamWriter(
					httpConnection.getOutputStream(), "utf-8"));
			writer.write(sb.toString());
			writer.flush();

			BufferedReader br = null;
			// getInputStream sends the flushed body and blocks for the reply. A status of 400 or
			// above throws IOException.
			br = new BufferedReader(new InputStreamReader(
					httpConnection.getInputStream(), "utf-8"));

			String s_line;
			StringBuilder builder = new StringBuilder();
			// Lines are joined without their line breaks, so the parser sees the reply as a single
			// line.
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
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					// Tag names are compared exactly, case included, so seatRoomNO and seatSeatNO
					// must match the reply's casing. The seat tags and the sRoom tags fill two
					// separate groups of fields on the same object, and either group can be
					// absent.
					if (tag.compareTo("result_code") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (tag.compareTo("seatResult") == 0) {
						mResult.setSeatResult(xpp.nextText());
					} else if (tag.compareTo("seatRoomName") == 0) {
						mResult.setSeatRoomName(xpp.nextText());
					} else if (tag.compareTo("seatRoomNO") == 0) {
						mResult.setSeatRoomNo(xpp.nextText());
					} else if (tag.compareTo("seatSeatNO") == 0) {
						mResult.setSeatNo(xpp.nextText());
					} else if (tag.compareTo("seatContTime") == 0) {
						mResult.setSeatContTime(xpp.nextText());
					} else if (tag.compareTo("seatUseTime") == 0) {
						mResult.setSeatUseTime(xpp.nextText());
					} else if (tag.compareTo("seatRoomCont") == 0) {
						// seatRoomCont and seatUserCont are stored as strings through the ContCnt
						// setters; no number parsing happens here.
						mResult.setSeatRoomContCnt(xpp.nextText());
					} else if (tag.compareTo("seatUserCont") == 0) {
						mResult.setSeatUserContCnt(xpp.nextText());
					} else if (tag.compareTo("seatRemainTime") == 0) {
						mResult.setSeatRemainTime(xpp.nextText());
					} else if (tag.compareTo("sRoomName") == 0) {
						mResult.setStudyRoomName(xpp.nextText());
					} else if (tag.compareTo("sRoomReserveNO") == 0) {
						mResult.setStudyReserveNo(xpp.nextText());
					} else if (tag.compareTo("sRoomGubun") == 0) {
						mResult.setStudyGubun(xpp.nextText());
					} else if (tag.compareTo("sRoomUseTime") == 0) {
						mResult.setStudyUseTime(xpp.nextText());
					} else if (tag.compareTo("sRoomStat") == 0) {
						mResult.setStudyReserveStat(xpp.nextText());
					} else if (tag.compareTo("sRoomResult") == 0) {
						mResult.setStudyResult(xpp.nextText());
					}
					break;

				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.END_TAG:
					tag = xpp.getName();
					break;
				}
				parserEvent = xpp.next();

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
			// This handler also logs the exception text. All four catch paths return null, so a
			// caller sees a failure only as a null result.
			Log.i("MIN", "000 : " + e.toString());
			return null;
		}
		return mResult;
	}
}
