/*
 * Fetches the code entries of one code group from the server and turns them into LostFoundInfo
 * objects. The constructor builds the form body once. start() POSTs that body, reads the whole
 * reply into resultString, and walks it with a pull parser, filling one LostFoundInfo for each
 * closing item element. start() can be called again and resends the same body.
 */
package mmm.slpck.kdi.board.xml;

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

import mmm.slpck.kdi.board.clss.BoardInfo;
import mmm.slpck.kdi.board.clss.LostFoundInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXmlCategory {
    private String resultString = "";

    private LostFoundInfo mResult = null;
    private ArrayList<BoardInfo> mBoardList = null;
    
    private String mType = "";

    private int count = 0;

    private StringBuffer sb = null;

    /**
     * The body holds a single pair: codeGb "A1" gives "codeGb=A1", with the value appended as
     * given.
     */
    public GetXmlCategory(String codeGb) {
        sb = new StringBuffer();
        sb.append("codeGb").append("=").append(codeGb);
        
        Log.i("MyTag", "param: " + sb.toString());

    }

    public ArrayList<LostFoundInfo> start () {

        mResult = new LostFoundInfo();
        ArrayList<LostFoundInfo> mTemp = new ArrayList<LostFoundInfo>();
        try {
        	//URL 설정
            URL url = new URL(Util.URL_BASE+Util.CODELIST);
            Log.i("MyTag", "URL: "+url);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);       
            // Enabling output lets getOutputStream() carry the form body, and the same connection
            // then returns the reply.
            conn.setDoOutput(true);    
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");   
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //데이터 쓰기
            OutputStream os = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
            PrintWriter writer = new PrintWriter(osw);

            writer.write(sb.toString());
            // The flush pushes the buffered body through the writer chain before the reply is
            // requested; otherwise it could still sit in the PrintWriter buffer.
            writer.flush();

            //response 받아오기 
            conn.getInputStream(); 
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            StringBuilder builder = new StringBuilder();
            String tmp_line;
            // readLine drops line terminators, so the lines are joined with no separator, and text
            // split over two lines arrives run together.
            while(true){                
                 tmp_line = reader.readLine();
                 if(tmp_line == null) break;
                 builder.append(tmp_line);
            }
            resultString = builder.toString();
        
            Log.i("StoreInfo", "resultString : " + resultString);
            conn.disconnect();
            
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
                    String name = xpp.getName();
                	// nextText() reads the element's text and leaves the parser on that element's
                	// END_TAG, which the next() at the bottom of the loop steps over. Field end
                	// tags therefore never reach the END_TAG case.
                	if (name.compareTo("strCodeGb") == 0) {
						mResult.setCode_gb(xpp.nextText());
					}else if (name.compareTo("strCodeGbNm") == 0) {
                        mResult.setCode_gb_name(xpp.nextText());
					}else if (name.compareTo("strCode") == 0) {
					    mResult.setCode(xpp.nextText());
                    }else if (name.compareTo("strCodeNm") == 0) {
                        mResult.setCode_name(xpp.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Only a closing item tag finishes a record. For example,
                    // <item><strCode>A</strCode></item><item><strCode>B</strCode></item> yields
                    // two entries, with codes A and B. Fields seen after the last item end stay in
                    // mResult and are not returned.
                    if (xpp.getName().compareTo("item") == 0) {
                        mTemp.add(mResult);
                        mResult = new LostFoundInfo();
                    }
                    break;
                }

                eventType = xpp.next();
               
            }

            return mTemp;

        } catch (MalformedURLException e) {
            Log.i("MIN", "1111");
            return null;
        } catch (XmlPullParserException e) {
            Log.i("MIN", "2222");
            return null;
        } catch (SocketTimeoutException e) {
            Log.i("MIN", "3");
            return null;
        } catch (IOException e) {
            Log.i("MIN", "000");
            return null;
        }

    }

}
