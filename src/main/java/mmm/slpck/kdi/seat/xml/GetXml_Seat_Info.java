/*
 * Fetches the room list for one room group and returns one SeatInfo per item element. The address
 * is built from Util.SERVER plus a fixed path. The constructor prepares the room_gb body and the
 * first working SeatInfo. start() posts the body, buffers the reply, and copies each known child
 * tag into the working record, which is appended and replaced each time an item closes. Failures
 * return null.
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
import java.util.ArrayList;

import mmm.slpck.kdi.seat.clss.SeatInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_Seat_Info {


	private String resultString = "";
	private SeatInfo mResult = null;

	// Room List
	private ArrayList<SeatInfo> mSeatInfoList = null;

	// Room Gubun
	private String mRoomGB;

	// POST body
	private StringBuffer sb;

	/**
	 * mResult is created here, not in start(), so it carries across calls: fields parsed but not
	 * yet appended when one call ends remain in the first record of the next call. The body is
	 * room_gb=<gb>.
	 */
	public GetXml_Seat_Info(String gb) {
		mResult = new SeatInfo();
		mRoomGB = gb;
		sb = new StringBuffer();
		sb.append("room_gb").append("=").append(mRoomGB);
	}

	/**
	 * results is local, so each call returns a new list.
	 */
	public ArrayList<SeatInfo> start() {
		ArrayList<SeatInfo> results = new ArrayList<SeatInfo>();
		URL url;
		// Only the host part comes from Util; the path is written out here.
		String tempUrl = Util.SERVER + "/MMU/MA/LibList.do";
		Log.i("MIN", "tempUrl : " + tempUrl);
		try {

			url = new URL(tempUrl);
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
			// Requesting the input stream sends the flushed body; a status of 400 or above throws
			// IOException.
			httpConnection.getInputStream();
			br = new BufferedReader(new InputStreamReader(
					httpConnection.getInputStream(), "utf-8"));

			String s_line;
			StringBuilder builder = new StringBuilder();
			while (true) {
				s_line = br.readLine();
				if (s_line == null)
					break;
				builder.append(s_line);
			}
			// The reader is closed and the connection dropped before parsing, because the full
			// reply is already held in the builder.
			br.close();
			httpConnection.disconnect();
			this.resultString = builder.toString();
			Log.i("MIN", "resultString : " + resultString);

			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			parserCreator.setNamespaceAware(true);
			XmlPullParser xpp = parserCreator.newPullParser();
			xpp.setInput(new StringReader(this.resultString));
			int parserEvent = xpp.getEventType();
			String tag;
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					// Tags are matched exactly. await_cnt is stored through setAwaiter_cnt, and
					// every value stays a string.
					if (tag.compareTo("room_gb") == 0) {
						mResult.setRoom_gb(xpp.nextText());
					} else if (tag.compareTo("room_no") == 0) {
						mResult.setRoom_no(xpp.nextText());
					} else if (tag.compareTo("room_name") == 0) {
						mResult.setRoom_name(xpp.nextText());
					} else if (tag.compareTo("room_e_name") == 0) {
						mResult.setRoom_e_name(xpp.nextText());
					} else if (tag.compareTo("total_seat") == 0) {
						mResult.setTotal_seat(xpp.nextText());
					} else if (tag.compareTo("use_seat") == 0) {
						mResult.setUse_seat(xpp.nextText());
					} else if (tag.compareTo("remain_seat") == 0) {
						mResult.setRemain_seat(xpp.nextText());
					} else if (tag.compareTo("use_rate") == 0) {
						mResult.setUse_rate(xpp.nextText());
					} else if (tag.compareTo("await_cnt") == 0) {
						mResult.setAwaiter_cnt(xpp.nextText());
					} else if (tag.compareTo("time_start") == 0) {
						mResult.setTime_start(xpp.nextText());
					} else if (tag.compareTo("time_end") == 0) {
						mResult.setTime_end(xpp.nextText());
					} else if (tag.compareTo("chk_holiday") == 0) {
						mResult.setChk_holiday(xpp.nextText());
						Log.i("MIN", "holiday : " + mResult.getChk_holiday());
					}
					break;

				// Text events match no case and are skipped; only start and end tags do any work.
				case XmlPullParser.END_TAG:
					tag = xpp.getName();

					// Each closing item appends the current record. An item missing some tags
					// leaves those fields at SeatInfo's defaults.
					if (tag.compareTo("item") == 0) {
						results.add(mResult);
						mResult = new SeatInfo();
					}

					break;
				}
				parserEvent = xpp.next();

			}
			return results;
		} catch (MalformedURLException e) {
			Log.e("bok", "MalformedURLException = " + e);
			return null;
		} catch (XmlPullParserException e) {
			Log.e("bok", "XmlPullParserException = " + e);
			return null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.e("bok", "IOException = " + e);
			return null;
		}
	}
}
