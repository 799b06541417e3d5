/*
 * Fetches one user's point summary from the payment server and maps the XML reply into a
 * PointMstInfo. The constructor builds the form body once. start() posts that body to
 * ifPointMst.do under Util.PAY_BASE, reads the whole reply as UTF-8, and walks it with a pull
 * parser, copying the text of known tags into a new result. Any network, URL or parse error makes
 * start() return null. A reply with no recognised tags instead yields an instance of empty
 * strings.
 */
package mmm.slpck.kdi.pay.xml;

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

import mmm.slpck.kdi.pay.clss.PointMstInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_IfPointMst {
	private String resultString = "";
	private PointMstInfo mResult = null;
	/**
	 * Holds the request body, built in the constructor and reused by every start() call.
	 */
	private StringBuffer sb;
	
	public GetXml_IfPointMst(String userId)
	{
		sb= new StringBuffer();
		// The body is a single form pair: for userId abc it is userId=abc.
		sb.append("userId").append("=").append(userId);		
		
		Log.i("SH" , sb.toString());		
	}

	public PointMstInfo start() {
		
		// A new result is created on each call, so a second start() does not carry over values
		// from the first.
		mResult = new PointMstInfo();
		
		try {
			
			URL url = new URL(Util.PAY_BASE + "ifPointMst.do");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Connecting and reading each give up after 5000 ms. A timeout lands in the
            // SocketTimeoutException branch, and start() returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
              
            OutputStream os = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8"); 
              
            PrintWriter writer = new PrintWriter(osw);
            writer.write(sb.toString());
            writer.flush();
              
            conn.getInputStream();
            // readLine drops line endings and the loop joins lines without them, so the text
            // handed to the parser contains no newlines.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8")); 
            StringBuilder builder = new StringBuilder();
            for (String line; (line = reader.readLine()) != null;) 
            {
                builder.append(line);               
            } 

            resultString = builder.toString();			
            
            Log.i("StoreInfo", "resultString : " + resultString);
            
            conn.disconnect();
            
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();

			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			parser.setInput(new StringReader(resultString));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				
				// 태그이름 얻어오기
				case XmlPullParser.START_TAG:
					
					String tag_name = parser.getName();
					
					// nextText() reads the element's text and moves to its end tag. Unlisted tags
					// are skipped, and a repeated tag overwrites the earlier value.
					if( tag_name.compareTo("strUserId") == 0 ){
						mResult.setUserID(parser.nextText());
					}	
					else if( tag_name.compareTo("strUserNm") == 0 ){
						mResult.setUserName(parser.nextText());
					}	
					else if( tag_name.compareTo("strPointAmt") == 0 ){
						mResult.setPointAmt(parser.nextText());
					}	
					else if( tag_name.compareTo("strRegDt") == 0 ){
						mResult.setRegDt(parser.nextText());
					}	
					else if( tag_name.compareTo("strUpdDt") == 0 ){
						mResult.setUpdDt(parser.nextText());
					}
					
					break;

				case XmlPullParser.TEXT:

					break;

				case XmlPullParser.END_TAG:
					parser.getName();

					break;
				}
				eventType = parser.next();
			}

		} catch (MalformedURLException e) {
			// Each failure is logged and reported as null rather than as a partly filled result.
			Log.i("MIN" , "1111");
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN" , "2222 : " + e.getMessage());
			return null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN" , "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN" , "000");
			return null;
		}

		return mResult;
	}
}
