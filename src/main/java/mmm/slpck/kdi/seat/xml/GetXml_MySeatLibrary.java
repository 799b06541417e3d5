/*
 * Sends a seat action for one user, seat and room, then reads back a result code and a message.
 * The constructor assembles a four-field POST body. start() chooses one of two endpoints by the gb
 * code, posts the body and buffers the whole reply, then pulls result_code and result_msg out of
 * it into a ResultInfo. A failure of the URL, the connection or the XML returns null instead of a
 * ResultInfo.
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

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_MySeatLibrary {

	private String resultString = "";
	private ResultInfo mResult = null;
	private String mGB;

	private StringBuffer sb; 

	/**
	 * The fields are joined with '&' in a fixed order. For example, userId "u1", seatNo "12",
	 * roomNo "3" and lang "ko" give userID=u1&seatNo=12&roomNo=3&lang=ko. Values are appended
	 * exactly as given.
	 */
	public GetXml_MySeatLibrary(String gb, String userId, String seatNo, String roomNo, String lang) {
		mGB = gb;
		sb = new StringBuffer();
		sb.append("userID").append("=").append(userId);
		sb.append("&").append("seatNo").append("=").append(seatNo);
		sb.append("&").append("roomNo").append("=").append(roomNo);
		sb.append("&").append("lang").append("=").append(lang);
		Log.i("bok", "sb : " + sb.toString());
	}

	public ResultInfo start() {
		mResult = new ResultInfo();
		String urlAction;
		// Only the exact code "CONT" selects MySeat_Cont_URL; every other value goes to
		// MySeat_Return_URL. A null gb throws here, before the try block.
		if (mGB.equals("CONT")) {
			urlAction = Util.MySeat_Cont_URL;
		} else {
			urlAction = Util.MySeat_Return_URL;
		}
		URL url;
		try {
			url = new URL(Util.URL_BASE + urlAction);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(5000);

			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// The writer is flushed, not closed, before reading. getInputStream then sends the
			// body and waits up to the 5000 ms read timeout, and it throws IOException for a
			// status of 400 or above.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(
					httpConnection.getOutputStream(), "utf-8"));
			writer.write(sb.toString());
			writer.flush();

			BufferedReader br = null;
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
			// Closing the reader releases the response stream before the connection is dropped.
			// The reply is already held in the builder.
			br.close();

			this.resultString = builder.toString();
			Log.i("bok", "resultString : " + this.resultString);

			httpConnection.disconnect();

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
					// If either tag is missing from the reply, that ResultInfo field keeps its
					// value from a fresh ResultInfo. A repeated tag overwrites the earlier value.
					if (tag.compareTo("result_code") == 0) {
						mResult.setResult(xpp.nextText());
					} else if (tag.compareTo("result_msg") == 0) {
						mResult.setResultMsg(xpp.nextText());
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
		// This return is reached only when parsing ran to END_DOCUMENT without an exception. Every
		// failure path returned null earlier.
		return mResult;
	}
}
