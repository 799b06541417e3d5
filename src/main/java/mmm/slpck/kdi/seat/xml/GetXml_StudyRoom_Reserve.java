/*
 * Posts a study-room reservation as a form-encoded body and parses the XML reply into a
 * ReserveResultInfo. The constructor fixes the seven request values. start() sends them, buffers
 * the reply as one string, then copies result_code, result_msg and five res_* element texts into a
 * fresh result object. A connection, timeout or parse exception turns into a null return, so
 * callers must check for null before reading any field.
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

import mmm.slpck.kdi.seat.clss.ReserveResultInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_StudyRoom_Reserve {
	private String resultString = "";
	private ReserveResultInfo mResult = null;
	private String mType = null;
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * Appends seven key=value pairs joined by '&' in this fixed order, with each value inserted
	 * exactly as passed; the keys are used as written, including their letter case.
	 */
	public GetXml_StudyRoom_Reserve(String roomNo, String reserveDate, String userId, String startTime, String endTime, String lang, String locationGb) {
		sb.append("roomNO").append("=").append(roomNo);
		sb.append("&").append("reserveDate").append("=").append(reserveDate);
		sb.append("&").append("userID").append("=").append(userId);
		sb.append("&").append("startTime").append("=").append(startTime);
		sb.append("&").append("endTime").append("=").append(endTime);
		sb.append("&").append("lang").append("=").append(lang);
		sb.append("&").append("locationGB").append("=").append(locationGb);
		Log.i("MIN", "sb : " + sb.toString());
	};
	
	public ReserveResultInfo start() {
		// Created anew on each call, so results from an earlier start() never leak into this one;
		// elements absent from the reply leave their fields as constructed.
		mResult = new ReserveResultInfo();

		try {
			URL url = new URL(Util.URL_BASE + Util.STUDY_RESERVE);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Both the connect and every read wait at most 5000 ms before a
			// SocketTimeoutException, which start() maps to null.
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
			// Each readLine result is appended without its line break, so the whole reply becomes
			// one unbroken string.
			while ( ( line = br.readLine()) != null) {
				builder.append(line);
			}
			
			resultString = builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);
			
			// The reply is fully buffered by now, so the parse below runs on the in-memory string
			// and needs no open connection.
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
					// Only these exact names are copied; wrapper and unknown elements pass through
					// untouched. nextText expects text-only content, and a matched element holding
					// child tags raises XmlPullParserException, which makes start() return null.
					if (curTag.compareTo("result_code") == 0)
						mResult.setResult(xpp.nextText());
					else if(curTag.compareTo("result_msg") == 0)
						mResult.setResultMsg(xpp.nextText());
					else if(curTag.compareTo("res_user_id") == 0)
						mResult.setResUserId(xpp.nextText());
					else if(curTag.compareTo("res_use_time") == 0)
						mResult.setResUseTime(xpp.nextText());
					else if(curTag.compareTo("res_room_info") == 0)
						mResult.setResRoomInfo(xpp.nextText());
					else if(curTag.compareTo("res_date") == 0)
						mResult.setResDate(xpp.nextText());
					else if(curTag.compareTo("res_reserve_no") == 0)
						mResult.setResReserveNo(xpp.nextText());
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					curTag = xpp.getName();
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
			// This catch has to precede the IOException one because SocketTimeoutException is a
			// subclass of IOException.
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000 : " + e.toString());
	        return null;
		} 
		// Non-null only means the exchange and parse finished; what the server reported is in the
		// copied result_code and result_msg values.
		return mResult;
	}
}
