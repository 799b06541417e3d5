/*
 * Sends a loanUserCheck request for one user ID to Util.LIB_BASE and returns the reply as a
 * MaterialUserInfo holding the user name, error code and message. The constructor builds the form
 * body once. Each start call sends it, joins the reply lines into resultString, and sets a field
 * for each user_name, error_code or message element. A failed connection, a timeout or an
 * unparsable reply yields null.
 */
package mmm.slpck.kdi.materials.xml;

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

import mmm.slpck.kdi.materials.clss.MaterialUserInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_UserInfo {
	
	private String resultString;
	private StringBuffer sb;
	/**
	 * Replaced at the beginning of each start call, so results from separate calls never mix.
	 */
	private MaterialUserInfo mResult;
	
	public GetXml_UserInfo(String userid) {
		resultString = "";
		mResult = null;
	    sb = new StringBuffer();
	    sb.append("class").append("=").append("NexlisLasLoanLon").append("&");
	    sb.append("method").append("=").append("loanProcApi").append("&");
	    sb.append("vcheck").append("=").append("loanUserCheck").append("&");
	    // The user ID ends the body without a trailing ampersand and is appended as given, without
	    // URL encoding.
	    sb.append("vuserid").append("=").append(userid);
	    
	    Log.i("SH", sb.toString());
	}
	
	public MaterialUserInfo start() {
		mResult = new MaterialUserInfo();
		
		try {
			URL url = new URL(Util.LIB_BASE);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream outStr = conn.getOutputStream();
			OutputStreamWriter wr = new OutputStreamWriter(outStr, "utf-8");
			PrintWriter pw = new PrintWriter(wr);
			pw.write(sb.toString());
			pw.flush();
			
			conn.getInputStream();
			BufferedReader bf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder _builder = new StringBuilder();
			String line;
			// Line endings are dropped, so the reply reaches the parser as one line.
			while ((line  = bf.readLine()) != null) {
				_builder.append(line);
			}
			
			resultString = _builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);
			
			conn.disconnect();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput( new StringReader (resultString) );
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = xpp.getName();
						
						// Only these three names are used; any other element, and any text outside
						// them, is skipped by the loop.
						if (name.compareTo("user_name") == 0) {
							mResult.setUserName(xpp.nextText());
						} else if (name.compareTo("error_code") == 0) {
							mResult.setErrorCode(xpp.nextText());
						} else if (name.compareTo("message") == 0) {
							mResult.setErrorMessage(xpp.nextText());
						}
						break;
					case XmlPullParser.TEXT:
						break;
				}
				eventType = xpp.next();
			}
			
		}catch(MalformedURLException e) {
			// Each failure logs its own marker and returns null, so callers must check for null
			// rather than for an empty result. The subclasses of IOException are caught before
			// IOException itself.
			Log.i("MIN", "1111");
			return null;
		}catch(XmlPullParserException e) {
			Log.i("MIN", "2222 : " + e.getMessage());
			return null;
		}catch(SocketTimeoutException e) {
			Log.i("MIN", "3");
			return null;
		}catch(IOException e) {
			Log.i("MIN", "000");
			return null;
		}
		return mResult;
	}

}
