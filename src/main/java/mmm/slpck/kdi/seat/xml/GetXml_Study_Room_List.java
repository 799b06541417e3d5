/*
 * Fetches study-room availability for a room group, reserve date and location, and parses the XML
 * reply into one StudyRoomInfo. Flat room, day and count elements are copied straight onto that
 * object. time_period elements fill a StudyRoomInfoList, which is handed to it each time a
 * time_list element closes, then replaced with a new one. As with the other requests, any
 * connection, timeout or parse exception makes start() return null.
 */
package mmm.slpck.kdi.seat.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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

import mmm.slpck.kdi.seat.clss.StudyRoomInfo;
import mmm.slpck.kdi.seat.clss.StudyRoomInfoList;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_Study_Room_List {
	private String resultString = "";
	/**
	 * Top-level result that start() returns, reset on every call.
	 */
	private StudyRoomInfo mResult = null;
	/**
	 * Collects the time_period values of the time_list element being parsed; swapped for a new
	 * object when that element closes.
	 */
	private StudyRoomInfoList mResultList = null;
	private ArrayList<StudyRoomInfoList> mStudyInfoList = null;
	private String mType = "";
	private int count = 0;
	private String mRoomGB;
	private StringBuffer sb;
	
	/**
	 * The lang pair is always sent as "EU", whatever the caller's setting; the other three values
	 * are appended as given, in this order.
	 */
	public GetXml_Study_Room_List(String RoomGb, String reserveDate, String locationGB) {
		mRoomGB = RoomGb;
		sb = new StringBuffer();
		sb.append("roomGB").append("=").append(mRoomGB);
		sb.append("&").append("reserveDate").append("=").append(reserveDate);
		sb.append("&").append("lang").append("=").append("EU");
		sb.append("&").append("locationGB").append("=").append(locationGB);
		Log.i("StoreInfo", "sb : " + sb.toString());
	};
	
	public StudyRoomInfo start() {
		// All three holders are rebuilt here, so repeated start() calls begin from empty objects.
		mResult = new StudyRoomInfo();
		mResultList = new StudyRoomInfoList();
		mStudyInfoList = new ArrayList<StudyRoomInfoList>();
		try {
			URL url = new URL(Util.URL_BASE + Util.STUDYROOMMAP);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Connect and each read are capped at 5000 ms; a timeout yields null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
			PrintWriter out = new PrintWriter(osw);
			out.write(sb.toString());
			out.flush();

			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			
			String line = "";
			StringBuilder builder = new StringBuilder();
			// readLine strips line breaks, so the buffered reply has none between its lines.
			while ( ( line = br.readLine()) != null) {
				builder.append(line);
			}

			resultString = builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);
			conn.disconnect();

			String curTag = "";// 현재 태그 이름을 저장
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(resultString));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					curTag = xpp.getName();
					
					// Reply tags counted from 0 go to setters counted from 1: room_no_0 sets
					// Room_no_1, room_name_2 sets Room_name_3, min_cnt_1 sets Min_cnt_02.
					// select_day tags keep their own numbers 01 to 07. time_period and
					// time_period_arr_* go into the current list object, not mResult.
					if (curTag.compareTo("room_no_0") == 0)
						mResult.setRoom_no_1(xpp.nextText());
					else if(curTag.compareTo("room_no_1") == 0)
						mResult.setRoom_no_2(xpp.nextText());	
					else if(curTag.compareTo("room_no_2") == 0)
						mResult.setRoom_no_3(xpp.nextText());
					
					else if (curTag.compareTo("room_name_0") == 0)
						mResult.setRoom_name_1(xpp.nextText());
					else if(curTag.compareTo("room_name_1") == 0)
						mResult.setRoom_name_2(xpp.nextText());
					else if(curTag.compareTo("room_name_2") == 0)
						mResult.setRoom_name_3(xpp.nextText());
					
					else if (curTag.compareTo("select_day_01") == 0)
						mResult.setSelect_day_01(xpp.nextText());
					else if(curTag.compareTo("select_day_02") == 0)
						mResult.setSelect_day_02(xpp.nextText());
					else if(curTag.compareTo("select_day_03") == 0)
						mResult.setSelect_day_03(xpp.nextText());
					else if(curTag.compareTo("select_day_04") == 0)
						mResult.setSelect_day_04(xpp.nextText());
					else if(curTag.compareTo("select_day_05") == 0)
						mResult.setSelect_day_05(xpp.nextText());
					else if(curTag.compareTo("select_day_06") == 0)
						mResult.setSelect_day_06(xpp.nextText());
					else if(curTag.compareTo("select_day_07") == 0)
						mResult.setSelect_day_07(xpp.nextText());


					else if (curTag.compareTo("min_cnt_0") == 0)
						mResult.setMin_cnt_01(xpp.nextText());
					else if(curTag.compareTo("min_cnt_1") == 0)
						mResult.setMin_cnt_02(xpp.nextText());
					else if(curTag.compareTo("min_cnt_2") == 0)
						mResult.setMin_cnt_03(xpp.nextText());

					
					
					else if (curTag.compareTo("time_period") == 0)
						mResultList.setTime_period(xpp.nextText());
					else if(curTag.compareTo("time_period_arr_0") == 0)
						mResultList.setTime_period_arr_1(xpp.nextText());
					else if(curTag.compareTo("time_period_arr_1") == 0)
						mResultList.setTime_period_arr_2(xpp.nextText());
					else if(curTag.compareTo("time_period_arr_2") == 0)
						mResultList.setTime_period_arr_3(xpp.nextText());
					
					break;
				case XmlPullParser.TEXT:

					break;
				case XmlPullParser.END_TAG:
					curTag = xpp.getName();
					
					// Hands the current list object to mResult, then starts a new one so later
					// time_period values don't land in the object just handed over. A time_list
					// with no time_period inside still hands over an empty object, and time values
					// read after the last time_list closes never reach mResult.
					if (curTag.compareTo("time_list") == 0) {
						mResult.setStudy_list(mResultList);
						mResultList = new StudyRoomInfoList();
					}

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
			Log.i("MIN", "E : " + e.getMessage());
			return null;
		}
		// Reached only after a complete parse; logs how many list objects mResult now holds.
		Log.i("MIN", "mResult : " + mResult.getStudy_list().size());
		return mResult;
	}
}
