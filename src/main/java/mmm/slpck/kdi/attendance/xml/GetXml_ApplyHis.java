/*
 * Fetches a student's attendance records for one course from applyMyHistory.do and returns each
 * item element of the XML reply as an ApplyHisInfo in a list. The constructor fixes the six form
 * parameters in sb. start() writes them as the request body, reads the whole reply and walks it
 * with an XmlPullParser. It fills the current record from absence_gb, course_name and class_date
 * and closes that record at each </item>. A reply without items gives an empty list, while any
 * URL, I/O, timeout or parse failure gives null, so callers must tell the two apart.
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
import java.util.ArrayList;

import mmm.slpck.kdi.attendance.clss.ApplyHisInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ApplyHis {
    
    private String resultString = "";
    /**
     * Record being filled during parsing. It is replaced after each </item>, so after the loop it
     * holds a fresh object that is never added to the list.
     */
    private ApplyHisInfo mResult = null;
    /**
     * Request body, set once by the constructor and resent unchanged on every start() call.
     */
    private StringBuffer sb = new StringBuffer();
    
    public GetXml_ApplyHis(String STUDENT_ID, String AC_YEAR, String AC_TERM, String DEGREE, String SECTION, String COURSE_CODE) {
        
        // Six pairs joined by five ampersands, e.g.
        // STUDENT_ID=20150001&AC_YEAR=2015&AC_TERM=1&DEGREE=…&SECTION=…&COURSE_CODE=…. Values are
        // appended as given, and a null argument becomes the text null.
        sb.append("STUDENT_ID").append("=").append(STUDENT_ID).append("&");
        sb.append("AC_YEAR").append("=").append(AC_YEAR).append("&");
        sb.append("AC_TERM").append("=").append(AC_TERM).append("&");
        sb.append("DEGREE").append("=").append(DEGREE).append("&");
        sb.append("SECTION").append("=").append(SECTION).append("&");
        sb.append("COURSE_CODE").append("=").append(COURSE_CODE);
        
        Log.i("MIN", "sb : "+sb.toString());
        
    }
    
    public  ArrayList<ApplyHisInfo> start() {
        
        // A new list per call, returned even when the reply contains no item.
        ArrayList<ApplyHisInfo> arrayList = new ArrayList<ApplyHisInfo>();
        
        mResult = new ApplyHisInfo();
        
        URL url;
        HttpURLConnection con;
        PrintWriter pw;
        
        try {
            
            url = new URL(Util.URL_BASE+"applyMyHistory.do");
            
            // 서버 설정 
            con = (HttpURLConnection) url.openConnection();
            
            con.setDefaultUseCaches(false);
            
            con.setDoInput(true);
            con.setDoOutput(true);
            
            // The connect and each blocking read may wait up to 5000 ms before
            // SocketTimeoutException is thrown.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            
            
            // 전송 방식 설정
            con.setRequestMethod("GET");
            // 전송 형식 설정
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // 데이터 보냄
            pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "utf-8"));
            pw.write(sb.toString());
            // Sends the buffered parameter text before the reply stream is opened.
            pw.flush();
            
            // 응답 수신
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            
            // Shadows the field sb; from here sb is the reply buffer.
            StringBuilder sb = new StringBuilder();
            String temp = "";
            // Line terminators are dropped, so reply lines are concatenated with nothing between
            // them.
            while((temp = br.readLine()) != null){
                sb.append(temp);
            }
            
            resultString = sb.toString();
            
            Log.i("StoreInfo", "resultString : "+resultString);
            
            con.disconnect();
            
            
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            
            xpp.setInput(new StringReader(resultString));
            
            int eventType = xpp.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                
                case XmlPullParser.START_DOCUMENT:
                    break;
                    
                case XmlPullParser.START_TAG:
                    String startTag = xpp.getName();
                    // Fields go into whichever record is current, so a tag appearing before the
                    // first item still lands in the first record. nextText leaves the parser on
                    // the element's end tag, which the next() below skips.
                    if (startTag.compareTo("absence_gb") == 0) {
                        mResult.setABSENCE_GB(xpp.nextText());
                    } else if (startTag.compareTo("course_name") == 0) {
                        mResult.setCOUSRE_NAME(xpp.nextText());
                    } else if (startTag.compareTo("class_date") == 0) {
                        mResult.setCLASS_DATE(xpp.nextText());
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    String endTag = xpp.getName();
                    // Only </item> closes a record. A reply with two items gives a list of two in
                    // reply order, and fields after the last </item> are never added.
                    if (endTag.compareTo("item") == 0) {
                        arrayList.add(mResult);
                        mResult = new ApplyHisInfo();
                    }
                    break;
                    
                case XmlPullParser.END_DOCUMENT:
                    break;
                }
                eventType = xpp.next();
            }
            
        } catch (MalformedURLException e) {
            // URL 정보에 문제가 있을 때
            Log.i("MIN", "1111");
            // Every failure returns null instead of a partial list. The MalformedURLException and
            // SocketTimeoutException clauses must precede the IOException clause, since both are
            // IOException subclasses.
            return null;
        } catch (XmlPullParserException e) {
            Log.i("MIN", "2222");
            return null;
        } catch (SocketTimeoutException e) {
            Log.i("MIN", "3");
            return null;
        } catch (IOException e) {
            // 통신 중 입출력 오류가 난 경우
            Log.i("MIN", "000 : "+e.toString());
            return null;
        } 
        
        // Holds one record per </item> seen, in document order.
        return arrayList;
    }
    
}
