/*
 * Sends a seat request as a form-encoded POST and turns the XML reply into a ResultInfo. The
 * constructor builds the body once. start() writes that body, reads the whole reply into one
 * string, and walks it with a pull parser, copying the result_code and result_msg texts into a
 * fresh ResultInfo. A connection, timeout or parse exception makes start() return null.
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

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_SetSeat {
	private String resultString = "";
	private ResultInfo mResult = null;
	private StringBuffer sb = new StringBuffer();
	

	/**
	 * Joins the values as key=value pairs separated by '&', in this order, appending them as
	 * given: "u1", "3", "12", "EU" give "userID=u1&roomNo=3&seatNo=12&lang=EU".
	 */
	public GetXml_SetSeat(String userId, String roomNo, String seatNo, String lang) {
		sb.append("userID").append("=").append(userId);
		sb.append("&").append("roomNo").append("=").append(roomNo);
		sb.append("&").append("seatNo").append("=").append(seatNo);
		sb.append("&").append("lang").append("=").append(lang);
		Log.i("MIN", "sb : " + sb.toString());
	}
	
	public ResultInfo start() {
		// A new object on each call, so a second start() keeps nothing from the first; tags
		// missing from the reply leave its fields as constructed.
		mResult = new ResultInfo();
		try {
			URL url = new URL(Util.URL_BASE + Util.SETSEAT);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Connecting and each read may block up to 5000 ms; past that a SocketTimeoutException
			// makes start() return null.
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
			// readLine drops line breaks, so the reply's lines are joined with nothing between
			// them.
			while ( ( line = br.readLine()) != null) {
				builder.append(line);
			}
			br.close();
			conn.disconnect();
			resultString = builder.toString();
			Log.i("bok", "resultString : " + resultString);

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
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the following next() moves past that element.
					if (curTag.compareTo("result_code") == 0)
						mResult.setResult(xpp.nextText());
					else if(curTag.compareTo("result_msg") == 0)
						mResult.setResultMsg(xpp.nextText());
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
			Log.e("bok", "MalformedURLException = " + e);
			return null;
		} catch (XmlPullParserException e) {
			Log.e("bok", "XmlPullParserException = " + e);
			return null;
		} catch (SocketTimeoutException e) {
			// The catch above must stay ahead of the IOException catch: SocketTimeoutException is
			// an IOException, and catching it later would not compile.
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.e("bok", "IOException = " + e);
			return null;
		}
		return mResult;
	}
}
