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

import mmm.slpck.kdi.attendance.clss.ApplyTodayStuInfo;
import mmm.slpck.kdi.attendance.clss.ProfStudentInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the attendance totals and the student list for one SEQ_ID and gathers them into an
 * ApplyTodayStuInfo.
 */
public class GetXml_ProfStudentList
{
	//받아온 전체 XML파일을 문자열로 가져다가 담아둔다.
	private String resultString = "";
	
	//파싱한 결과를 담을 자료구조
	private ProfStudentInfo mResult = null;
	
	//출석정보를 저장할 클래스
	private ApplyTodayStuInfo mStuInfo = null;
	
	//보낼 변수들 설정하기
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * id is appended as it is, with no URL encoding. A null id is sent as the text "null".
	 */
	public GetXml_ProfStudentList(String id)
	{
		sb.append("SEQ_ID").append("=").append(id);
		
		Log.i("MIN", "sb : " + sb.toString());
	}
	
	/**
	 * Builds a fresh ApplyTodayStuInfo on every call, or returns null on any URL, I/O, timeout or
	 * parse failure. mResult only holds the student item being built.
	 */
	public ApplyTodayStuInfo start()
	{
		mStuInfo = new ApplyTodayStuInfo();
		
		try
        {
	        URL url = new URL(Util.URL_BASE + "applyTodayStuInfo.do");
	        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	         
	        //데이터를 버퍼에 기록해 놓지 않는다.  즉각적인 입출력을 위함
	        conn.setDefaultUseCaches(false);
	        
	        //InputStream으로 서버로 부터 응답을 받겠다는 옵션
	        conn.setDoInput(true);
	 
	        //OutputStream으로 Post 데이터를 넘겨주겠다는 옵션
	        conn.setDoOutput(true);
	        
	        //서버타임아웃 5초
	        conn.setConnectTimeout(5000);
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
	        out.flush();
			
	        //서버에서 보내주는 XML형식의 데이터
	        //전체 데이터를 버퍼에 일단 다 받는다.
	        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
	         
	        String result;   //데이터를 한줄씩 읽어들이기 위한 변수
	        StringBuilder sb = new StringBuilder();
	         
	        //with readLine() 파일을 읽어들인다.
	        while ((result = br.readLine()) != null)
	        {
	            // readLine drops line breaks, so the reply lines are joined with nothing between
	            // them.
	            sb.append(result);
	        }
	         
	        //가져온 XML 데이터를 Logcat 에 출력한다.
	        resultString = sb.toString();       
	        Log.i("StoreInfo", "resultString : " + resultString);
	        
	        // The whole reply is already in resultString, so the connection can close before
	        // parsing starts.
	        conn.disconnect();
	        
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser xpp = factory.newPullParser();
	        xpp.setInput(new StringReader(resultString));
	        int eventType = xpp.getEventType();
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) 
	        {
	             switch(eventType)
	             {
	             	case XmlPullParser.START_DOCUMENT:
	             		break;
	             		
	             	case XmlPullParser.START_TAG:
	             		
	             		String startTag = xpp.getName();
	             		
	             		// Each item start tag begins a new ProfStudentInfo. Student fields are
	             		// kept only while one is open.
	             		if(startTag.compareTo("item") == 0)
	             		{
	             			mResult = new ProfStudentInfo();
	             		}
	             		//출석, 지각, 결석, 총 횟수 저장하기
	             		else if(startTag.compareTo("attendanceCnt") == 0)
	             		{
	             			// The count tags are checked before the item fields, so they go to
	             			// mStuInfo wherever they appear, even inside an item. A repeated count
	             			// overwrites the earlier one.
	             			mStuInfo.setAttendanceCnt(xpp.nextText());
	             		}
	             		else if(startTag.compareTo("lateCnt") == 0)
	             		{
	             			mStuInfo.setLateCnt(xpp.nextText());
	             		}
	             		else if(startTag.compareTo("absenceCnt") == 0)
	             		{
	             			mStuInfo.setAbsenceCnt(xpp.nextText());
	             		}
	             		else if(startTag.compareTo("totalCnt") == 0)
	             		{
	             			mStuInfo.setTotalCnt(xpp.nextText());
	             		}
	             		else if(mResult != null)
	             		{
		             		//이제 값을 가져오기 위한 곳
		             		if(startTag.compareTo("photo_url") == 0)
		             		{
		         				// Tags outside an item, or with other names, are skipped.
		         				mResult.setPHOTO_URL(xpp.nextText());
		         			}
		             		else if(startTag.compareTo("student_id") == 0)
		         			{
		         				mResult.setSTUDEMT_ID(xpp.nextText());
		         			}
		             		else if(startTag.compareTo("student_name") == 0)
		         			{
		         				mResult.setSTUDEMT_NAME(xpp.nextText()); 
		         			}
		             		else if(startTag.compareTo("absence_gb") == 0)
		         			{
		         				mResult.setABSENCE_GB(xpp.nextText());
		         			}
	             		}
	 
	                    break;
	                    
	             	case XmlPullParser.TEXT:
	             		break;
	                 case XmlPullParser.END_TAG:
	                	 
	                	 String endTag = xpp.getName();
	                	 // The finished student is handed to mStuInfo and mResult is cleared, so
	                	 // fields after this item are ignored until the next item starts.
	                	 if(endTag.compareTo("item") == 0)
	                	 {
	                		 mStuInfo.setmStudentInfo(mResult);
	                		 mResult = null;
	                	 }
	                	                	 
	                     break;
	             }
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
        { Log.i("MIN", "000 : " + e.toString()); return null;}
              
		return mStuInfo;
	}
}
