/*
 * Downloads the occupancy of reading rooms and study rooms for one location and gathers them into
 * one SeatStatusInfo that holds two lists. start() posts locationGB and lang, buffers the reply,
 * and parses it with two working records: the room tags fill mSeat and the sroom tags fill mStudy.
 * Closing room_list or sroom_list pushes the matching record onto its list and starts a new
 * record, and closing root attaches both lists to mResult. The SeatStatusInfo type serves both as
 * a list item and as the container. Errors give null.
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

import mmm.slpck.kdi.seat.clss.SeatStatusInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_SeatStatus {

	private String resultString = "";
	private SeatStatusInfo mSeat = null;
	private SeatStatusInfo mStudy = null;
	private SeatStatusInfo mResult = null;

	// Room List
	private ArrayList<SeatStatusInfo> mSeatStatusList = null;
	private ArrayList<SeatStatusInfo> mStudyStatusList = null;

	// Room Gubun
	private String mRoomGB = "";
	private int count = 0;

	// POST body
	private StringBuffer sb = new StringBuffer();

	/**
	 * The body is locationGB=<gb>&lang=<lang>, with the values appended as given. It is built
	 * once, so calling start() again resends the same body.
	 */
	public GetXml_SeatStatus(String gb, String lang) {
		sb.append("locationGB").append("=").append(gb);
		sb.append("&").append("lang").append("=").append(lang);
		Log.i("StoreInfo", "sb : " + sb.toString());
	}

	/**
	 * All five working objects are recreated here, so repeated calls never mix rooms from an
	 * earlier reply into the new lists.
	 */
	public SeatStatusInfo start() {
		mSeat = new SeatStatusInfo();
		mStudy  = new SeatStatusInfo();
		mResult = new SeatStatusInfo();
		mSeatStatusList  = new ArrayList<SeatStatusInfo>();
		mStudyStatusList = new ArrayList<SeatStatusInfo>();

		URL url;
		try {
			url = new URL(Util.URL_BASE + Util.SEATSTATUS);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			// Connecting and reading each wait up to 5000 ms before SocketTimeoutException is
			// raised and caught below.
			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(5000);

			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

			OutputStream os = httpConnection.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");

			PrintWriter writer = new PrintWriter(osw);
			writer.write(sb.toString());
			writer.flush();

			BufferedReader br = null;
			// Requesting the input stream sends the request. A status of 400 or above throws
			// IOException and leads to null.
			httpConnection.getInputStream();
			br = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "utf-8"));

			String s_line;
			StringBuilder builder = new StringBuilder();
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
					// Reading rooms and study rooms use different tag names, so both records can
					// fill during one pass even when their elements interleave. A tag outside both
					// sets is skipped.
					if (tag.compareTo("room_no") == 0) {
						mSeat.setRoomNo(xpp.nextText());
					} else if (tag.compareTo("room_name") == 0) {
						mSeat.setRoomName(xpp.nextText());
					} else if (tag.compareTo("total_seat") == 0) {
						mSeat.setTotalSeat(xpp.nextText());
					} else if (tag.compareTo("use_seat") == 0) {
						mSeat.setUseSeat(xpp.nextText());
					} else if (tag.compareTo("remain_seat") == 0) {
						mSeat.setRemainSeat(xpp.nextText());
					} else if (tag.compareTo("use_rate") == 0) {
						mSeat.setUseRate(xpp.nextText());
					} else if (tag.compareTo("sroom_no") == 0) {
						mStudy.setsRoomNo(xpp.nextText());
					} else if (tag.compareTo("sroom_name") == 0) {
						mStudy.setsRoomName(xpp.nextText());
					} else if (tag.compareTo("sroom_status") == 0) {
						mStudy.setsRoomStatus(xpp.nextText());
					} else if (tag.compareTo("sroom_index") == 0) {
						mStudy.setsRoomIndex(xpp.nextText());
					}
					break;

				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.END_TAG:
					tag = xpp.getName();

					// A record is kept only when its list element closes. Fields read after the
					// last room_list or sroom_list closes are dropped.
					if (tag.compareTo("room_list") == 0) {
						mSeatStatusList.add(mSeat);
						mSeat = new SeatStatusInfo();
					} else if (tag.compareTo("sroom_list") == 0) {
						mStudyStatusList.add(mStudy);
						mStudy = new SeatStatusInfo();
					} else if (tag.compareTo("root") == 0) {
						mResult.setSeatStatus(mSeatStatusList);
						mResult.setStudyStatus(mStudyStatusList);
					}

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
			Log.i("MIN", "000");
			return null;
		}
		// Null means the request or the parse failed. A reply with no rooms still yields two empty
		// lists once root closes.
		return mResult;

	}
}
