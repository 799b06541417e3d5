/*
 * Sends one loan or loan-cancel request for a user and accession number to the library server and
 * parses the XML reply into a single BorrowsInfo. The constructor fixes the form-encoded POST
 * body; start() posts it to Util.LIB_BASE, reads the reply as text, and fills one fresh
 * BorrowsInfo from the lowercase tags it recognises. There are no record boundaries here, so when
 * a tag appears more than once the last value wins. URL, network and XML errors return null
 * instead of a result.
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

import mmm.slpck.kdi.materials.clss.BorrowsInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_Borrowing {
	@SuppressWarnings("unused")
	private String resultString = "";
	/**
	 * Result of the latest start() call; each call replaces it, so one instance can be started
	 * again without mixing replies.
	 */
	private BorrowsInfo mResult = null;
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * kind 1 sends vcheck=loan and any other value vcheck=loanCancel, and vloanid is always
	 * MOBILE; e.g. userid "u1", accno "A1", kind 1 gives
	 * class=NexlisLasLoanLon&method=loanProcApi&vcheck=loan&vuserid=u1&vaccno=A1&vloanid=MOBILE.
	 */
	public GetXml_Borrowing(String userid, String accno, int kind){
		sb.append("class").append("=").append("NexlisLasLoanLon").append("&");
		sb.append("method").append("=").append("loanProcApi").append("&");
		if(kind == 1){
			sb.append("vcheck").append("=").append("loan").append("&");
		}else{
			sb.append("vcheck").append("=").append("loanCancel").append("&");
		}
		sb.append("vuserid").append("=").append(userid).append("&");
		sb.append("vaccno").append("=").append(accno).append("&");
		sb.append("vloanid").append("=").append("MOBILE");
		Log.i("SH", sb.toString());
	}
	
	public BorrowsInfo start(){
		mResult = new BorrowsInfo();
		try {
			  URL url = new URL(Util.LIB_BASE);
			  
			  HttpURLConnection urlConn = null;
			  urlConn = (HttpURLConnection)url.openConnection();

			  urlConn.setDefaultUseCaches(false);
			  urlConn.setDoInput(true);
			  urlConn.setDoOutput(true);
			 
			  // Connecting and each read wait at most 5000 ms; a slow read ends in
			  // SocketTimeoutException.
			  urlConn.setConnectTimeout(5000);
			  urlConn.setReadTimeout(5000);
			  urlConn.setRequestMethod("POST");
			  urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			  // Request body
			  OutputStream opstrm = urlConn.getOutputStream();
			  OutputStreamWriter outputStreamWriter=new OutputStreamWriter(opstrm, "utf-8");
			  PrintWriter writer = new PrintWriter(outputStreamWriter);			   
			  // The body has to be flushed before getInputStream(), which sends the request and
			  // blocks until the reply arrives.
			  writer.write(sb.toString());
			  writer.flush();
			   
			  // Response body
			  urlConn.getInputStream();
			  BufferedReader reader =new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "utf-8"));
			   
			  StringBuilder builder = new StringBuilder();
			  String line = null;
			  // Reply lines are concatenated without their line breaks before parsing.
			  while((line = reader.readLine())!=null)
			  {
				    builder.append(line);
			   }
			  resultString = builder.toString();
			  Log.i("StoreInfo", "resultString : " + resultString);
			   
			  // Connection close
			  urlConn.disconnect();
			   
			  XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			  // Namespace awareness makes getName() return unprefixed local names for the
			  // comparisons below.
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
					  // Tag names are compared exactly and case-sensitively, so ERRORCODE would
					  // not match ErrorCode; unmatched tags are ignored and their text is passed
					  // over by the loop.
					  if(nodeName.compareTo("place_no") == 0){
						  // nextText() returns the element's text and leaves the parser on its end
						  // tag; a later occurrence of the same tag overwrites the earlier value.
						  mResult.setPlace_no(xpp.nextText());
					  }else if(nodeName.compareTo("user_position_name") == 0){
						  mResult.setUser_position_name(xpp.nextText());
					  }else if(nodeName.compareTo("loan_book_cnt")== 0){
						  mResult.setLoan_book_cnt(xpp.nextText());
					  }else if(nodeName.compareTo("sub_location_nm")== 0){
						  mResult.setSub_location_nm(xpp.nextText());
					  }else if(nodeName.compareTo("appendix_loan_count")== 0){
						  mResult.setAppendix_loan_count(xpp.nextText());
					  }else if(nodeName.compareTo("lib_not_use_ldate")== 0){
						  mResult.setLib_not_use_ldate(xpp.nextText());
					  }else if(nodeName.compareTo("location")== 0){
						  mResult.setLocation(xpp.nextText());
					  }else if(nodeName.compareTo("return_plan_datetime")== 0){
						  mResult.setReturn_plan_datetime(xpp.nextText());
					  }else if(nodeName.compareTo("publisher_year")== 0){
						  mResult.setPublisher_year(xpp.nextText());
					  }else if(nodeName.compareTo("sub_location")== 0){
						  mResult.setSub_location(xpp.nextText());
					  }else if(nodeName.compareTo("publisher")== 0){
						  mResult.setPublisher(xpp.nextText());
					  }else if(nodeName.compareTo("author")== 0){
						  mResult.setAuthor(xpp.nextText());
					  }else if(nodeName.compareTo("barcode_no")== 0){
						  mResult.setBarcode_no(xpp.nextText());
					  }else if(nodeName.compareTo("title")== 0){
						  mResult.setTitle(xpp.nextText());
					  }else if(nodeName.compareTo("place_no_nm")== 0){
						  mResult.setPlace_no_nm(xpp.nextText());
					  }else if(nodeName.compareTo("isbn")== 0){
						  mResult.setIsbn(xpp.nextText());
					  }else if(nodeName.compareTo("school_no")== 0){
						  mResult.setSchool_no(xpp.nextText());
					  }else if(nodeName.compareTo("bookshelf_nm")== 0){
						  mResult.setBookshelf_nm(xpp.nextText());
					  }else if(nodeName.compareTo("user_id")== 0){
						  mResult.setUser_id(xpp.nextText());
					  }else if(nodeName.compareTo("accession_no")== 0){
						  mResult.setAccession_no(xpp.nextText());
					  }else if(nodeName.compareTo("item_type")== 0){
						  mResult.setItem_type(xpp.nextText());
					  }else if(nodeName.compareTo("volume_no")== 0){
						  mResult.setVolume_no(xpp.nextText());
					  }else if(nodeName.compareTo("user_position")== 0){
						  mResult.setUser_position(xpp.nextText());
					  }else if(nodeName.compareTo("dept_code")== 0){
						  mResult.setDept_code(xpp.nextText());
					  }else if(nodeName.compareTo("return_plan_date")== 0){
						  mResult.setReturn_plan_date(xpp.nextText());
					  }else if(nodeName.compareTo("not_reason")== 0){
						  mResult.setNot_reason(xpp.nextText());
					  }else if(nodeName.compareTo("bookshelf")== 0){
						  mResult.setBookshelf(xpp.nextText());
					  }else if(nodeName.compareTo("call_no")== 0){
						  mResult.setCall_no(xpp.nextText());
					  }else if(nodeName.compareTo("loan_resultType")== 0){
						  mResult.setLoan_resultType(xpp.nextText());
					  }else if(nodeName.compareTo("loan_flag")== 0){
						  mResult.setLoan_flag(xpp.nextText());
					  }else if(nodeName.compareTo("user_name")== 0){
						  mResult.setUser_name(xpp.nextText());
					  }else if(nodeName.compareTo("rfid")== 0){
						  mResult.setRfid(xpp.nextText());
					  }else if(nodeName.compareTo("dept_code_name")== 0){
						  mResult.setDept_code_name(xpp.nextText());
					  }else if(nodeName.compareTo("loan_limit_cnt")== 0){
						  mResult.setLoan_limit_cnt(xpp.nextText());
					  }else if(nodeName.compareTo("location_nm")== 0){
						  mResult.setLocation_nm(xpp.nextText());
					  }else if(nodeName.compareTo("ErrorCode")== 0){
						  mResult.setErrorCode(xpp.nextText());
					  }else if(nodeName.compareTo("loan_datetime")== 0){
						  mResult.setLoan_datetime(xpp.nextText());
					  }
					  break;
				  // End tags change nothing; all values go into the single mResult.
				  case XmlPullParser.END_TAG:
					  String nodeName2 = xpp.getName();  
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
		   // Returned even when no tag matched, in which case every field keeps the value
		   // BorrowsInfo starts with.
		   return mResult;  
	}

}
