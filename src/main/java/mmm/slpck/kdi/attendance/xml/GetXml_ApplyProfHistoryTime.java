/*
 * Sends a course's identifiers, a student id and a class date to the applyProfHistoryTime.do
 * endpoint and parses the XML reply into a list of applyProfHistoryTimeInfo, one per item element.
 * The constructor builds the request body. start() sends it, reads the reply in full and then
 * parses it. A pending holder collects the seq_id, time, absence_gb and absence_cd fields until
 * its item closes.
 */
package mmm.slpck.kdi.attendance.xml;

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

import mmm.slpck.kdi.attendance.clss.applyProfHistoryTimeInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ApplyProfHistoryTime {
	private String resultString = "";
	private applyProfHistoryTimeInfo mResult = null;

	private StringBuffer sb = new StringBuffer();

	/**
	 * The order is AC_YEAR, AC_TERM, SECTION, DEGREE, COURSE_CODE, STUDENT_ID, CLASS_DATE, and
	 * PARAM_VAL comes last without a trailing "&". The constructor's own argument order differs
	 * from this, so callers must match it by position.
	 */
	public GetXml_ApplyProfHistoryTime(String ac_year, String ac_term, String degree, String section,
			String course_code, String param_val, String student_id, String class_date) {
		sb.append("AC_YEAR").append("=").append(ac_year).append("&");
		sb.append("AC_TERM").append("=").append(ac_term).append("&");
		sb.append("SECTION").append("=").append(section).append("&");
		sb.append("DEGREE").append("=").append(degree).append("&");
		sb.append("COURSE_CODE").append("=").append(course_code).append("&");
		sb.append("STUDENT_ID").append("=").append(student_id).append("&");
		sb.append("CLASS_DATE").append("=").append(class_date).append("&");
		sb.append("PARAM_VAL").append("=").append(param_val);
		
		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * Returns an empty list when the reply contains no item element, and null when the connection,
	 * the reading or the parsing fails.
	 */
	public ArrayList<applyProfHistoryTimeInfo> start() {
		mResult = new applyProfHistoryTimeInfo();
		ArrayList<applyProfHistoryTimeInfo> array_date_time = new ArrayList<applyProfHistoryTimeInfo>();
		String urlString = "";
		

		try {
			URL url = new URL(Util.URL_BASE + "applyProfHistoryTime.do");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			OutputStreamWriter os = new OutputStreamWriter(
					conn.getOutputStream(), "utf-8");
			PrintWriter pw = new PrintWriter(os);
			// The field sb is sent here. The StringBuilder declared below shadows it and holds
			// only the reply text.
			pw.write(sb.toString());
			pw.flush();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));

			StringBuilder sb = new StringBuilder();

			// Line terminators are dropped, so the lines are concatenated directly.
			while ((urlString = in.readLine()) != null) {
				sb.append(urlString);
			}
			resultString = sb.toString();

			Log.i("StoreInfo", "resultString : " + resultString);

			conn.disconnect();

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
					String stFlag = xpp.getName();

					// Field tags are matched wherever they appear, not only inside an item. A
					// seq_id that comes before the first item is stored in the pending holder and
					// so ends up in the first item added. Fields after the last item are never
					// added.
					if (stFlag.compareTo("item") == 0) {
					} else if (stFlag.compareTo("seq_id") == 0) {
						mResult.setSeq_id(xpp.nextText());
						
					} else if (stFlag.compareTo("time") == 0) {
						mResult.setTime(xpp.nextText());
					} else if (stFlag.compareTo("absence_gb") == 0) {
						mResult.setAbsence_gb(xpp.nextText());
					} else if (stFlag.compareTo("absence_cd") == 0) {
						mResult.setAbsence_cd(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String DocName = xpp.getName();
					// With a reply holding two item elements, each closing tag adds the current
					// holder and then starts a new one, so the list has two separate objects in
					// reply order.
					if (DocName.compareTo("item") == 0) {
						array_date_time.add(mResult);
						mResult = new applyProfHistoryTimeInfo();
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}

		} catch (MalformedURLException me) {
			Log.i("MIN", "1111");
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN", "2222");
			return null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000 : " + e.toString());
			return null;
		}
		return array_date_time;
	}

}
