/*
 * Sends the form body built by the constructor as a POST to ifSettleMon.do, reads the whole UTF-8
 * reply into resultString, then pull-parses it. The texts of strSettleMon and strSettleAmt fill
 * the SettleMonInfo held in mResult, and each closing item tag adds it to the list. Any caught
 * network or parse failure makes start return null instead of a list.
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
import java.util.ArrayList;

import mmm.slpck.kdi.pay.clss.SettleMonInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Posts a user id to ifSettleMon.do and turns each item element of the XML reply (a settlement
 * month and its amount) into a SettleMonInfo.
 */
public class GetXml_ifSettleMon {
	
	private String resultString = "";
	private SettleMonInfo mResult = null;
	
	private StringBuffer sb;
	
	public GetXml_ifSettleMon(String userId)
	{
		sb= new StringBuffer();
		// The body is a single pair, inserted as given: for the id abc it reads userId=abc.
		sb.append("userId").append("=").append(userId);
		
		Log.i("SH" , sb.toString());		
	}

	public ArrayList<SettleMonInfo> start() {
		// Reset on each call, so values left over from an earlier reply cannot leak into the first
		// item.
		mResult = new SettleMonInfo();
		
		ArrayList<SettleMonInfo> list = new ArrayList<SettleMonInfo>();
		
		try {
			
			URL url = new URL(Util.PAY_BASE + "ifSettleMon.do");
            
            Log.i("SH" , url.toString());
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
           
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
              
            OutputStream os = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8"); 
              
            PrintWriter writer = new PrintWriter(osw);
            writer.write(sb.toString());
            writer.flush();
              
            Log.i("SH" , sb.toString());
            
            conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8")); 
            StringBuilder builder = new StringBuilder();
            // readLine drops the line breaks, so the reply is joined into one line before it is
            // parsed.
            for (String line; (line = reader.readLine()) != null;) 
            {
                builder.append(line);               
            } 

            resultString = builder.toString();			
            
            Log.i("StoreInfo", "resultString : " + resultString);

            conn.disconnect();
            
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();

			// With namespaces on, getName returns the local name, so prefixed tags still match.
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = xmlPullParserFactory.newPullParser();

			parser.setInput(new StringReader(resultString));
			int eventType = parser.getEventType();

			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					
					String tag_name = parser.getName();
					
					if( tag_name.compareTo("strSettleMon") == 0 ){
						// nextText leaves the parser on this field's END_TAG, and the next() call
						// below steps past it.
						mResult.setSettleMon(parser.nextText());
					}
					else if( tag_name.compareTo("strSettleAmt") == 0 ){
						mResult.setSettleAmt(parser.nextText());
					}

					break;

				case XmlPullParser.TEXT:
					
					break;

				case XmlPullParser.END_TAG:
					String tag_name_end = parser.getName();
					
					// Only a closing item commits a record. Fields after the last item are
					// dropped, and an item without these fields adds a record that keeps its
					// defaults.
					if( tag_name_end.compareTo("item") == 0 )
					{
						list.add( mResult );
						
						// A fresh object is needed because the list keeps a reference to the one
						// just added.
						mResult = new SettleMonInfo();
					}

					break;
				}
				
				eventType = parser.next();
			}

		} catch (MalformedURLException e) {
			Log.i("MIN" , "1111");
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN" , "2222 : " + e.getMessage());
			return null;
		} catch (SocketTimeoutException e) {
			// Reached when the 5000 ms connect or read limit runs out. This catch comes before
			// IOException, its superclass, so the timeout is handled here.
			Log.i("MIN" , "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN" , "000");
			return null;
		}

		// A reply with no item elements gives an empty list, which callers can tell apart from the
		// null returned on failure.
		return list;
	}
}
