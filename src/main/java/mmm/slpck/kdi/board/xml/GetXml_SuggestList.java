/*
 * Fetches a user's list of suggestion entries and returns them as BoardInfo objects in reply
 * order. The constructor builds a form body with only the user id. start() posts it, buffers the
 * XML reply, fills the current BoardInfo from no, title, createDate and status, and adds that
 * object to the list each time an item element closes. It returns an empty list when the reply
 * holds no items, and null on a URL, network, timeout or XML failure.
 */
package mmm.slpck.kdi.board.xml;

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

import mmm.slpck.kdi.board.clss.BoardInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_SuggestList {
	private String resultString = "";
	private BoardInfo mResult = null;
	private ArrayList<BoardInfo> mBoardList = null;
	private String mType = "";
	private int count = 0;
	private StringBuffer sb = new StringBuffer();
	
	public GetXml_SuggestList(String userID) {
		// Example: user "u1" gives the body userID=u1.
		sb.append("userID").append("=").append(userID);
	}
	
	public ArrayList<BoardInfo> start() {
		
		// Holds the entry being filled until its item element closes.
		mResult = new BoardInfo();
		ArrayList<BoardInfo> list = new ArrayList<BoardInfo>();
		
		try {
			URL url = new URL(Util.URL_BASE + Util.SuggestList);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5 * 1000);
			// Both limits are 5 seconds; passing either throws SocketTimeoutException and start()
			// returns null.
			conn.setReadTimeout(5 * 1000);
			
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
			PrintWriter pw = new PrintWriter(osw);
			
			pw.write(sb.toString());
			// Flushing sends the whole body before the reply is requested.
			pw.flush();
			
			// Completes the request and waits for the status; a status of 400 or above throws an
			// IOException here.
			conn.getInputStream();
	
			InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "utf-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuilder resultBuilder = new StringBuilder();

			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				else
					resultBuilder.append(line);
			}

			// readLine removes the breaks, so the reply is parsed as one line of XML.
			resultString = resultBuilder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);

			conn.disconnect();

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			parserCreator.setNamespaceAware(true);

			XmlPullParser parser = parserCreator.newPullParser();

			parser.setInput(new StringReader(resultString));

			int parserEvent = parser.getEventType();

			// Example: a reply with two item blocks, each holding no, title, createDate and
			// status, yields a list of two BoardInfo objects in document order; tags after the
			// last closing item fill an object that is never added.
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
	
				case XmlPullParser.START_TAG:
					String strTagName = parser.getName();
	
					if (strTagName.compareTo("no") == 0) {
						// nextText() reads the element's text and moves past its end tag, so that
						// end tag never reaches the END_TAG case below.
						mResult.setNo(parser.nextText());
					}else if (strTagName.compareTo("title") == 0) {
						mResult.setTitle(parser.nextText());
					}else if (strTagName.compareTo("createDate") == 0) {
						mResult.setCreateDate(parser.nextText());
					}else if (strTagName.compareTo("status") == 0) {
						mResult.setStatus(parser.nextText());
					}
					break;
	
				case XmlPullParser.END_TAG:
					strTagName = parser.getName();
					// each closed <item> completes one entry
					if (strTagName.compareTo("item") == 0) {
						list.add(mResult);
						// A new object is needed, or the next item would overwrite the one just
						// stored in the list.
						mResult = new BoardInfo();
					}
					break;
				}	
				parserEvent = parser.next();
			}
		} catch (MalformedURLException e) {
			Log.i("MIN", "1111");
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN", "2222");
			return null;
		}  catch (SocketTimeoutException e) {
			// Kept ahead of the IOException catch, since it extends IOException and the other
			// order would not compile.
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN", "000");
			return null;
		}
		// A reply without items gives an empty list; null comes only from the failure catches.
		return list;
	}	
}
