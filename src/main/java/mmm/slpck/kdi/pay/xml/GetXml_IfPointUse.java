/*
 * Requests a user's point-use history for a date range and page, and turns each item element of
 * the XML reply into a PointUseInfo. start() posts the constructor-built body to ifPointUse.do
 * under Util.PAY_BASE, reads the UTF-8 reply into one string and parses it. One working
 * PointUseInfo collects tag values until an item end tag, when it is added to the list and
 * replaced. Any URL, I/O, timeout or parse error returns null instead of a partial list.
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

import mmm.slpck.kdi.pay.clss.PointUseInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_IfPointUse {
	
	private String resultString = "";
	private PointUseInfo mResult = null;
	private String mType = "";
	private int count = 0;
	
	private StringBuffer sb;
	
	/**
	 * page and rows are sent as decimal text and the other values as given. For page 2, rows 10
	 * and userId u1, the body is page=2&rows=10&startTerm=...&endTerm=...&userId=u1, with both
	 * terms inserted unchanged.
	 */
	public GetXml_IfPointUse(String userId, int page, int rows, String startTerm, String endTerm)
	{
		sb= new StringBuffer();
		sb.append("page").append("=").append(Integer.toString(page)).append("&");
		sb.append("rows").append("=").append(Integer.toString(rows)).append("&");
		sb.append("startTerm").append("=").append(startTerm).append("&");
		sb.append("endTerm").append("=").append(endTerm).append("&");
		sb.append("userId").append("=").append(userId);
		
		Log.i("SH" , sb.toString());		
	}

	public ArrayList<PointUseInfo> start() {
		
		// This is the working record for the item being parsed. It must exist before the first tag
		// arrives, or the setters would be called on null.
		mResult = new PointUseInfo();
		
		// The list stays empty if the reply has no item elements. So an empty list means no rows,
		// while null means the request or parse failed.
		ArrayList<PointUseInfo> list = new ArrayList<PointUseInfo>();
		
		try {
			
			URL url = new URL(Util.PAY_BASE + "ifPointUse.do");
            
            Log.i("SH" , url.toString());
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
           
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // These are 5000 ms limits on connecting and reading. Exceeding either returns null
            // through the timeout branch.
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
				case XmlPullParser.START_TAG:
					
					String tag_name = parser.getName();
					
					// The text of each recognised tag goes into the working record via nextText().
					// Unknown tags are ignored, and a tag seen twice within one item keeps the
					// last value.
					if( tag_name.compareTo("strPaySeq") == 0 ){
						mResult.setPaySeq(parser.nextText());
					}	
					else if( tag_name.compareTo("strPointDt") == 0 ){
						mResult.setPointDt(parser.nextText());
					}	
					else if( tag_name.compareTo("strPointGb") == 0 ){
						mResult.setPointGb(parser.nextText());
					}	
					else if( tag_name.compareTo("strPointAmt") == 0 ){
						mResult.setPointAmt(parser.nextText());
					}	
					else if( tag_name.compareTo("strUserId") == 0 ){
						mResult.setUserId(parser.nextText());
					}	
					else if( tag_name.compareTo("strPosId") == 0 ){
						mResult.setPosId(parser.nextText());
					}	
			        else if( tag_name.compareTo("strPosNm") == 0 ){
			        	mResult.setPosNm(parser.nextText());
			        }
			        
					break;

				case XmlPullParser.TEXT:
					
					break;

				case XmlPullParser.END_TAG:
					String tag_name_end = parser.getName();
					
					// An item end tag closes a record: it is stored and a new instance replaces
					// it, so later tags never alter an entry already in the list. Tags outside any
					// item still fill the working record, but they are kept only if an item end
					// tag follows.
					if( tag_name_end.compareTo("item") == 0 )
					{
						list.add( mResult );
						
						mResult = new PointUseInfo();
						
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
			Log.i("MIN" , "3");
			return null;
		} catch (IOException e) {
			Log.i("MIN" , "000");
			return null;
		}

		return list;
	}
}
