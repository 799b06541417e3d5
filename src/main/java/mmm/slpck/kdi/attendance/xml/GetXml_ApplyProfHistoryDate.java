/*
 * Sends a course's year, term, section, degree, code and a parameter value to the server's
 * applyProfHistoryTime.do endpoint and turns the XML reply into an applyProfHistoryDateInfo. The
 * constructor builds the request body once in the field sb. start() opens the connection, writes
 * that body, reads the whole reply into a string and walks it with a pull parser. On any network
 * or parse failure start() returns null.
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

import mmm.slpck.kdi.attendance.clss.ClassDateInfo;
import mmm.slpck.kdi.attendance.clss.applyProfHistoryDateInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ApplyProfHistoryDate {
	private String resultString = "";
	private applyProfHistoryDateInfo mResult = null;
	private ClassDateInfo mClassDate = null;

	private StringBuffer sb = new StringBuffer();

	/**
	 * Pairs go in the order AC_YEAR, AC_TERM, SECTION, DEGREE, COURSE_CODE, PARAM_VAL, joined by
	 * "&" and appended as given, giving
	 * "AC_YEAR=<ac_year>&AC_TERM=<ac_term>&...&PARAM_VAL=<param_val>" with no trailing "&".
	 */
	public GetXml_ApplyProfHistoryDate(String ac_year, String ac_term, String degree, String section,
			String course_code, String param_val) {
		sb.append("AC_YEAR").append("=").append(ac_year).append("&");
		sb.append("AC_TERM").append("=").append(ac_term).append("&");
		sb.append("SECTION").append("=").append(section).append("&");
		sb.append("DEGREE").append("=").append(degree).append("&");
		sb.append("COURSE_CODE").append("=").append(course_code).append("&");
		sb.append("PARAM_VAL").append("=").append(param_val);

		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * Each call creates new result and holder objects, so objects returned by an earlier call are
	 * not reused.
	 */
	public applyProfHistoryDateInfo start() {
		mResult = new applyProfHistoryDateInfo();
		mClassDate = new ClassDateInfo();
		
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
			// This writes the field sb, the request body. From its declaration below, the local
			// StringBuilder of the same name hides that field and only collects the reply.
			pw.write(sb.toString());
			pw.flush();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));

			StringBuilder sb = new StringBuilder();

			// readLine drops line terminators, so the reply lines are joined into one string with
			// nothing between them before parsing.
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

					// An item start needs no work because a ClassDateInfo holder already exists.
					// nextText returns an element's text and leaves the parser on that element's
					// end tag, which the loop's next() then steps past.
					if (stFlag.compareTo("item") == 0) {
					} else if (stFlag.compareTo("class_date") == 0) {
						mClassDate.setClass_date(xpp.nextText());
					} else if (stFlag.compareTo("message") == 0) {
						mResult.setMessage(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String DocName = xpp.getName();
					// Closing an item passes the filled ClassDateInfo to the result, then replaces
					// the holder so the next item's class_date is not written into the object
					// already passed on.
					if (DocName.compareTo("item") == 0) {
						mResult.setClassDate(mClassDate);
						mClassDate = new ClassDateInfo();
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
		return mResult;
	}

}
