/*
 * Asks the server to move a student to another seat in a class session and reads the server's
 * verdict into a ResultInfo. The constructor fixes the form body. start() writes that body to
 * Util.URL_BASE plus applySeatChange.do and collects the reply as one string. It then disconnects
 * and walks the string with a pull parser for result_code and result_msg. Each start() returns a
 * new ResultInfo, or null after a URL, timeout, I/O or XML error, so callers must test for null
 * first.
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

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sends STUDENT_ID, SEAT_NO and SEQ_ID to applySeatChange.do, which moves the student to the seat
 * picked on the map, and reads back result_code and result_msg.
 */
public class GetXml_SeatChange {
    
    private String resultString = "";
    /**
     * Replaced by a new object at the top of every start() call, so a result already returned is
     * not changed by a later call.
     */
    private ResultInfo mResult = null;
    private StringBuffer sb = new StringBuffer();
    
    public GetXml_SeatChange(String STUDENT_ID, String SEAT_NO, String SEQ_ID) {
        
        sb.append("STUDENT_ID").append("=").append(STUDENT_ID).append("&");
        sb.append("SEAT_NO").append("=").append(SEAT_NO).append("&");
        // Pairs go out in this order, verbatim and unencoded: student "20", seat "A3" and session
        // "9" give STUDENT_ID=20&SEAT_NO=A3&SEQ_ID=9.
        sb.append("SEQ_ID").append("=").append(SEQ_ID);
        
        Log.i("MIN", "sb : "+sb.toString());
        
    }
    
    public ResultInfo start() {
        
        mResult = new ResultInfo();

        URL url;
        HttpURLConnection con;
        PrintWriter pw;

        try {
            
            url = new URL(Util.URL_BASE+"applySeatChange.do");
            
            // 서버 설정 
            con = (HttpURLConnection) url.openConnection();
            
            // setDefaultUseCaches sets the default for connections opened later in the process as
            // well, not only this one.
            con.setDefaultUseCaches(false);
            
            con.setDoInput(true);
            con.setDoOutput(true);
            
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            
            // 전송 방식 설정
            con.setRequestMethod("GET");
            // 전송 형식 설정
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // 데이터 보냄
            pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "utf-8"));
            pw.write(sb.toString());
            // Flushing pushes the buffered body into the connection before the response is
            // requested.
            pw.flush();
            
            // 응답 수신
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            
            // Shadows the field sb; the request body stays untouched in the field.
            StringBuilder sb = new StringBuilder();
            String temp = "";
            while((temp = br.readLine()) != null){
                sb.append(temp);
            }
            
            resultString = sb.toString();
            
            Log.i("StoreInfo", "resultString : "+resultString);
            
            // The reply is fully held in resultString by now, so the connection can close before
            // parsing.
            con.disconnect();
            
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name, so a prefixed tag such as
            // x:result_code still matches.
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
                    if (startTag.compareTo("result_code") == 0) {
                        // nextText leaves the parser on the element's end tag, so the following
                        // next() moves past it; a repeated tag overwrites the earlier value.
                        mResult.setResult(xpp.nextText());
                    } else if (startTag.compareTo("result_msg") == 0) {
                        mResult.setResultMsg(xpp.nextText());
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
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
            return null;
        } catch (XmlPullParserException e) {
            Log.i("MIN", "2222");
            return null;
        } catch (SocketTimeoutException e) {
            // Caught before IOException, its superclass; connect and read timeouts both land here.
            Log.i("MIN", "3");
            return null;
        } catch (IOException e) {
            // 통신 중 입출력 오류가 난 경우
            Log.i("MIN", "000 : "+e.toString());
            // Other I/O failures end here, including an HTTP error status, for which
            // getInputStream throws.
            return null;
        } 
        
        return mResult;
    }
    
}
