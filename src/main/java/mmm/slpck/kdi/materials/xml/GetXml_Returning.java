/*
 * Asks the library server to return, or cancel the return of, one item identified by a barcode,
 * and turns the XML reply into a ReturnInfo. The constructor fixes the whole form body in sb, so
 * each instance targets one barcode and one mode. start then POSTs that body to Util.LIB_BASE,
 * collects the reply into resultString, and fills mResult field by field from matching element
 * names. Any network or parse failure makes start return null instead of a partly filled result.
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

import mmm.slpck.kdi.materials.clss.ReturnInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_Returning {

	private String resultString;
	/**
	 * Form-encoded request body, built once by the constructor and sent unchanged by every start
	 * call.
	 */
	private StringBuffer sb;
	/**
	 * Replaced with a new ReturnInfo at the beginning of each start call, so a repeated call never
	 * carries values from an earlier reply.
	 */
	private ReturnInfo mResult;
	
	public GetXml_Returning(String barcode, int mode){
		resultString = "";
		mResult = null;
	    sb = new StringBuffer();
	    sb.append("class").append("=").append("NexlisLasLoanReturnM").append("&");
	    sb.append("method").append("=").append("returnProcApi").append("&");
	    // Only mode 1 sends vcheck=return; every other value, such as 0 or 2, sends returnCancel.
	    if(mode == 1) {
	    	sb.append("vcheck").append("=").append("return").append("&");
	    } else {
	    	sb.append("vcheck").append("=").append("returnCancel").append("&");
	    }
	    sb.append("vreturnid").append("=").append("MOBILE01").append("&");
	    // The barcode is the last field, so it has no trailing ampersand, and it is appended as
	    // given without URL encoding.
	    sb.append("vaccno").append("=").append(barcode);
	    
	    Log.i("SH", sb.toString());
	}
	
	public ReturnInfo start(){
		mResult = new ReturnInfo();
		try {
			URL url = new URL(Util.LIB_BASE);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Connect and read each wait at most 5000 ms; a read that runs out throws
			// SocketTimeoutException, which ends in a null return.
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
			// readLine strips line endings, so the lines are joined with nothing between them and
			// line breaks inside element text never reach the parser.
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
			// Walks the reply once and acts only on start tags, where each recognised name takes
			// the element's text through nextText. Names not listed are skipped, and a name that
			// appears twice has its setter called twice, the later text last.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = xpp.getName();
						
						if (name.compareTo("sub_location_nm") == 0) {
							// nextText throws XmlPullParserException if the element holds child
							// elements, which makes start return null.
							mResult.setSub_location_nm(xpp.nextText());
						} else if (name.compareTo("appendix_loan_count") == 0) {
							mResult.setAppendix_loan_count(xpp.nextText());
						} else if (name.compareTo("location") == 0) {
							mResult.setLocation(xpp.nextText());
						} else if (name.compareTo("publisher_year") == 0) {
							mResult.setPublisher_year(xpp.nextText());
						} else if (name.compareTo("sub_location") == 0) {
							mResult.setSub_location(xpp.nextText());
						} else if (name.compareTo("publisher") == 0) {
							mResult.setPublisher(xpp.nextText());
						} else if (name.compareTo("author") == 0) {
							mResult.setAuthor(xpp.nextText());
						} else if (name.compareTo("title") == 0) {
							mResult.setTitle(xpp.nextText());
						} else if (name.compareTo("overdue_amt") == 0) {
							mResult.setOverdue_amt(xpp.nextText());
						} else if (name.compareTo("reserve_exist_yn") == 0) {
							mResult.setReserve_exist_yn(xpp.nextText());
						} else if (name.compareTo("accession_no") == 0) {
							mResult.setAccession_no(xpp.nextText());
						} else if (name.compareTo("item_type") == 0) {
							mResult.setItem_type(xpp.nextText());
						} else if (name.compareTo("return_yn") == 0) {
							mResult.setReturn_yn(xpp.nextText());
						} else if (name.compareTo("not_reason") == 0) {
							mResult.setNot_reason(xpp.nextText());
						} else if (name.compareTo("return_type") == 0) {
							mResult.setReturn_type(xpp.nextText());
						} else if (name.compareTo("overdue_days") == 0) {
							mResult.setOverdue_days(xpp.nextText());
						} else if (name.compareTo("return_datetime") == 0) {
							mResult.setReturn_datetime(xpp.nextText());
						} else if (name.compareTo("location_nm") == 0) {
							mResult.setLocation_nm(xpp.nextText());
						}
						break;
					case XmlPullParser.TEXT:
						break;
				}
				eventType = xpp.next();
			}
			
		}catch(MalformedURLException e) {
			// MalformedURLException and SocketTimeoutException are subclasses of IOException, so
			// they must be caught before the IOException clause; each path logs its own marker and
			// returns null.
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
