/*
 * Fetches a list of entries for one user or accession number from the library server and turns the
 * XML reply into BorrowsListInfo objects. The constructor builds the form-encoded POST body once;
 * start() sends it to Util.LIB_BASE, reads the whole reply into a string and walks it with a pull
 * parser, filling mResult from matching tags and appending it to the list at each record end tag.
 * Any URL, network or XML error makes start() return null instead of a list.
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
import java.util.ArrayList;

import mmm.slpck.kdi.materials.clss.BorrowsListInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_BorrowList {
	@SuppressWarnings("unused")
	private String resultString = "";
	/**
	 * Entry being filled while parsing; start() replaces it at the beginning of each call and
	 * after every finished record, so values never carry over between records.
	 */
	private BorrowsListInfo mResult = null;
	private StringBuffer sb = new StringBuffer();
		
	/**
	 * kind 1 sends the argument as vuserid and any other value sends it as vaccno, e.g. kind 2
	 * with "X1" yields class=NexlisLasLoanApi&method=loanReservationList&vtype=0001&vaccno=X1.
	 * Values are appended as given.
	 */
	public GetXml_BorrowList(String vuserid, int kind){
		sb.append("class").append("=").append("NexlisLasLoanApi").append("&");
		sb.append("method").append("=").append("loanReservationList").append("&");
		sb.append("vtype").append("=").append("0001").append("&");
		if(kind == 1){
			sb.append("vuserid").append("=").append(vuserid);
		}else{
			sb.append("vaccno").append("=").append(vuserid);
		}
		Log.i("SH", sb.toString());
	}
	
	public  ArrayList<BorrowsListInfo> start() {
	 	
		mResult = new BorrowsListInfo();
		ArrayList<BorrowsListInfo> lList = new ArrayList<BorrowsListInfo>();
		
		try {
		  URL url = new URL(Util.LIB_BASE);
		  
		  Log.i("MyTag", "URL:" + url);
		  
		  HttpURLConnection urlConn = null;
		  urlConn = (HttpURLConnection) url.openConnection();

		  urlConn.setDefaultUseCaches(false);
		  urlConn.setDoInput(true);
		  urlConn.setDoOutput(true);
		 
		  // Connecting and each read wait at most 5000 ms; a read that runs longer raises
		  // SocketTimeoutException, handled below.
		  urlConn.setConnectTimeout(5000);
		  urlConn.setReadTimeout(5000);
		  urlConn.setRequestMethod("POST");
		  urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		    
		  // Request body
		   OutputStream opstrm = urlConn.getOutputStream();
		   OutputStreamWriter outputStreamWriter=new OutputStreamWriter(opstrm, "utf-8");
		   PrintWriter writer = new PrintWriter(outputStreamWriter);	   
		   
		   // The body must be written and flushed before getInputStream(), which sends the request
		   // and waits for the reply.
		   writer.write(sb.toString());
		   writer.flush();
		   
		   // Response body
		   urlConn.getInputStream();
		   BufferedReader reader =new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "utf-8"));
		   
		   StringBuilder builder = new StringBuilder();
		   String line = null;
		    // readLine drops line breaks, so the reply is joined into one line before parsing and
		    // text spanning several lines loses its breaks.
		    while((line = reader.readLine())!=null)
		    {
		    	builder.append(line);
		    }
		    resultString = builder.toString();
		   Log.i("StoreInfo", "resultString# : " + resultString);
		    
		    // Connection close
		    urlConn.disconnect();
		    
		  XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
		  // With namespaces on, getName() returns the local name without any prefix, which is the
		  // form the tag comparisons below use.
		  factory.setNamespaceAware(true);
		  XmlPullParser xpp=factory.newPullParser();
		  
		  xpp.setInput(new StringReader(resultString));
		  
		  int eventType =xpp.getEventType();
		  
		  while (eventType != XmlPullParser.END_DOCUMENT){
			  switch (eventType) {
			  	case XmlPullParser.START_DOCUMENT:
					break;
			  	case XmlPullParser.START_TAG:
			  		String nodeName = xpp.getName();
			  		
			  		// Names are matched exactly and case-sensitively, and unknown tags are passed
			  		// over. nextText() reads the element's text and leaves the parser on its end
			  		// tag, which the next() call at the bottom of the loop then steps past.
			  		if(nodeName.compareTo("AUTHOR") == 0){
			  			mResult.setAUTHOR(xpp.nextText());
			  		}else if(nodeName.compareTo("CALL_NO") == 0){
			  			mResult.setCALL_NO(xpp.nextText());
			  		}else if(nodeName.compareTo("COMPANY_NM") == 0){
			  			mResult.setCOMPANY_NM(xpp.nextText());
			  		}else if(nodeName.compareTo("COPY_NO") == 0){
			  			mResult.setCOPY_NO(xpp.nextText());
			  		}else if(nodeName.compareTo("DEPT_NM") == 0){
			  			mResult.setDEPT_NM(xpp.nextText());
			  		}else if(nodeName.compareTo("ISBN") == 0){
			  			mResult.setISBN(xpp.nextText());
			  		}else if(nodeName.compareTo("PUBLISHER") == 0){
			  			mResult.setPUBLISHER(xpp.nextText());
			  		}else if(nodeName.compareTo("PUBLISHER_YEAR") == 0){
			  			mResult.setPUBLISHER_YEAR(xpp.nextText());
			  		}else if(nodeName.compareTo("RESERVATION_DATE") == 0){
			  			mResult.setREQUEST_DATE(xpp.nextText());
			  		}else if(nodeName.compareTo("REQUEST_NO") == 0){
			  			mResult.setREQUEST_NO(xpp.nextText());
			  		}else if(nodeName.compareTo("STATUS_CODE_NM") == 0){
			  			mResult.setSTATUS_CODE_NM(xpp.nextText());
			  		}else if(nodeName.compareTo("TITLE") == 0){
			  			mResult.setTITLE(xpp.nextText());
			  		}else if(nodeName.compareTo("USER_ID") == 0){
			  			mResult.setUSER_ID(xpp.nextText());
			  		}else if(nodeName.compareTo("USER_NAME") == 0){
			  			mResult.setUSER_NAME(xpp.nextText());
			  		}else if(nodeName.compareTo("USER_POSITION_NM") == 0){
			  			mResult.setUSER_POSITION_NM(xpp.nextText());
			  		}else if(nodeName.compareTo("VOLUME_NO") == 0){
			  			mResult.setVOLUME_NO(xpp.nextText());
			  		}else if(nodeName.compareTo("ACCESSION_NO") == 0){
			  			String ACCESSION_NO = xpp.nextText();
			  			// Keeps the first character and the last five, e.g. "AB00012345" becomes
			  			// "A12345"; the value needs at least five characters.
			  			String accno_sub1 = ACCESSION_NO.substring(0, 1);
			  			String accno_sub2 = ACCESSION_NO.substring(ACCESSION_NO.length() - 5, ACCESSION_NO.length());
			  			ACCESSION_NO = accno_sub1+accno_sub2;
			  			
			  			mResult.setACESSION_NO(ACCESSION_NO);
			  		}
					break;
			  	case XmlPullParser.END_TAG:
			  		String nodeName2 = xpp.getName();
			  		// Only a record end tag commits an entry, so values after the last record end
			  		// are not added and a reply with no record gives an empty list.
			  		if(nodeName2.compareTo("record")==0){
			  			if(lList!=null){
			  				lList.add(mResult);
			  				mResult = new BorrowsListInfo();
			  			}
			  		}
			  	
			  		break;
			  }
			  eventType=xpp.next();
			  
		  }
			
		  } catch(MalformedURLException e) {
			  Log.i("MIN", "1111");
			  return null;
		  } catch(XmlPullParserException e) {
			  Log.i("MIN", "2222 : " + e.getMessage());
			  return null;
		  } catch (SocketTimeoutException e) {
			  Log.i("MIN", "3");
			  return null;
		  } catch (IOException e) {
			  Log.i("MIN", "000");
			  return null;
		  }
	   return lList;  
}

}
