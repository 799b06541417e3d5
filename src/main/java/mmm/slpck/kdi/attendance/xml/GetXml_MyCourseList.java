/*
 * Fetches a student's course lists from the applyMyCourseList.do endpoint and parses the reply
 * into a MyCourseInfo. The reply holds a today_list section, whose items become TodayMyCourseInfo
 * objects, and a term_list section, whose items become ApplyMyCourseInfo objects. Two holder
 * fields, mTodayResult and mResult, are non-null only while their section is open. Each closed
 * item is handed to the shared MyCourseInfo. start() returns null on any network or parse failure.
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

import mmm.slpck.kdi.attendance.clss.ApplyMyCourseInfo;
import mmm.slpck.kdi.attendance.clss.MyCourseInfo;
import mmm.slpck.kdi.attendance.clss.TodayMyCourseInfo;
import mmm.slpck.kdi.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetXml_MyCourseList {
	private String resultString = "";
	private ApplyMyCourseInfo mResult = null;
	private TodayMyCourseInfo mTodayResult = null;
	private MyCourseInfo mMyCourseInfo = null;

	private StringBuffer sb = new StringBuffer();

	/**
	 * The body is the single pair "STUDENT_ID=<student_id>".
	 */
	public GetXml_MyCourseList(String student_id) {
		sb.append("STUDENT_ID").append("=").append(student_id);

		Log.i("MIN", "sb : " + sb.toString());
	}

	/**
	 * Creates a new MyCourseInfo on each call. Both holders start null, so fields outside either
	 * section are ignored.
	 */
	public MyCourseInfo start() {
		mMyCourseInfo = new MyCourseInfo();
		String urlString = "";
		

		try {
			URL url = new URL(Util.URL_BASE + "applyMyCourseList.do");

			Log.i("MIN", "url : " + url.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			OutputStreamWriter os = new OutputStreamWriter(
					conn.getOutputStream(), "utf-8");
			PrintWriter pw = new PrintWriter(os);
			// This is the request-body field. The StringBuilder declared below hides it and
			// collects only the reply.
			pw.write(sb.toString());
			pw.flush();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));

			StringBuilder sb = new StringBuilder();

			while ((urlString = in.readLine()) != null) {
				sb.append(urlString);
			}
			resultString = sb.toString();

			Log.i("StoreInfo", "resultString : " + resultString);

			conn.disconnect();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(resultString));
			int eventType = xpp.getEventType();

			// today_list and term_list sections fill different item types; the
			// non-null holder marks which section is being read
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String stFlag = xpp.getName();

					// The item, today_list and term_list names are tested before the holders are
					// checked, so these structural tags never fall into the field branches.
					if (stFlag.compareTo("item") == 0) {
					} else if (stFlag.compareTo("today_list") == 0) {
						mTodayResult = new TodayMyCourseInfo();
					} else if (stFlag.compareTo("term_list") == 0) {
						mResult = new ApplyMyCourseInfo();
					} else if (mTodayResult != null) {
						if (stFlag.compareTo("seq_id") == 0) {
							mTodayResult.setSeq_id(xpp.nextText());
							
						} else if (stFlag.compareTo("room_name") == 0) {
							mTodayResult.setROOM_NAME(xpp.nextText());
						} else if (stFlag.compareTo("course_name") == 0) {
							mTodayResult.setCOUSRE_NAME(xpp.nextText());
						} else if (stFlag.compareTo("section") == 0) {
							mTodayResult.setSECTION(xpp.nextText());
						} else if (stFlag.compareTo("time_table") == 0) {
							mTodayResult.setTIMETABLE(xpp.nextText());
						} else if (stFlag.compareTo("prof_name") == 0) {
							mTodayResult.setPROF_NAME(xpp.nextText());
						}

					} else if (mResult != null) {
						if (stFlag.compareTo("ac_year") == 0) {
							mResult.setAC_YEAR(xpp.nextText());
						} else if (stFlag.compareTo("ac_term") == 0) {
							mResult.setAC_TERM(xpp.nextText());
						} else if (stFlag.compareTo("degree") == 0) {
							mResult.setDEGREE(xpp.nextText());
						} else if (stFlag.compareTo("course_code") == 0) {
							mResult.setCOURSE_CODE(xpp.nextText());
						} else if (stFlag.compareTo("course_name") == 0) {
							mResult.setCOUSRE_NAME(xpp.nextText());
						} else if (stFlag.compareTo("section") == 0) {
							mResult.setSECTION(xpp.nextText());
						} else if (stFlag.compareTo("prof_name") == 0) {
							mResult.setPROF_NAME(xpp.nextText());
						} else if (stFlag.compareTo("room_name") == 0) {
							mResult.setROOM_NAME(xpp.nextText());
						} else if (stFlag.compareTo("STUDENT_ID") == 0) {
							mResult.setSTUDENT_ID(xpp.nextText());
						} else if (stFlag.compareTo("absence_cnt") == 0) {
							mResult.setABSENCE_CNT(xpp.nextText());
						} else if (stFlag.compareTo("absence_total_cnt") == 0) {
							mResult.setABSENCE_TOTAL_CNT(xpp.nextText());
						} else if (stFlag.compareTo("time_table") == 0) {
							mResult.setTIME_TABLE(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String DocName = xpp.getName();
					// When an item closes, the term holder is checked first. For example, inside
					// today_list with mResult null, closing an item stores mTodayResult and
					// replaces it, so the next item fills a new object.
					if (DocName.compareTo("item") == 0) {
						if (mResult != null) {
							mMyCourseInfo.setApplyMyCourseInfo(mResult);
							mResult = new ApplyMyCourseInfo();
						} else if (mTodayResult != null) {
							mMyCourseInfo.setTodayMyCourseInfo(mTodayResult);
							mTodayResult = new TodayMyCourseInfo();
						}
					} else if (DocName.compareTo("today_list") == 0) {
						// Clearing the holder at the end of its section stops any later tags from
						// being written into it.
						mTodayResult = null;
					} else if (DocName.compareTo("term_list") == 0) {
						mResult = null;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}

		} catch (MalformedURLException me) {
			Log.i("MIN", "1111");
			return null;
		} catch (XmlPullParserException e) {
			Log.i("MIN", "2222");
			return null;
		} catch (SocketTimeoutException e) {
			Log.i("MIN", "3");
			return null;
		} catch (IOException e) {
			// Timeout and malformed-URL exceptions, both IOException subclasses, are caught above,
			// so this handles the remaining I/O failures.
			Log.i("MIN", "000 : " + e.toString());
			return null;
		}
		return mMyCourseInfo;
	}

}
