/*
 * Sends a new suggestion to the server and reports the server's answer. The constructor builds one
 * form body from the user id, title, email, link, content and language, encoding the four
 * free-text fields. start() posts it, reads the whole XML reply into a string and fills a fresh
 * ResultInfo from result_code and result_msg. A URL, network, timeout or XML failure makes start()
 * return null, so callers must check for null before reading the result.
 */
package mmm.slpck.kdi.board.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_SuggestWrite {
	private String resultString = "";
	private ResultInfo mResult = null;
	/**
	 * Built once by the constructor and only read by start(), so each call posts the same body.
	 */
	private StringBuffer sb = new StringBuffer();
	
	public GetXml_SuggestWrite(String userID, String title, String email, String link, String content, String lang) {
		
		sb.append("userID").append("=").append(userID);
		// The texts are URL-encoded, so one with &, =, + or % reaches the server whole.
		try {
			sb.append("&").append("title").append("=").append(URLEncoder.encode(title, "UTF-8"));
			sb.append("&").append("email").append("=").append(URLEncoder.encode(email, "UTF-8"));
			// An empty link or email still adds its field, just with nothing after the equals
			// sign.
			sb.append("&").append("link").append("=").append(URLEncoder.encode(link, "UTF-8"));
			sb.append("&").append("content").append("=").append(URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 always exists on the Java platform, so this branch is not reached in practice.
			System.out.println("예외 발생");
		}
		sb.append("&").append("lang").append("=").append(lang);
		Log.i("MIN", "sb : " + sb.toString());
	}
	
	public ResultInfo start() {
		// A new ResultInfo per call, so one reply's values never show up in the next call's
		// result.
		mResult = new ResultInfo();
		try {
			URL url = new URL(Util.URL_BASE + Util.SuggestWrite);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5 * 1000);
			// Connect and read each wait at most 5 seconds; passing either limit throws
			// SocketTimeoutException, and start() returns null.
			conn.setReadTimeout(5 * 1000);
			
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			PrintWriter pw = new PrintWriter(osw);

			pw.write(sb.toString());
			// The body must be fully flushed before getInputStream finishes the request.
			pw.flush();
			
			// A reply status of 400 or above makes this throw an IOException, so nothing is parsed
			// and start() returns null.
			InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "utf-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuilder resultBuilder = new StringBuilder();

			// Line breaks are dropped, so the reply becomes one line of XML, which the parser
			// reads the same way.
			do {
				String line = br.readLine();
				if (line == null)
					break;
				else
					resultBuilder.append(line);
			} while (true); // to the end of the reply, however it arrives
			br.close();
			conn.disconnect();

			resultString = resultBuilder.toString();
			Log.i("bok", "resultString : " + resultString);

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			// Namespace awareness makes getName() return the local name, so a prefixed result_code
			// still matches.
			parserCreator.setNamespaceAware(true);

			XmlPullParser parser = parserCreator.newPullParser();

			parser.setInput(new StringReader(resultString));

			int parserEvent = parser.getEventType();

			// Walks every event; a repeated tag keeps its last text, and an absent one leaves its
			// field untouched by this loop.
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
	
				case XmlPullParser.START_TAG:
					String strTagName = parser.getName();
	
					if (strTagName.compareTo("result_code") == 0) {
						// nextText() returns the text and moves to the end tag; an element with
						// child tags throws XmlPullParserException.
						mResult.setResult(parser.nextText());
					}else if (strTagName.compareTo("result_msg") == 0) {
						mResult.setResultMsg(parser.nextText());
					}
					break;
	
				case XmlPullParser.END_TAG:
					strTagName = parser.getName();
					break;
				}	
				parserEvent = parser.next();
			}
		} catch (MalformedURLException e) {
			Log.e("bok", "MalformedURLException = " + e);
			return null;
		} catch (XmlPullParserException e) {
			Log.e("bok", "XmlPullParserException = " + e);
			return null;
		} catch (SocketTimeoutException e) {
			// Must stay above the IOException catch, its superclass, or Java would reject it as
			// unreachable.
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.e("bok", "IOException = " + e);
			return null;
		}
		return mResult;
	}	
}
