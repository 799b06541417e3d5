/*
 * Fetches a student's attendance summary and per-class records for one course from
 * applyMyHistory.do and gathers them into one ApplyMyHistoryInfo. The constructor fixes six form
 * parameters in sb, and start() writes them, reads the reply and parses it with an XmlPullParser.
 * The count tags attendanceCnt, lateCnt, excusedCnt, absenceCnt and totalCnt go straight onto the
 * result. Each item element builds a MyHistoryInfo that is handed to the result at its </item>.
 * Failures of any kind return null.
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

import mmm.slpck.kdi.attendance.clss.ApplyMyHistoryInfo;
import mmm.slpck.kdi.attendance.clss.MyHistoryInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_ApplyMyHistory {
    
    private String resultString = "";
    /**
     * Summary object, replaced at the start of every start() call.
     */
    private ApplyMyHistoryInfo mResult = null;
    /**
     * Request body set by the constructor and reused unchanged by every start() call.
     */
    private StringBuffer sb = new StringBuffer();
    
    public GetXml_ApplyMyHistory(String STUDENT_ID, String AC_YEAR, String AC_TERM, String DEGREE, String SECTION, String COURSE_CODE) {
        
        // Same six names as GetXml_ApplyHis and in the same order, for the same endpoint. For
        // example STUDENT_ID=20150001&AC_YEAR=2015&AC_TERM=1&DEGREE=…&SECTION=…&COURSE_CODE=….
        sb.append("STUDENT_ID").append("=").append(STUDENT_ID).append("&");
        sb.append("AC_YEAR").append("=").append(AC_YEAR).append("&");
        sb.append("AC_TERM").append("=").append(AC_TERM).append("&");
        sb.append("DEGREE").append("=").append(DEGREE).append("&");
        sb.append("SECTION").append("=").append(SECTION).append("&");
        sb.append("COURSE_CODE").append("=").append(COURSE_CODE);
        
        Log.i("MIN", "sb : "+sb.toString());
        
    }
    
    public  ApplyMyHistoryInfo start() {
        
        mResult = new ApplyMyHistoryInfo();
        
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
            
            con.setConnectTimeout(5000);
            // Connect and each blocking read time out after 5000 ms.
            con.setReadTimeout(5000);
            
            // 전송 방식 설정
            con.setRequestMethod("GET");
            // 전송 형식 설정
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // 데이터 보냄
            pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "utf-8"));
            pw.write(sb.toString());
            // Pushes the body out before the reply stream is requested.
            pw.flush();
            
            // 응답 수신
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            
            // This builder shadows the field sb; it collects reply lines, not request parameters.
            StringBuilder sb = new StringBuilder();
            String temp = "";
            // readLine drops line terminators, so the lines are concatenated directly.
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
            // Holds the item being read. It is null outside items, created at <item> and cleared
            // at </item>.
            MyHistoryInfo mMyHistoryInfo = null;
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                
                case XmlPullParser.START_DOCUMENT:
                    break;
                    
                case XmlPullParser.START_TAG:
                    String startTag = xpp.getName();
                    // Count tags are matched wherever they occur in the reply, not only outside
                    // items. Each count is kept as the text returned by nextText, with no number
                    // parsing.
                    if (startTag.compareTo("attendanceCnt") == 0) {
                        mResult.setAttendanceCnt(xpp.nextText());
                    } else if (startTag.compareTo("lateCnt") == 0) {
                        mResult.setLateCnt(xpp.nextText());
                    } else if (startTag.compareTo("excusedCnt") == 0) {
                        mResult.setExcusedCnt(xpp.nextText());
                    } else if (startTag.compareTo("absenceCnt") == 0) {
                        mResult.setAbsenceCnt(xpp.nextText());
                    } else if (startTag.compareTo("totalCnt") == 0) {
                        mResult.setTotalCnt(xpp.nextText());
                    } else if (startTag.compareTo("item") == 0) {
                        mMyHistoryInfo = new MyHistoryInfo();
                    } else if (startTag.compareTo("course_name") == 0) {
                        mMyHistoryInfo.setCourse_Name(xpp.nextText());
                    } else if (startTag.compareTo("class_date") == 0) {
                        mMyHistoryInfo.setClass_Date(xpp.nextText());
                    } else if (startTag.compareTo("absence_gb") == 0) {
                        mMyHistoryInfo.setAbsence_Gb(xpp.nextText());
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    String endTag = xpp.getName();
                    // Each </item> passes the finished record to setMyHistory, then drops the
                    // local reference so the next <item> starts a new object. For two items,
                    // setMyHistory is called twice in reply order.
                    if (endTag.compareTo("item") == 0) {
                        mResult.setMyHistory(mMyHistoryInfo);
                        mMyHistoryInfo = null;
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
            // Each failure returns null instead of a half-filled summary. The subclass catches
            // must stay above the IOException catch.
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
        
        // Holds every count and item seen before END_DOCUMENT.
        return mResult;
    }
    
}
