/*
 * Drives the home menu's side screens end to end with Robolectric, checking them against the rows
 * and files of the test server that the base class exposes. The screens covered are QR attendance
 * gated by Wi-Fi and location permission, the contact page's JavaScript bridge, launching reading
 * apps, the help, cafeteria and traffic web pages, push notifications through both the Firebase
 * service and the C2DM receiver, and picture upload. Each test first sets up shadow system state
 * (Wi-Fi connection, installed packages, notification policy, running tasks), because the activity
 * or service reads that state as it starts. The assertions then look at the started intents,
 * dialogs, posted notifications and server rows.
 */
package mmm.slpck.kdi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import mmm.slpck.kdi.Image.ImageActiviy;
import mmm.slpck.kdi.Image.ImageUploadTest;
import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;
import mmm.slpck.kdi.fcm.MyFirebaseMessagingService;
import mmm.slpck.kdi.life.Cafeteria;
import mmm.slpck.kdi.life.Contact;
import mmm.slpck.kdi.life.QRReader;
import mmm.slpck.kdi.life.SejongLife;
import mmm.slpck.kdi.push.MessageList;
import mmm.slpck.kdi.reading.Reading;
import mmm.slpck.kdi.util.Receiver;
import mmm.slpck.kdi.util.Util;

public class HomeRestTest extends StandIn {

	/**
	 * Builds a WifiInfo with the given BSSID and a loopback address, installs it as the
	 * WifiManager's current connection, and grants fine location and camera. Call it before
	 * building the screen that reads the network. A later call replaces the connection, which is
	 * how the refusal test switches networks partway through.
	 */
	private static void wifi(boolean on, String bssid) {
		WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(on);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		try {
			// getByName on a literal dotted address parses it without a lookup, so the catch only
			// satisfies the checked exception.
			shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
		} catch (java.net.UnknownHostException e) {
			throw new AssertionError(e);
		}
		shadowOf(wm).setConnectionInfo(info);
		// Any test that uses this helper therefore starts with location granted, so the permission
		// test must deny it afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
	}

	/**
	 * Signs in as the student id and runs Main through setup(), so create, start and resume have
	 * all run before it returns.
	 */
	private Main main() {
		signIn("20230001");
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	@Test
	public void qrAttendanceOnTheSchoolsWifiRegistersTheScannedRoomAndSeat() {
		wifi(true, "00:11:22:33:44:55");
		Main main = main();
		// The assertion below shows this button starts the QR attendance flow, not a menu page.
		click(main, R.id.main_cafeteria_btn);
		Intent reader = started(main);
		assertEquals(QRReader.class.getName(), reader.getComponent().getClassName());

		QRReader qr = Robolectric.buildActivity(QRReader.class, reader).setup().get();
		Intent scan = shadowOf(qr).getNextStartedActivity();
		assertEquals(BarcodeActivity.class.getName(), scan.getComponent().getClassName());
		// Dropping any existing S3 row first means the lookup below can only find a row written by
		// this scan.
		server.table("attend").removeIf(m -> m.get("seq").equals("S3"));
		// The payload is the expected prefix followed by room and seat, "R301-12". The dialog and
		// the stored seat "12" show the part after the hyphen becomes the seat.
		shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "KDI SCHOOL E-ATTENDANCE R301-12"));
		assertEquals("Attendance registered: Microeconomics, R301 seat 12.", dialog());
		assertEquals("12", server.table("attend").find("seq", "S3").get("seat"));
	}

	@Test
	public void qrAttendanceAsksForLocationThenChecksTheWifiFirst() {
		wifi(true, "66:77:88:99:aa:bb");
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Main main = main();
		click(main, R.id.main_cafeteria_btn);
		// Main asks for location with request code 2. Passing the same code back into
		// onRequestPermissionsResult is what lets Main resume the flow.
		assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
		// The shadow grant is made before the callback so a later permission check agrees with the
		// reported result.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		main.onRequestPermissionsResult(2, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_GRANTED });
		// This BSSID differs from the one accepted in the first test, so the flow stops at the
		// Wi-Fi message.
		assertEquals("Please connect to the school's Wi-Fi.", dialogAfter(shownDialog()));
		// Drains every started intent to show the reader never opened on a foreign network.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(QRReader.class.getName()));
		}
	}

	@Test
	public void qrAttendanceRefusesAnotherCodeAnotherNetworkAndNoWifi() {
		wifi(true, "00:11:22:33:44:55");
		// Built without an intent, QRReader still launches the scanner during setup, which is what
		// getNextStartedActivity picks up.
		QRReader qr = Robolectric.buildActivity(QRReader.class).setup().get();
		Intent scan = shadowOf(qr).getNextStartedActivity();
		// A payload without the expected prefix is refused with the wrong-code message.
		shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HELLO R301-12"));
		assertEquals("Wrong QR Code. Please try again.", dialog());

		wifi(true, "66:77:88:99:aa:bb");
		Main main = main();
		click(main, R.id.main_cafeteria_btn);
		assertEquals("Please connect to the school's Wi-Fi.", dialogAfter(shownDialog()));

		// Wi-Fi off, even with the accepted BSSID, yields a different message from the
		// wrong-network case.
		wifi(false, "00:11:22:33:44:55");
		Main off = main();
		click(off, R.id.main_cafeteria_btn);
		assertEquals("Please connect with Wi-Fi", dialog());
	}

	/**
	 * Fetches the object registered as the "mobile" JavaScript interface on the seat_map WebView
	 * and calls the named method, whose arity is args.length and whose parameters are all Strings,
	 * by reflection, as the page's script would. getMethod throws NoSuchMethodException when no
	 * public method matches both name and arity.
	 */
	private static void bridge(Activity a, String method, String... args) throws Exception {
		Object mobile = shadowOf((WebView) a.findViewById(R.id.seat_map)).getJavascriptInterface("mobile");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = mobile.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(mobile, (Object[]) args);
	}

	@Test
	public void contactPageBridgeAddsDialsAndMails() throws Exception {
		Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
		String url = shadowOf((WebView) contact.findViewById(R.id.seat_map)).getLastLoadedUrl();
		assertEquals(Util.SERVER + "/LIB_WEB/contactList.do?contGb=0", url);
		String page = fetch(url);
		// Each contact row must appear in the served page as three mobile.* calls with exactly
		// these single-quoted arguments, so the page and the bridge's method names and argument
		// order have to agree.
		for (java.util.Map<String, String> c : server.table("contact")) {
			assertTrue(page.contains("mobile.setPhoneNum('" + c.get("name") + "','" + c.get("phone") + "')"));
			assertTrue(page.contains("mobile.setCall('" + c.get("phone") + "')") && page.contains("mobile.setEmail('" + c.get("email") + "')"));
		}
		java.util.Map<String, String> office = server.table("contact").get(0);
		bridge(contact, "setPhoneNum", office.get("name"), office.get("phone"));
		// setPhoneNum results in a contacts Insert intent that carries the phone number.
		Intent add = started(contact);
		assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
		assertEquals(office.get("phone"), add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		bridge(contact, "setCall", office.get("phone"));
		assertEquals("tel:" + office.get("phone"), started(contact).getData().toString());
		bridge(contact, "setEmail", office.get("email"));
		Intent mail = started(contact);
		// The mail intent is wrapped in a chooser. The real intent travels as EXTRA_INTENT, with
		// the address as the first element of its EXTRA_EMAIL array.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(office.get("email"), ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void readingLaunchesAnInstalledAppAndOffersTheStoreForAMissingOne() {
		// Registers the first reading app as installed, with a resolvable launcher activity. The
		// second app opened below is left uninstalled.
		PackageInfo moazine = new PackageInfo();
		moazine.packageName = "com.moazine.b2b.library";
		shadowOf(context().getPackageManager()).installPackage(moazine);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.moazine.b2b.library");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.moazine.b2b.library";
		ri.activityInfo.name = "com.moazine.b2b.library.Main";
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(launcher, ri);
		signIn("20230001");
		Reading reading = Robolectric.buildActivity(Reading.class).setup().get();
		click(reading, R.id.moazine);
		assertEquals("com.moazine.b2b.library", started(reading).getComponent().getPackageName());
		// The uninstalled app gets the install prompt, and its positive button opens the store
		// details page for that package.
		click(reading, R.id.zinio);
		assertEquals(reading.getString(R.string.app_install), dialog());
		clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.moazine.b2b.zinio", started(reading).getData().toString());
	}

	@Test
	public void helpLibraryAndTheTwoLifePagesOpenTheirAddresses() {
		Main main = main();
		click(main, R.id.main_help_btn);
		Intent help = started(main);
		Help page = Robolectric.buildActivity(Help.class, help).setup().get();
		String helpUrl = shadowOf((WebView) page.findViewById(R.id.seat_map)).getLastLoadedUrl();
		assertEquals(Util.SERVER + "/APP_WEB/help.do", helpUrl);
		assertTrue(fetch(helpUrl).contains(server.table("help").get(0).get("text")));
		click(main, R.id.main_library_btn);
		// The library button hands an external web address to a view intent instead of a local
		// page.
		assertEquals("https://library.campus.example/", started(main).getData().toString());

		Cafeteria cafeteria = Robolectric.buildActivity(Cafeteria.class).setup().get();
		String menuUrl = shadowOf((WebView) cafeteria.findViewById(R.id.seat_map)).getLastLoadedUrl();
		assertEquals(Util.SERVER + "/LIB_WEB/cafeteria.do", menuUrl);
		// The menu row is changed after the activity loaded its URL. The fetch still sees the
		// change because the page is built from the table at request time.
		server.table("menu").get(0).put("dish", "Noodle soup");
		assertTrue(fetch(menuUrl).contains("<td>MON</td><td>Lunch</td><td>Noodle soup</td>"));

		SejongLife life = Robolectric.buildActivity(SejongLife.class).setup().get();
		String trafficUrl = shadowOf((WebView) life.findViewById(R.id.seat_map)).getLastLoadedUrl();
		// traffic=0 selects the train listing, so train rows must appear and shuttle rows must
		// not.
		assertEquals(Util.SERVER + "/APP_WEB/ktxBusInfo.do?traffic=0", trafficUrl);
		String trains = fetch(trafficUrl);
		assertTrue(trains.contains("<td>KTX 101</td><td>Osong</td><td>Seoul</td><td>07:30</td>"));
		assertTrue(!trains.contains("Shuttle A"));
	}

	/**
	 * Returns the notification with the largest when among all posted ones, or null if nothing is
	 * posted.
	 */
	private static Notification lastNotification() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().stream().max((a, b) -> Long.compare(a.when, b.when)).orElse(null);
	}

	@Test
	public void pushMessageNotifiesWithTheTextPushViewAllowsAndGateSilences() throws Exception {
		// With PUSHVIEW on, the message text is shown URL-decoded: "Seat%20expires%20soon" becomes
		// "Seat expires soon".
		Util.setPreferencesBool(context(), "AUTOLOGIN", true);
		Util.setPreferencesBool(context(), "PUSHVIEW", true);
		Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("from", "kdi").putExtra("msg", "Seat%20expires%20soon")).create().startCommand(0, 1);
		Notification shown = lastNotification();
		assertEquals("Seat expires soon", shadowOf(shown).getContentText().toString());
		// Tapping the notification opens MessageList.
		assertEquals(MessageList.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// With PUSHVIEW off, the second notification shows a fixed generic text instead of the
		// message.
		Util.setPreferencesBool(context(), "PUSHVIEW", false);
		Thread.sleep(1100); // a notification's id is its second
		Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("msg", "secret")).create().startCommand(0, 2);
		assertEquals("새로운 알림이 있습니다.", shadowOf(lastNotification()).getContentText().toString());
		NotificationManager shade = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notifications remain because the sleep gave the second a different id, so it did
		// not replace the first.
		assertEquals(2, shadowOf(shade).getAllNotifications().size());
		for (Notification n : shadowOf(shade).getAllNotifications()) n.contentIntent.send(); // each opens, one after the other

		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification policy access is what allows the service to change the ringer mode, which
		// the GATE message sets to silent.
		shadowOf(nm).setNotificationPolicyAccessGranted(true);
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("msg", "GATE")).create().startCommand(0, 3);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void c2dmRegistrationSendsTheKeyAndAMessageNotifiesAsPushMsgSays() {
		Main main = main();
		// Main's startup registers a push key for this user. The test waits for that row so the
		// C2DM registration below is shown to overwrite its key.
		waitFor(() -> server.table("pushkey").find("user", "20230001") != null);
		new Receiver().onReceive(context(), new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "c2dm-key-1"));
		waitFor(() -> "c2dm-key-1".equals(server.table("pushkey").find("user", "20230001").get("key")));
		assertTrue(Util.getPreferencesBool(context(), "GCM"));

		Util.setPreferencesBool(context(), "PUSHVIEW", true);
		new Receiver().onReceive(context(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Hello"));
		assertEquals("Hello", shadowOf(lastNotification()).getContentText().toString());

		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first ensures the null check below is about this message alone.
		nm.cancelAll();
		Util.setPreferencesBool(context(), "PUSHMSG", true);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("mmm.slpck.kdi", Main.class.getName());
		// With PUSHMSG on and Main reported as the top task, an incoming message posts no
		// notification.
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(task));
		new Receiver().onReceive(context(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Quiet"));
		assertNull(lastNotification());
	}

	@Test
	public void imageScreenUploadsAPickedPicture() throws Exception {
		signIn("20230001");
		ImageActiviy screen = Robolectric.buildActivity(ImageActiviy.class).setup().get();
		click(screen, R.id.select_img);
		Intent pick = started(screen);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 20×20 JPEG is written into the cache directory so the picked file URI decodes.
		File picture = new File(context().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		click(screen, R.id.send_btn);
		String shown = dialog();
		// The confirmation gives a name starting with min_, and exactly one such file must reach
		// the server.
		assertTrue(shown, shown.startsWith("The picture is saved as min_"));
		assertEquals(1, server.files.keySet().stream().filter(k -> k.startsWith("min_")).count());

		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		server.stop(); // a failed upload is told as a timeout
		server = null;
		click(screen, R.id.send_btn);
		// The expected text is the server_delay_content resource, not a server message.
		assertEquals(screen.getString(R.string.server_delay_content), nextDialog());
	}

	@Test
	public void uploadTestScreenSendsACopyOfAGalleryPicture() throws Exception {
		File dir = new File(context().getFilesDir(), "DCIM");
		dir.mkdirs();
		// Gallery.picture points at the file, and Gallery is registered under the "media"
		// authority so the content URI given below resolves.
		Gallery.picture = new File(dir, "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		ImageUploadTest screen = Robolectric.buildActivity(ImageUploadTest.class).setup().get();
		click(screen, R.id.select_img);
		Intent pick = started(screen);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// On pick, the screen copies the picture into DCIM/temp under its own file name.
		assertTrue(new File(dir, "temp/shot.jpg").length() > 0);
		click(screen, R.id.send_btn);
		// The uploaded name ends with an underscore plus the original file name, as both the
		// dialog and the server's file keys show.
		assertTrue(dialog().endsWith("_shot.jpg."));
		assertTrue(server.files.keySet().stream().anyMatch(k -> k.endsWith("_shot.jpg")));
	}
}
