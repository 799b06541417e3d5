package mmm.slpck.kdi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mmm.slpck.kdi.util.Util;
import stub.BackEnd;

/**
 * Base of the tests: a fresh back-end stand-in on this machine for each test (at the port that
 * Util.SERVER names), and waits that let the app's background tasks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {

	protected BackEnd server;

	@Before
	public void startServer() throws Exception {
		server = new BackEnd().start(Integer.parseInt(Util.SERVER.replaceAll(".*:", "")));
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a log-in as Login does. */
	protected static void signIn(String id) {
		Util.setPreferences(context(), "REAL_ID", id);
		Util.setPreferencesBool(context(), "GCM", true);
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the given one starts. */
	protected static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The alert dialog on top (not a progress dialog), or null. */
	protected static AlertDialog shownDialog() {
		AlertDialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) top = (AlertDialog) d;
		}
		return top;
	}

	/** Waits for an alert dialog other than the one given and returns its message. */
	protected static String dialogAfter(AlertDialog before) {
		waitFor(() -> shownDialog() != null && shownDialog() != before);
		return shadowOf(shownDialog()).getMessage().toString();
	}

	private static AlertDialog lastClicked;

	/** Waits for the alert dialog that follows the one whose button was clicked last. */
	protected static String nextDialog() {
		return dialogAfter(lastClicked);
	}

	protected static String dialog() {
		return dialogAfter(null);
	}

	/** Waits until the list of the given id has rows, and returns it. */
	protected static ListView list(Activity a, int id) {
		waitFor(() -> {
			ListView l = a.findViewById(id);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
		});
		return a.findViewById(id);
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	protected static void clickDialogButton(int which) {
		AlertDialog d = shownDialog();
		lastClicked = d;
		d.getButton(which).performClick();
		waitFor(() -> !d.isShowing());
	}

	/** The page at the address, read as a WebView reads it. */
	protected static String fetch(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The device's gallery: one picture, by id 7, with its file path. */
	public static class Gallery extends ContentProvider {
		public static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns._ID });
			c.addRow(new Object[] { picture.getAbsolutePath(), 7 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
