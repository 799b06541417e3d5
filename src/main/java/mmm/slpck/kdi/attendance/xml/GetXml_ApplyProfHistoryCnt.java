/*
 * Fetches one student's attendance counts for a course from applyProfHistoryCnt.do into an
 * ApplyProfHistoryInfo. The constructor builds six form parameters in sb. start() writes them as
 * the body, reads the whole reply and copies attendanceCnt, lateCnt, absenceCnt, excusedCnt and
 * totalCnt into the result as text. End tags are ignored. Any URL, I/O, timeout or parse failure
 * returns null.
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

import mmm.slpck.kdi.attendance.clss.ApplyProfHistoryInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ApplyProfHistoryCnt {
    
    private String resultString = "";
    /**
     * Result object, recreated on every start() call so earlier counts never carry over.
     */
    private ApplyProfHistoryInfo mResult = null;
    /**
     * Request body, built once and reused by every start() call.
     */
    private StringBuffer sb = new StringBuffer();
    
    /**
     * The parameter order here is SECTION then DEGREE, the reverse of GetXml_ApplyMyHistory.
     * Swapped arguments would send each value under the other's name.
     */
    public GetXml_ApplyProfHistoryCnt(String STUDENT_ID, String AC_YEAR, String AC_TERM, String SECTION, String DEGREE, String COURSE_CODE) {
        
        // Example body:
        // STUDENT_ID=20150001&AC_YEAR=2015&AC_TERM=1&SECTION=…&DEGREE=…&COURSE_CODE=…. Values are
        // appended as given, and a null becomes the text null.
        sb.append("STUDENT_ID").append("=").append(STUDENT_ID).append("&");
        sb.append("AC_YEAR").append("=").append(AC_YEAR).append("&");
        sb.append("AC_TERM").append("=").append(AC_TERM).append("&");
        sb.append("SECTION").append("=").append(SECTION).append("&");
        sb.append("DEGREE").append("=").append(DEGREE).append("&");
        sb.append("COURSE_CODE").append("=").append(COURSE_CODE);
        
        Log.i("MIN", "sb : "+sb.toString());
        
    }
    
    public ApplyProfHistoryInfo start() {
        
        mResult = new ApplyProfHistoryInfo();
        
        URL url;
        HttpURLConnection con;
        PrintWriter pw;
        
        try {
            
            url = new URL(Util.URL_BASE+"applyProfHistoryCnt.do");
            
            // 서버 설정 
            con = (HttpURLConnection) url.openConnection();
            
            con.setDefaultUseCaches(false);
            
            con.setDoInput(true);
            con.setDoOutput(true);
            
            con.setConnectTimeout(5000);
            // Each wait, connect or read, is capped at 5000 ms.
            con.setReadTimeout(5000);
            
            // 전송 방식 설정
            con.setRequestMethod("GET");
            // 전송 형식 설정
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // 데이터 보냄
            pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "utf-8"));
            pw.write(sb.toString());
            // The flush sends the body before the reply is requested.
            pw.flush();
            
            // 응답 수신
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            
            // Local builder that shadows the field sb and collects the reply lines.
            StringBuilder sb = new StringBuilder();
            String temp = "";
            // Line endings are dropped, so lines are concatenated directly.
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
                    // Each tag is matched anywhere in the document, with no item grouping. If a
                    // count appears twice, the later text is set last.
                    if (startTag.compareTo("attendanceCnt") == 0) {
                        mResult.setAttendanceCnt(xpp.nextText());
                    } else if (startTag.compareTo("lateCnt") == 0) {
                        mResult.setLateCnt(xpp.nextText());
                    } else if (startTag.compareTo("absenceCnt") == 0) {
                        mResult.setAbsenceCnt(xpp.nextText());
                    } else if (startTag.compareTo("excusedCnt") == 0) {
                        // excusedCnt is stored through setExcutedCnt, so the XML name and the
                        // setter name differ.
                        mResult.setExcutedCnt(xpp.nextText());
                    } else if (startTag.compareTo("totalCnt") == 0) {
                        mResult.setTotalCnt(xpp.nextText());
                    } 
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    // No end tag affects the result.
                    xpp.getName();
                    
                    break;
                    
                case XmlPullParser.END_DOCUMENT:
                    break;
                }
                eventType = xpp.next();
            }
            
        } catch (MalformedURLException e) {
            // URL 정보에 문제가 있을 때
            Log.i("MIN", "1111");
            // A failure returns null rather than a partial result. The MalformedURLException and
            // SocketTimeoutException clauses must stay above IOException.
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
        
        // Returned after END_DOCUMENT. Counts absent from the reply keep their initial values.
        return mResult;
    }
    
}
