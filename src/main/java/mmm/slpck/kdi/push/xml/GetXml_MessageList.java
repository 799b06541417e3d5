/*
 * Fetches a user's push message list from the server and parses the XML reply into MessageInfo
 * objects. The constructor builds the form body userID=...&pushGB=..., and start() opens the
 * connection, writes that body, reads the whole response into one string, then walks it with a
 * pull parser. Child tags fill the current MessageInfo, and each closing push_msg tag commits it
 * and begins a new one. A URL, parse, timeout or I/O error yields null rather than an empty list,
 * so callers must tell null apart from no messages.
 */
package mmm.slpck.kdi.push.xml;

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

import mmm.slpck.kdi.push.clss.MessageInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_MessageList {

	private String resultString = "";
	private MessageInfo mResult = null;
	/**
	 * Parameter values are appended exactly as given, with no URL encoding.
	 */
	private StringBuffer sb = new StringBuffer();

	public GetXml_MessageList(String pUserID, String pPushGubun) {

		sb.append("userID").append("=").append(pUserID);
		sb.append("&").append("pushGB").append("=").append(pPushGubun);
		Log.i("MIN", "sb : "+sb.toString());

	}

	public ArrayList<MessageInfo> start() {
		ArrayList<MessageInfo> messageList = new ArrayList<MessageInfo>();
		// The record currently being filled; it is replaced after each push_msg end tag.
		mResult = new MessageInfo();

		try {
			URL url = new URL(Util.URL_BASE+Util.MessageList);
			Log.i("MIN", "URL:"+url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// 웹서버 쪽으로 text기반 파라미터 전송

			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 5000 ms applies to connecting and to each read; running out raises
			// SocketTimeoutException, which makes start() return null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			PrintWriter writer = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"));
			writer.write(sb.toString());
			writer.flush();

			// 웹서버 결과값 읽기 결과값 저장
			InputStreamReader tmp = new InputStreamReader(conn.getInputStream(), "utf-8");
			BufferedReader reader = new BufferedReader(tmp);
			StringBuilder builder = new StringBuilder();
			String str;
			// readLine drops line breaks, so lines are joined directly, for example "<a>" and
			// "<b>" on two lines become "<a><b>".
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			resultString = builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);
			conn.disconnect();

			XmlPullParserFactory factory = null;
			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(resultString));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// With namespace awareness on, getName gives the local name; nextText reads
					// the element's text and moves to its end tag.
					if (xpp.getName().compareTo("push_seq") == 0) {
						mResult.setPush_seq(xpp.nextText());
					} else if (xpp.getName().compareTo("content") == 0) {
						mResult.setMsg(xpp.nextText());
					} else if (xpp.getName().compareTo("send_date") == 0) {
						mResult.setSendDate(xpp.nextText());
					} else if (xpp.getName().compareTo("gubun") == 0) {
						mResult.setGubun(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					// Only a closing push_msg commits a record, so two push_msg blocks give a list
					// of two, and fields read after the last close are never added.
					if (xpp.getName().compareTo("push_msg") == 0) {
						
						messageList.add(mResult);
						mResult = new MessageInfo();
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
			Log.i("MIN", "000 : "+e.toString());
			return null;
		}
		return messageList;
	}

}
