/*
 * Fetches the loan list for one user id from the library server and returns it as LoanBookInfo
 * objects, one per record element in the XML reply. The constructor builds the POST body; start()
 * posts it to Util.LIB_BASE, reads the reply, fills mResult from matching tags and appends it to
 * the list at each record end tag. Any URL, network or XML failure returns null.
 */
package mmm.slpck.kdi.materials.xml;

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

import mmm.slpck.kdi.materials.clss.LoanBookInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_LoanBookList {
	@SuppressWarnings("unused")
	private String resultString = "";
	private LoanBookInfo mResult = null;
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * The body carries only class, method and vuserid, e.g. vuserid "u1" gives
	 * class=NexlisLasLoanApi&method=loanBookList&vuserid=u1.
	 */
	public GetXml_LoanBookList(String vuserid){
		sb.append("class").append("=").append("NexlisLasLoanApi").append("&");
		sb.append("method").append("=").append("loanBookList").append("&");
		sb.append("vuserid").append("=").append(vuserid);
		Log.i("SH", sb.toString());
	}
	
	public ArrayList<LoanBookInfo> start() {

		ArrayList<LoanBookInfo> lList = new ArrayList<LoanBookInfo>();
		mResult = new LoanBookInfo();

		try {
			URL url = new URL(Util.LIB_BASE);
			
			HttpURLConnection urlConn = null;
			urlConn = (HttpURLConnection) url.openConnection();

			urlConn.setDefaultUseCaches(false);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);

			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(5000);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// Request body
			OutputStream opstrm = urlConn.getOutputStream();
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(opstrm, "utf-8");
			PrintWriter writer = new PrintWriter(outputStreamWriter);

			// Written and flushed before getInputStream(), which sends the request and waits for
			// the reply.
			writer.write(sb.toString());
			writer.flush();

			// Response body
			urlConn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "utf-8"));

			StringBuilder builder = new StringBuilder();
			String line = null;
			// Line breaks are dropped when the reply lines are joined.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			resultString = builder.toString();
			Log.i("StoreInfo", "resultString : " + resultString);

			// Connection close
			urlConn.disconnect();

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
					String NodeName = xpp.getName();

					// Exact, case-sensitive tag match; the error tags are lowercase while the book
					// fields are uppercase.
					if (NodeName.compareTo("ACCESSION_NO") == 0) {

						String accNo = xpp.nextText();
						
						// First character plus the last five, so "ABC0012345" becomes "A12345".
						// Fewer than five characters are kept as they are.
						if (accNo.length() >= 5)
							accNo = accNo.substring(0, 1)+accNo.substring(accNo.length()-5, accNo.length());
						

						mResult.setACCESSION_NO(accNo);
					} else if (NodeName.compareTo("AUTHOR") == 0) {
						mResult.setAUTHOR(xpp.nextText());
					} else if (NodeName.compareTo("LOAN_DATE") == 0) {
						mResult.setLOAN_DATE(xpp.nextText());
					} else if (NodeName.compareTo("PUBLISHER") == 0) {
						mResult.setPUBLISHER(xpp.nextText());
					} else if (NodeName.compareTo("RETURN_PLAN_DATE") == 0) {
						mResult.setRETURN_PLAN_DATE(xpp.nextText());
					} else if (NodeName.compareTo("TITLE") == 0) {
						mResult.setTITLE(xpp.nextText());
					}else if (NodeName.compareTo("error_code") == 0) {
						mResult.setErrorCode(xpp.nextText());
					}else if (NodeName.compareTo("message") == 0) {
						mResult.setErrorMessage(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					String nodeName2 = xpp.getName();

					// Each record end commits the current entry and starts a new one, so fields of
					// consecutive records never mix.
					if (nodeName2.compareTo("record") == 0) {
						if (lList != null) {

							lList.add(mResult);
							mResult = new LoanBookInfo();
						}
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
		return lList;
	}
}
