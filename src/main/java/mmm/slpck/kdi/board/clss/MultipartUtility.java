/*
 * Builds a multipart/form-data POST by hand over one HttpURLConnection. The constructor opens the
 * connection and its body stream, each addFilePart call writes one file part, and getResponse
 * writes the closing boundary, reads the reply and parses the result fields. Calls must follow
 * that order, and getResponse can run only once because it closes the writer and with it the body
 * stream.
 */
package mmm.slpck.kdi.board.clss;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import mmm.slpck.kdi.util.clss.ResultInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Posts files as multipart/form-data and reads the XML reply (resultCd/resultMsg or
 * result_code/result_msg) into a ResultInfo.
 */
public class MultipartUtility {

	/**
	 * Multipart framing requires CRLF line ends, not a bare \n.
	 */
	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private final String charset;
	private HttpURLConnection httpConn;
	private OutputStream outputStream;
	private PrintWriter writer;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		// The boundary separates parts, so it must not appear inside any uploaded file's bytes.
		boundary = "===" + System.currentTimeMillis() + "===";

		URL url = new URL(requestURL);
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setConnectTimeout(5000);
		httpConn.setReadTimeout(5000);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Asking for the body stream connects here, so the constructor can throw IOException on
		// network failure.
		outputStream = httpConn.getOutputStream();
		// Autoflush fires only on println, printf and format, not append, which is why every
		// header block below is flushed by hand.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--").append(boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
				.append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
		writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
		writer.append(LINE_FEED);
		// Header text sits in the writer's buffers, and flushing before the raw bytes go to
		// outputStream keeps the headers ahead of the file data.
		writer.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		inputStream.close();

		// The CRLF ends this part's data before the next boundary line.
		writer.append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Ends the body and reads the reply. A status other than 200 throws IOException.
	 */
	public ResultInfo getResponse() throws IOException {
		writer.append("--").append(boundary).append("--").append(LINE_FEED);
		writer.close();

		// Waiting for the status here is what completes the request with the finished body.
		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("Server returned non-OK status: " + status);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		reader.close();
		httpConn.disconnect();
		Log.i("MyTag", "response: " + builder);

		ResultInfo result = new ResultInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(builder.toString()));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					// Both tag spellings map to the same field, and a later tag overwrites an
					// earlier one.
					if (name.equals("resultCd") || name.equals("result_code")) {
						result.setResult(xpp.nextText());
					} else if (name.equals("resultMsg") || name.equals("result_msg")) {
						result.setResultMsg(xpp.nextText());
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			// Wrapping leaves callers with a single checked exception type.
			throw new IOException(e);
		}
		return result;
	}
}
