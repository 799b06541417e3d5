/*
 * Posts a user ID, a tag ID and a tag value to the tagInfo.do service under Util.URL_BASE and
 * reads the XML reply into a TagInfo. The constructor builds the form body in sb. start sends it,
 * keeps the reply text in resultString, and maps the tagInfo, result_code and result_msg elements
 * onto the result. The reader it opens is closed in the finally block whether parsing succeeds or
 * fails.
 */
package mmm.slpck.kdi.materials.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import mmm.slpck.kdi.materials.clss.TagInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_TagSecure
{
	
	private String resultString;
	private PrintWriter pw;
	private BufferedReader bf;
	private InputStream is;
	private StringBuffer sb;
	private String tagID;
	private String byteVal;
	
	public GetXml_TagSecure(String userID, String tagID, String tagVal) {
		
		resultString = "";
	    pw = null;
	    bf = null;
		is = null;
		// The body has the form userID=..&tagID=..&tagInfo=.., with every value appended as given,
		// without URL encoding.
		sb = new StringBuffer();
	    
	    sb.append("userID").append("=").append(userID).append("&");
	    sb.append("tagID").append("=").append(tagID).append("&");
	    sb.append("tagInfo").append("=").append(tagVal);
	    
	    Log.i("MIN", "sb : " + sb.toString());
	}
	
	/**
	 * An XML parse error, a timeout or any other IOException, including a malformed URL, returns
	 * null.
	 */
	public TagInfo start() {
		// Created before the request, but returned only when the reply was read and parsed without
		// an exception.
		TagInfo taginfo = new TagInfo();
		
		try {
			URL url = new URL(Util.URL_BASE + "tagInfo.do");
			
			Log.i("MyTag", "URL: " + url);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(),"utf-8"));
			pw.write(sb.toString());
			pw.flush();
			is = conn.getInputStream();
			bf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder _builder = new StringBuilder();
			String line;
			// Lines are joined with no separator, since readLine drops the line endings.
			while ((line = bf.readLine()) != null) {
				_builder.append(line);
			}
			resultString = _builder.toString();
			Log.i("MyTag", "result: " + resultString);

			conn.disconnect();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput( new StringReader (resultString) );
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						
						String name = xpp.getName();
						// Only these three element names are read. Other elements are ignored, and
						// when one of these is missing from the reply its setter is never called.
						if (name.compareTo("tagInfo") == 0) {
							taginfo.setTagSecure(xpp.nextText());
						} else if (name.compareTo("result_code") == 0) {
							taginfo.setErrorCode(xpp.nextText());
						} else if (name.compareTo("result_msg") == 0) {
							taginfo.setErrorMessage(xpp.nextText());
						}
						break;
				}
				eventType = xpp.next();
			}
		}
		catch(XmlPullParserException e)
		{
			return null;
		}
		catch(SocketTimeoutException e) {
			return null;
		}
		catch(IOException e)
		{
			System.out.println("예외 발생");
			return null;
		}
		finally
		{
			// This also runs on the null-return paths. bf is still null if the failure came before
			// any reader was made, so the check avoids a NullPointerException.
			try {
				if (bf != null) bf.close();
			} catch(IOException e) {
				System.out.println("예외 발생");
			}
		}
		
		return taginfo;
	}
}
