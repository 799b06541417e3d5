/*
 * Sends one multipart POST to Util.URL_BASE + Util.IMAGE_SEND carrying the image file and a fixed
 * user_id, then reads the XML reply into a ResultInfo. start does all of this synchronously and
 * blocks on the network, so callers run it off the main thread, as the upload task in
 * ImageUploadTest does. The result holds the text of the result_code and result_msg elements.
 * start returns null when the URL, the network or XML parsing fails.
 */
package mmm.slpck.kdi.Image.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import mmm.slpck.kdi.util.Util;
import mmm.slpck.kdi.util.clss.ResultInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_SendImage {
	
	private String resultString = "";
	private ResultInfo mResult = null;
	private String filePath;
	
	private String lineEnd = "\r\n";
	private String twohyphens = "--";
	private String boundary = "*****";
	private FileInputStream mFileInputStream = null;	
	
	private StringBuffer sb;
	
	public GetXml_SendImage (String filePPPPPath) {
			this.filePath = filePPPPPath;
			
			Log.i("MIN", "filePath : "+this.filePath);
	}
	
	public ResultInfo start() {
		mResult = new ResultInfo();
		try {		
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Util.URL_BASE + Util.IMAGE_SEND);		
			 
			MultipartEntity mpEntkity = new MultipartEntity();
			
				// A null or empty path leaves out the attachfile part, and only user_id is sent.
				if (filePath != null && !filePath.isEmpty()) {
					File file = new File(filePath);
    				
					ContentBody cbFile = new FileBody(file);
					mpEntkity.addPart("attachfile", cbFile);
				}
				

				//** String entity 추가 **//
				mpEntkity.addPart("user_id", new StringBody("min", Charset.forName("UTF-8")));	
    		

			
			httpPost.setEntity(mpEntkity);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			String resTemp = "";
			StringBuilder responseData = new StringBuilder();
			// The reply is read as UTF-8 line by line and joined without line breaks, so text that
			// spans several lines inside one element loses its breaks.
			BufferedReader bufreader = new BufferedReader(new InputStreamReader(resEntity.getContent(), "utf-8"));
			while ((resTemp = bufreader.readLine()) != null) {
				responseData.append(resTemp);
			}
			resultString = responseData.toString();				
			Log.i("StoreInfo", "resultString : "+resultString);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(resultString));
			
					int eventType = parser.getEventType();
		    		String nText = "";
		    		while (eventType != XmlPullParser.END_DOCUMENT) {
		    			switch(eventType){
		    				case XmlPullParser.START_DOCUMENT:
		    					break;
		    			
		    				case XmlPullParser.START_TAG:
		    					// nextText reads the element's text and leaves the parser on its
		    					// END_TAG, so the next() below moves past it. If a tag appears
		    					// more than once, the last value wins.
		    					nText = parser.getName();
		    					if (nText.compareTo("result_code") == 0) {
		    						mResult.setResult(parser.nextText());
		    					} else if (nText.compareTo("result_msg") == 0) {
		    						mResult.setResultMsg(parser.nextText());
		    					} 
		    					break;

		    				case XmlPullParser.TEXT:
		    					break;
		    				
		    				case XmlPullParser.END_TAG:
		    					nText = parser.getName();
	    						break;
		    			}
		    			eventType = parser.next();
		    		}
		    		
		} catch (MalformedURLException e1) { Log.i("MIN", "1111"); return null;
		} catch (XmlPullParserException e2) { Log.i("MIN", "2222"); return null;
		} catch (SocketTimeoutException e3) { Log.i("MIN", "3"); return null;
		} catch (IOException e4) { Log.i("MIN", "000"); Log.i("MIN", e4.toString()); return null;}
		
		return mResult;
	}
}
