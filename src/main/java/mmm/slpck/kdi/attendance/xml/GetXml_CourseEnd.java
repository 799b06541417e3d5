/*
 * Reports the end of a course to the server's applyCourseEnd.do endpoint and reads back a result
 * code and message into a ResultInfo. The constructor builds the request body. start() sends it,
 * buffers the whole reply, parses the two fields from it, and returns null if the connection,
 * reading or parsing fails.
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

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_CourseEnd {
	private String resultString = "";
	private ResultInfo mResult = null;

	private StringBuffer sb = new StringBuffer();

	/**
	 * The body starts with PROF_ID, followed by AC_YEAR, AC_TERM, SECTION, DEGREE and COURSE_CODE
	 * joined by "&". The last pair has no trailing separator.
	 */
	public GetXml_CourseEnd(String prof_id, String ac_year, String ac_term, String section,
			String degree, String course_code) {
		sb.append("PROF_ID").append("=").append(prof_id).append("&");
		sb.append("AC_YEAR").append("=").append(ac_year).append("&");
		sb.append("AC_TERM").append("=").append(ac_term).append("&");
		sb.append("SECTION").append("=").append(section).append("&");
		sb.append("DEGREE").append("=").append(degree).append("&");
		sb.append("COURSE_CODE").append("=").append(course_code);

		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * Builds a new ResultInfo on each call. If the reply has neither tag, the ResultInfo is
	 * returned as freshly constructed.
	 */
	public ResultInfo start() {
		mResult = new ResultInfo();
		String urlString = "";
		

		try {
			URL url = new URL(Util.URL_BASE + "applyCourseEnd.do");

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
			// This is the request-body field. The StringBuilder declared below under the same name
			// holds only the reply.
			pw.write(sb.toString());
			pw.flush();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));

			StringBuilder sb = new StringBuilder();

			// readLine removes line breaks, so the reply reaches the parser as one continuous
			// string.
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

					// result_code and result_msg are matched at any depth, with no enclosing item
					// required. nextText consumes each element's text and end tag.
					if (stFlag.compareTo("result_code") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (stFlag.compareTo("result_msg") == 0) {
						mResult.setResultMsg(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// No end tag affects the result, so the name read here is not used.
					String DocName = xpp.getName();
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
		return mResult;
	}

}
