/*
 * Loads one board post together with its replies. The constructor builds the body from the post
 * number. start() POSTs it, reads the whole reply, and walks it with a pull parser, filling
 * mResult with the post fields and mReply with the fields of the current reply. Each closing
 * reply_list tag moves mReply into a shared list, and the closing root tag attaches that list to
 * mResult. Any URL, network, timeout or parse failure returns null.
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
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_BoardDetail {
    private String resultString = "";

    private BoardInfo mResult = null;
    private BoardInfo mReply = null;
    private ArrayList<BoardInfo> mBoardList = null;
    
    private String mType = "";

    private int count = 0;

    private StringBuffer sb = null;
    //BoardDetail
    public GetXml_BoardDetail(String no) {
        sb = new StringBuffer();
        // no "15" gives the body "no=15", with the value appended as given.
        sb.append("no").append("=").append(no);
        
        Log.i("SH", sb.toString());
    }

    public BoardInfo start () {

        mResult = new BoardInfo();
        // Both objects are fresh per call, so neither carries fields over from an earlier start().
        mReply = new BoardInfo();
        // Replies collect here in reply order; the list reaches mResult only when the root end tag
        // is seen.
        ArrayList<BoardInfo> mTemp = new ArrayList<BoardInfo>();
        try {
            //URL 설정
            URL url = new URL(Util.URL_BASE+Util.BoardDetail);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);       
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
            writer.flush();

            //response 받아오기 
            conn.getInputStream(); 
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            StringBuilder builder = new StringBuilder();
            String tmp_line;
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
                	// These post fields are matched at any depth, so a tag called content, title,
                	// createDate or name anywhere in the reply overwrites the post's value. Reply
                	// text is read only from re_name, re_content and photo_url.
                	if (name.compareTo("content") == 0) {
						mResult.setContent(xpp.nextText());
					}else if (name.compareTo("title") == 0) {
                        mResult.setTitle(xpp.nextText());
                    } else if (name.compareTo("createDate") == 0) {
                        mResult.setCreateDate(xpp.nextText());
                    } else if (name.compareTo("name") == 0) {
                        mResult.setName(xpp.nextText());
                    }
                    
                    // reply fields are nested at depth 4
                    if(xpp.getDepth() == 4 ) {
                    	if (name.compareTo("photo_url") == 0) {
                    		mReply.setUser_photoUrl(xpp.nextText());
                    	}else if (name.compareTo("re_name") == 0) {
                    		mReply.setName(xpp.nextText());
                    	}else if (name.compareTo("re_content") == 0) {
                    		mReply.setContent(xpp.nextText());
                    	}
                    }
                    
                    break;

                case XmlPullParser.END_TAG:
                    // Each closing reply_list ends one reply. Two reply_list elements give two
                    // BoardInfo entries, and one holding none of the three tags still adds an
                    // empty BoardInfo.
                    if (xpp.getName().compareTo("reply_list") == 0) {
                    	mTemp.add(mReply);
                    	mReply = new BoardInfo();
                	}else if((xpp.getName().compareTo("root") == 0)){
                		mResult.setBoardList(mTemp);
					}
                    break;
                }

                eventType = xpp.next();
               
            }
            
        } catch (MalformedURLException e) {
            Log.i("MIN", "1111");
            return null;
        } catch (XmlPullParserException e) {
            Log.i("MIN", "2222 : " + e.getMessage());
            return null;
        } catch (SocketTimeoutException e) {
            Log.i("MIN", "3");
            return null;
        } catch (IOException e) {
            Log.i("MIN", "000");
            return null;
        }

        // A reply with no recognised tags still returns a non-null BoardInfo, so null signals only
        // a failure.
        return mResult;

    }

}
