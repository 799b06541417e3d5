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

import mmm.slpck.kdi.attendance.clss.StudentStatusInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches one student's status (absence code, seat, status) in the class session SEQ_ID and parses
 * the reply into a StudentStatusInfo.
 */
public class GetXml_ApplyStudentStatus
{
	//받아온 전체 XML파일을 문자열로 가져다가 담아둔다.
	private String resultString = "";
	
	//파싱한 결과를 담을 자료구조
	private StudentStatusInfo mResult = null;
	
	//보낼 변수들 설정하기
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * Builds "STUDENT_ID=<stuId>&SEQ_ID=<seqId>". The values are not URL-encoded, so an "&" or "="
	 * in either would break the pairs, and null is sent as "null".
	 */
	public GetXml_ApplyStudentStatus(String stuId, String seqId)
	{
		sb.append("STUDENT_ID").append("=").append(stuId).append("&");
		sb.append("SEQ_ID").append("=").append(seqId);
		
		Log.i("MIN", "sb : " + sb.toString());
	}
	
	/**
	 * Builds a fresh StudentStatusInfo on every call, or returns null on any URL, I/O, timeout or parse
	 * failure. Fields stay unset for tags the reply lacks.
	 */
	public StudentStatusInfo start()
	{
		mResult = new StudentStatusInfo();
		
		try
        {
	        URL url = new URL(Util.URL_BASE + "applyStudentStatus.do");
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
	            // readLine drops line breaks, so lines are joined with nothing between them.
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
	             		
	             		// The reply is read flat: tags are matched wherever they sit, with no item
	             		// or list scope. A tag that appears twice keeps its last value.
	             		if(startTag.compareTo("seat_no") == 0)
	         			{
	         				mResult.setSEAT_NO(xpp.nextText());
	         			}
	             		else if(startTag.compareTo("absence_cd") == 0)
	         			{
	         				mResult.setABSENCE_CD(xpp.nextText());
	         			}
	             		else if(startTag.compareTo("absence_gb") == 0)
	         			{
	         				mResult.setABSENCE_GB(xpp.nextText());
	         			}
	              		
	                    break;
	                    
	             	case XmlPullParser.TEXT:
	             		break;
	                 // Nothing is stored at end tags, because every value is taken when its start
	                 // tag is read.
	                 case XmlPullParser.END_TAG:
	                	 
	                	 xpp.getName();
	                	                	 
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
              
		return mResult;
	}
}
