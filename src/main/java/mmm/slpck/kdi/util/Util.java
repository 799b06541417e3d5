/*
 * Static helpers shared across the app: server endpoint strings, access to one private preferences
 * file, a connectivity check with a toast, and a server-delay dialog. It also switches the locale,
 * converts dates and HHmm times, reads Wi-Fi info, looks up packages, broadcasts a launcher badge
 * count and rotates photos by their EXIF tag. Endpoint classes build request URLs by joining
 * URL_BASE or PAY_BASE with a path name. The only state kept here is those strings and the
 * preferences file.
 */
package mmm.slpck.kdi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mmm.slpck.kdi.R;

/**
 * <pre>
 * 공통 유틸 : 서버 주소, 설정(preferences), 네트워크 확인, 날짜 변환
 * </pre>
 */
public class Util {

	/** 서버 주소 설정 : 시스템 속성 kdi.server (기본값은 이 기기의 서버 stand-in) */
	public static String SERVER = System.getProperty("kdi.server", "http://127.0.0.1:18480");

	/**
	 * These bases are computed once, when the class loads. Assigning SERVER later does not change
	 * them, so each base must be reassigned too.
	 */
	public static String URL_BASE = SERVER + "/app/";
	public static String URL_BASE_SEC = SERVER + "/app/";
	public static String PAY_BASE = SERVER + "/pay/";
	public static String LIB_BASE = SERVER + "/lib/loan.do";

	// 앱 서버 URL (URL_BASE 뒤에 붙는다)
	public static String LOGIN = "login.do";
	public static String VERSION = "versionCheck.do";
	public static String SINBUN_CHK = "sinbunCheck.do";
	public static String ADMIN_CHK = "adminCheck.do";
	public static String SIGN_CHK = "signCheck.do";
	public static String ID_QR = "idQr.do";
	public static String IMAGE_SEND = "imageSend.do";
	public static String PushKeyInsert = "pushKeyInsert.do";
	public static String MessageList = "messageList.do";
	public static String SEATSTATUS = "seatStatus.do";
	public static String SETSEAT = "setSeat.do";
	public static String STUDYROOMMAP = "studyRoomMap.do";
	public static String STUDY_RESERVE = "studyRoomReserve.do";
	public static String STUDY_RESERVE_CANCEL = "studyRoomReserveCancel.do";
	public static String MySeatStatusList = "mySeatStatusList.do";
	public static String MySeatHistory = "mySeatHistory.do";
	public static String MySeatSroomHistroy = "mySeatSroomHistory.do";
	public static String MySeat_Cont_URL = "mySeatCont.do";
	public static String MySeat_Return_URL = "mySeatReturn.do";
	public static String LOSTFOUNDLIST = "lostFoundList.do";
	public static String LOSTFOUNDCRUD = "lostFoundCrud.do";
	public static String LOSTFOUNDIMAGE = "lostFoundImage.do";
	public static String CODELIST = "codeList.do";
	public static String NewsEventList = "newsEventList.do";
	public static String NewsEventDetail = "newsEventDetail.do";
	public static String BoardInsert = "boardInsert.do";
	public static String BoardDetail = "boardDetail.do";
	public static String BoardDetailInsert = "boardDetailInsert.do";
	public static String SuggestList = "suggestList.do";
	public static String SuggestDetail = "suggestDetail.do";
	public static String SuggestWrite = "suggestWrite.do";

	private static final String PREF_NAME = "preferences";

	/**
	 * Every preference helper goes through this one file name in private mode, so all of them see
	 * the same stored values.
	 */
	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferences(Context context, String key, String defValue) {
		return pref(context).getString(key, defValue);
	}

	public static void setPreferences(Context context, String key, String value) {
		// commit writes to disk before it returns, which blocks the caller, including the main
		// thread.
		pref(context).edit().putString(key, value).commit();
	}

	public static boolean getPreferencesBool(Context context, String key) {
		return pref(context).getBoolean(key, false);
	}

	public static void setPreferencesBool(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).commit();
	}

	public static void setPreferencesInt(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).commit();
	}

	/**
	 * 로그아웃 : 저장된 설정을 지우고, "close" 를 받는 화면들을 닫는다.
	 */
	public static void setDeletePreferences(Context context) {
		// Clearing removes every key in the file, including booleans and ints. The broadcast only
		// reaches this app's own package.
		pref(context).edit().clear().commit();
		context.sendBroadcast(new Intent("close").setPackage(context.getPackageName()));
	}

	/**
	 * 와이파이 & LTE 연결 확인. 연결이 없으면 사용자에게 알린다.
	 */
	public static boolean checkInterNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, so it is checked for null
		// before isConnected is called.
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 서버 응답 없음 알림
	 */
	public static void socketTimeout(Context context) {
		// The dialog needs a running window. It is skipped when there is no context or when the
		// Activity is already finishing.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage(R.string.server_delay_content)
				.setPositiveButton(R.string.popup_btn_ok, null)
				.show();
	}

	public static void setLocale(Context context, String lang) {
		Locale newLocale = new Locale(lang);
		Locale.setDefault(newLocale);
		Configuration config = new Configuration();
		config.locale = newLocale;
		// Only the locale is set on a new Configuration before it is applied to this context's
		// resources. Strings loaded after this use the new language.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/**
	 * 날짜 형식 변환. 변환할 수 없으면 받은 값을 그대로 돌려준다.
	 */
	public static String formattedDate(String value, String fromPattern, String toPattern) {
		try {
			// New formatters are made on each call because SimpleDateFormat is not thread-safe.
			// Locale.US keeps digits and month names fixed, whatever setLocale chose. Parsing
			// reads from the start of value and ignores any text after the match.
			return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(value));
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * "HHmm" 시각에 분을 더한 "HHmm"
	 */
	public static String sumMin(String time, int minutes) {
		Calendar cal = Calendar.getInstance();
		// time must start with at least four digits; shorter or non-numeric input throws. Calendar
		// carries overflow into the hour and the day, so "2350" plus 20 gives 23:70, which
		// normalises to "0010". Negative minutes count backwards the same way.
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
		cal.add(Calendar.MINUTE, minutes);
		return String.format(Locale.US, "%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	/**
	 * 접속한 와이파이 : { IP, BSSID }
	 */
	public static String[] ap_List_check(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		int ip = info.getIpAddress();
		// getIpAddress holds the first address byte in the lowest bits, so the bytes are read from
		// low to high.
		String ipText = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
		// A missing BSSID becomes an empty string, so neither array entry is ever null.
		String bssid = info.getBSSID() == null ? "" : info.getBSSID();
		return new String[] { ipText, bssid };
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags of 0 ask only for basic package info. The lookup matters only for whether it
			// throws.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 런처 아이콘 배지 숫자
	 */
	public static void sendNotiCnt(Context context, int count) {
		// The extras carry the count, this app's package and a fixed activity class name. A
		// launcher that doesn't listen for this action simply ignores the broadcast.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", "mmm.slpck.kdi.main.Intro");
		context.sendBroadcast(intent);
	}

	public static int getPhotoOrientationDegree(String filePath) {
		try {
			int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees. Flipped or transposed orientations, a
			// missing tag and an unreadable file all return 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
		// A zero angle or a null bitmap returns the same instance, so callers must not assume they
		// get a new bitmap.
		if (degrees == 0 || bitmap == null) return bitmap;
		Matrix m = new Matrix();
		// The bitmap is rotated about its centre and createBitmap sizes the result, so a 90 or 270
		// degree turn swaps width and height.
		m.postRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}
}
