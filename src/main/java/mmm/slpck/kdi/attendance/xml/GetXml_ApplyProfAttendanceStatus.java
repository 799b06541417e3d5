/*
 * Fetches, for one course section, a list of students with their absence counts from
 * applyProfAttendanceStatus.do. The constructor builds five form parameters, with no student id,
 * in sb. start() sends them, reads the whole reply and turns each item element into an
 * ApplyProfAttendanceStatus carrying student_id, student_name and absence_cnt. An item-less reply
 * gives an empty list, and a URL, I/O, timeout or parse failure gives null.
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

import mmm.slpck.kdi.attendance.clss.ApplyProfAttendanceStatus;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ApplyProfAttendanceStatus {
    
    private String resultString = "";
    /**
     * Record being filled while parsing; it is swapped for a new one after each </item>, so the
     * object left after the loop is never returned.
     */
    private ApplyProfAttendanceStatus mResult = null;
    /**
     * Request body, fixed once by the constructor.
     */
    private StringBuffer sb = new StringBuffer();
    
    public GetXml_ApplyProfAttendanceStatus(String AC_YEAR, String AC_TERM, String DEGREE, String SECTION, String COURSE_CODE) {
        
        // SECTION is appended before DEGREE even though the constructor takes DEGREE first. The
        // body is therefore AC_YEAR=2015&AC_TERM=1&SECTION=…&DEGREE=…&COURSE_CODE=…, and each
        // value still goes under its own name.
        sb.append("AC_YEAR").append("=").append(AC_YEAR).append("&");
        sb.append("AC_TERM").append("=").append(AC_TERM).append("&");
        sb.append("SECTION").append("=").append(SECTION).append("&");
        sb.append("DEGREE").append("=").append(DEGREE).append("&");
        sb.append("COURSE_CODE").append("=").append(COURSE_CODE);
        
        Log.i("MIN", "sb : "+sb.toString());
        
    }
    
    public ArrayList<ApplyProfAttendanceStatus> start() {
        
        // The list is created before any network work, so a reply with no item still returns an
        // empty, non-null list.
        ArrayList<ApplyProfAttendanceStatus> arrayList = new ArrayList<ApplyProfAttendanceStatus>();
        
        mResult = new ApplyProfAttendanceStatus();
        
        URL url;
        HttpURLConnection con;
        PrintWriter pw;
        
        try {
            
            url = new URL(Util.URL_BASE+"applyProfAttendanceStatus.do");
            
            // 서버 설정 
            con = (HttpURLConnection) url.openConnection();
            
            con.setDefaultUseCaches(false);
            
            con.setDoInput(true);
            con.setDoOutput(true);
            
            con.setConnectTimeout(5000);
            // The connect and each read may block up to 5000 ms.
            con.setReadTimeout(5000);
            
            // 전송 방식 설정
            con.setRequestMethod("GET");
            // 전송 형식 설정
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // 데이터 보냄
            pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "utf-8"));
            pw.write(sb.toString());
            // The body must be flushed before getInputStream is called so the server receives the
            // parameters.
            pw.flush();
            
            // 응답 수신
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            
            // Shadows the field sb for the rest of the method.
            StringBuilder sb = new StringBuilder();
            String temp = "";
            // Reply lines are joined with no separator, since readLine strips line endings.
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
                    // Each value is set as text on the current record. A student_id seen twice
                    // before </item> calls the setter again with the later text.
                    if (startTag.compareTo("student_id") == 0) {
                        mResult.setStudent_id(xpp.nextText());
                    } else if (startTag.compareTo("student_name") == 0) {
                        mResult.setStudent_name(xpp.nextText());
                    } else if (startTag.compareTo("absence_cnt") == 0) {
                        mResult.setAbsence_cnt(xpp.nextText());
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    String endTag = xpp.getName();
                    // Closing an item appends the current record and starts a new one. Three items
                    // give three entries in reply order, and fields after the last </item> are
                    // discarded.
                    if (endTag.compareTo("item") == 0) {
                        arrayList.add(mResult);
                        mResult = new ApplyProfAttendanceStatus();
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
            // Every failure returns null rather than a partial list. The ordering of the catch
            // clauses, with subclasses before IOException, is required.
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
        
        // One entry per </item>, in document order.
        return arrayList;
        
    }
    
}
