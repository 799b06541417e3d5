/*
 * Fetches a professor's course lists from the server and turns the XML reply into a
 * ProfCourseInfo. The constructor builds the request body once, and start() writes it to an
 * HttpURLConnection, reads the whole reply into resultString, then walks it with an XmlPullParser.
 * Two holder fields track which list the parser is inside: a term_list start tag creates an
 * ApplyProfCourseInfo and a today_list start tag creates a TodayProfCourseInfo. Each closing item
 * tag hands the filled holder to mResult, and the list's own end tag clears that holder. If a URL,
 * timeout, I/O or XML exception is caught, start() returns null instead of a partial result.
 */
package mmm.slpck.kdi.attendance.xml;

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

import mmm.slpck.kdi.attendance.clss.ApplyProfCourseInfo;
import mmm.slpck.kdi.attendance.clss.ProfCourseInfo;
import mmm.slpck.kdi.attendance.clss.TodayProfCourseInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Meant for one request: the body in sb is fixed at construction, while each start() call rebuilds
 * mResult from the reply.
 */
public class GetXml_ProfCourseList
{
	//받아온 전체 XML파일을 문자열로 가져다가 담아둔다.
	private String resultString = "";
	
	//파싱한 결과를 담을 자료구조
	private ProfCourseInfo mResult = null;
	
	//현재 등록된 교과목 
	private ApplyProfCourseInfo mProfCourseInfo = null;
	
	//현재 진행되는 교과목
	private TodayProfCourseInfo mTodayProfCourseInfo = null;
	
	//보낼 변수들 설정하기
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * Builds the body as PROF_ID=<id>, appending id as given with no URL encoding. For example, id
	 * "p1" gives "PROF_ID=p1".
	 */
	public GetXml_ProfCourseList(String id)
	{
		sb.append("PROF_ID").append("=").append(id);
		
		Log.i("MIN", "sb : " + sb.toString());
	}
	
	/**
	 * Runs the request and the parse on the calling thread and blocks until both finish or a
	 * timeout fires.
	 */
	public ProfCourseInfo start()
	{
		mResult = new ProfCourseInfo();
		
		try
        {
	        URL url = new URL(Util.URL_BASE + "applyMobileProfCourseList.do");
	        Log.i("MIN", "URL : " + url.toString());
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	         
	        //데이터를 버퍼에 기록해 놓지 않는다.  즉각적인 입출력을 위함
	        conn.setDefaultUseCaches(false);
	        
	        //InputStream으로 서버로 부터 응답을 받겠다는 옵션
	        conn.setDoInput(true);
	 
	        //OutputStream으로 Post 데이터를 넘겨주겠다는 옵션
	        conn.setDoOutput(true);
	        
	        //서버타임아웃 5초
	        conn.setConnectTimeout(5000);
	        // Connect and read are each limited to 5000 ms, and running out of time ends in one of
	        // the catch blocks, which return null.
	        conn.setReadTimeout(5000);
	        
	        //명시적으로 Get방식이요를 한다. (default가 GET)
	        conn.setRequestMethod("GET");
	        
	        //Content-type 을 form 형식으로 한다고 알려준다. <- POST용
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	 
	       
	        //이제 보내는 작업시작
	        PrintWriter out = new PrintWriter(
	                new OutputStreamWriter(conn.getOutputStream(), "utf-8"));
	        
	        //서버에 setParameter해준 것을 써준다.
	        out.write(sb.toString());
	        // Flushes so the body reaches the connection's stream before getInputStream() waits
	        // for the reply.
	        out.flush();
			
	        //서버에서 보내주는 XML형식의 데이터
	        //전체 데이터를 버퍼에 일단 다 받는다.
	        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
	         
	        String result;   //데이터를 한줄씩 읽어들이기 위한 변수
	        // This local StringBuilder hides the field sb inside this block, so the request body
	        // kept in the field is left unchanged.
	        StringBuilder sb = new StringBuilder();
	         
	        //with readLine() 파일을 읽어들인다.
	        while ((result = br.readLine()) != null)
	        {
	            // readLine() strips line endings, so the lines are joined with no newline between
	            // them. Whitespace between tags is lost, but text that spans lines inside a tag
	            // also loses its line breaks.
	            sb.append(result);
	        }
	         
	        //가져온 XML 데이터를 Logcat 에 출력한다.
	        resultString = sb.toString();
	        Log.i("StoreInfo", "resultString : " + resultString);
	        	
	        
	        // The connection is closed once the body has been fully read, because the parse below
	        // works only on resultString.
	        conn.disconnect();
	        
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        // With namespaces on, getName() gives the local name without a prefix, so the tag
	        // comparisons below still match prefixed tags.
	        factory.setNamespaceAware(true);
	        XmlPullParser xpp = factory.newPullParser();
	        xpp.setInput(new StringReader(resultString));
	        // The first event is START_DOCUMENT, which the loop steps past with next().
	        int eventType = xpp.getEventType();
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) 
	        {
	             switch(eventType)
	             {
	             	case XmlPullParser.START_DOCUMENT:
	             		break;
	             		
	             	case XmlPullParser.START_TAG:
	             		String startTag = xpp.getName();
	             		
	             		// compareTo(...) == 0 is an exact, case-sensitive string equality test.
	             		if(startTag.compareTo("today_list") == 0)
             			{
             				mTodayProfCourseInfo = new TodayProfCourseInfo();
	             		}
	             		else if(startTag.compareTo("term_list") == 0)
           				{
	             			mProfCourseInfo = new ApplyProfCourseInfo();
           				}
                 		else if(mProfCourseInfo != null)
	             		{
			                 //이제 값을 가져오기 위한 곳
	                 		if(startTag.compareTo("ac_year") == 0)
	                 		{	         					
	                 			// nextText() reads the element's text and leaves the parser on
	                 			// that element's END_TAG, so the next() at the bottom of the loop
	                 			// moves past it without the END_TAG case seeing it. Because the
	                 			// term holder is tested first, shared tags such as room_name and
	                 			// course_name go to it whenever both holders are non-null.
	                 			mProfCourseInfo.setAC_YEAR(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("ac_term") == 0)
	         				{
	                 			mProfCourseInfo.setAC_TERM(xpp.nextText());
	         				}
	                 		else if(startTag.compareTo("degree") == 0)
	                 		{
	         					mProfCourseInfo.setDEGREE(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("course_code") == 0)
	                 		{
	         					mProfCourseInfo.setCOURSE_CODE(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("course_name") == 0)
	                 		{
	         					mProfCourseInfo.setCOUSRE_NAME(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("section") == 0)
	                 		{
	         					mProfCourseInfo.setSECTION(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("day_table") == 0)
	                 		{
	         					mProfCourseInfo.setDAYTABLE(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("time_table") == 0)
	                 		{
	         					mProfCourseInfo.setTIMETABLE(xpp.nextText());   
	         				}
	                 		else if(startTag.compareTo("room_name") == 0)
	                 		{
	         					mProfCourseInfo.setROOM_NAME(xpp.nextText());   
	         				}
	              		}
	                 	else if(mTodayProfCourseInfo != null)
	                	{
	                 		 //이제 값을 가져오기 위한 곳
		             		if(startTag.compareTo("seq_id") == 0)
		             		{
		         				mTodayProfCourseInfo.setSEQ_ID(xpp.nextText());
		         			}
		             		else if(startTag.compareTo("room_name") == 0)
		         			{
		         				mTodayProfCourseInfo.setROOM_NAME(xpp.nextText());
		         				 
		         			}
		             		else if(startTag.compareTo("course_name") == 0)
		         			{
		         				mTodayProfCourseInfo.setCOUSRE_NAME(xpp.nextText());
		         				 
		         			}
		             		else if(startTag.compareTo("time_table") == 0)
		         			{
		             			mTodayProfCourseInfo.setTIMETABLE(xpp.nextText());
		         				 
		         			}
		             		else if(startTag.compareTo("section") == 0)
		         			{
		             			mTodayProfCourseInfo.setSECTION(xpp.nextText());  
		         			}
	                 	}
	              		
	                    break;
	                    
	             	case XmlPullParser.TEXT:
	             		break;
	                 case XmlPullParser.END_TAG:
	                	 String endTag = xpp.getName();

	                	 // Only the item element is read without nextText(), so its END_TAG is the
	                	 // one that reaches this case. For example, with
	                	 // <term_list><item><ac_year>A</ac_year></item></term_list>, the term_list
	                	 // start tag creates a holder, ac_year stores "A", the item end tag passes
	                	 // the holder to mResult, and the term_list end tag sets the holder back
	                	 // to null.
	                	 if(endTag.compareTo("item") == 0)
	                	 {
	                		 //두개 중 하나이다. 그런데 뭐를 넣었는지 알 길이 없다.
	                		 //이전에 선언되었는 것을 바탕으로 알아야 한다.
	                		 if(mProfCourseInfo != null)
	                		 {
	                			 // A new holder is made right after the hand-off, so the next
	                			 // item's fields are never written through the reference already
	                			 // given to mResult.
	                			 mResult.setApplyProfCourseInfo(mProfCourseInfo);
	                			 mProfCourseInfo = new ApplyProfCourseInfo();
	                		 }
	                		 else if(mTodayProfCourseInfo != null)
	                		 {
	                			 mResult.setTodayProfCourseInfo(mTodayProfCourseInfo);
	                			 mTodayProfCourseInfo = new TodayProfCourseInfo();
	                		 }
	                	 }
	                	 else if(endTag.compareTo("today_list") == 0)
	                	 {
	                		 //exit
	                		 mTodayProfCourseInfo = null;
	                	 }
	                	 else if(endTag.compareTo("term_list") == 0)
	                	 {
	                		 //exit
	                		 mProfCourseInfo = null;
	                	 }
	                	                	 
	                     break;
	             }
	             // Moves to the next event. The loop stops at END_DOCUMENT, and malformed XML
	             // throws XmlPullParserException, which the catch block turns into a null return.
	             eventType = xpp.next();
         	}

         } 
        //URL 형식이 잘못되었을 때 발생하는 미스
        catch (MalformedURLException e)
        { Log.i("MIN", "1111"); return null; }
        
        //XML파싱 과정에서 데이터 형식이 맞지 않을때 발생하는 미스
        catch (XmlPullParserException e)
        { Log.i("MIN", "2222"); return null; }
        
        //서버로 접속이 안되었을 경우 설정한 타임아웃을 기다리고 오류를 발생시킨다.
        catch (SocketTimeoutException e)
        { Log.i("MIN", "3");  return null;}
       
        //I/O에 대한 미스
        catch (IOException e) 
        { Log.i("MIN", "000 : " + e.toString()); return null; }
              
		// Reached only when no exception was caught. A reply with no item elements still returns a
		// non-null, empty ProfCourseInfo.
		return mResult;
	}
}
