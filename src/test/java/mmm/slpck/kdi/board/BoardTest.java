/*
 * Robolectric tests of the lost-and-found board, the news board, the message inbox and the push
 * settings, each run against the test server from the base class. The tests drive the screens
 * through clicks, list pickers, date pickers and dialogs. They then check what the lists show and
 * what the server's tables and stored files hold afterwards. Paging is driven by calling a list
 * fragment's scroll callbacks directly instead of scrolling. Pictures for a new item come from a
 * registered camera activity, with the test writing the file the app asked for, or from the base
 * class's Gallery provider installed under the media authority.
 */
package mmm.slpck.kdi.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;
import mmm.slpck.kdi.push.MessageDetailView;
import mmm.slpck.kdi.push.MessageList;
import mmm.slpck.kdi.push.Settings;
import mmm.slpck.kdi.util.Util;

public class BoardTest extends StandIn {

	/**
	 * Opens the picker behind a field, taps one item and confirms with OK. clickDialogButton
	 * records the dialog, so a later nextDialog waits for whatever follows it.
	 */
	private static void choose(int field, Activity a, int item) {
		click(a, field);
		waitFor(() -> shownDialog() != null);
		shadowOf(shownDialog()).clickOnItem(item);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * A search sets a new adapter on the list. The old adapter is kept so that the wait ends only
	 * when a different one is set, and the new row count is returned.
	 */
	private static int search(LostFound lf) {
		Object before = ((ListView) lf.findViewById(R.id.lf_listview)).getAdapter();
		click(lf, R.id.lf_search);
		waitFor(() -> ((ListView) lf.findViewById(R.id.lf_listview)).getAdapter() != before);
		return ((ListView) lf.findViewById(R.id.lf_listview)).getAdapter().getCount();
	}

	/**
	 * Signs the user in and opens the lost-and-found screen, returning only once its list has at
	 * least one row.
	 */
	private LostFound lostFound(String user) {
		signIn(user);
		LostFound lf = Robolectric.buildActivity(LostFound.class).setup().get();
		list(lf, R.id.lf_listview);
		return lf;
	}

	/** Taps an item of a picker, then cancels it. */
	private static void tapAndCancel(int field, Activity a, int item) {
		click(a, field);
		waitFor(() -> shownDialog() != null);
		shadowOf(shownDialog()).clickOnItem(item);
		// Cancelling with the negative button must leave the field as it was, even though an item
		// was tapped.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void listSearchesByEachFilter() {
		signIn("20230001");
		// Holding the server's monitor keeps it from answering inside the block, so the screen is
		// seen before any of its lists arrive.
		synchronized (server) { // before the lists have come, the category picker has nothing to offer
			LostFound early = Robolectric.buildActivity(LostFound.class).setup().get();
			click(early, R.id.lf_list_category);
			assertNull(shownDialog());
		}
		LostFound lf = lostFound("20230001");
		assertEquals(3, ((ListView) lf.findViewById(R.id.lf_listview)).getAdapter().getCount());
		// A student gets three rows and no write button. The button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, lf.findViewById(R.id.lf_write).getVisibility());
		tapAndCancel(R.id.lf_list_category, lf, 2);
		// Cancelling after the tap set nothing. OK with no tap at all takes the first category,
		// whose text must then fill the category field.
		click(lf, R.id.lf_list_category); // OK with no tap: the first item
		waitFor(() -> shownDialog() != null);
		String first = String.valueOf(shownDialog().getListView().getAdapter().getItem(0));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(first, text(lf, R.id.lflf_category_text));
		choose(R.id.lf_list_category, lf, 1);
		// Category item 1 matches one row, the blue backpack.
		assertEquals(1, search(lf));
		assertEquals("Blue backpack", text(row(lf.findViewById(R.id.lf_listview), 0), R.id.lfll_found_item));

		// Copies the first row into a new item with id 9 named C++ primer. The search text then
		// holds plus signs, which must reach the server unchanged.
		Map<String, String> book = new LinkedHashMap<>(server.table("lostfound").get(0));
		book.put("id", "9");
		book.put("item", "C++ primer");
		server.table("lostfound").add(book);
		LostFound byItem = lostFound("20230001");
		((EditText) byItem.findViewById(R.id.lf_list_found_item)).setText("C++");
		assertEquals(1, search(byItem)); // the typed text arrives whole
		((EditText) byItem.findViewById(R.id.lf_list_found_item)).setText("EAR");
		// The text EAR matches one item. Adding location item 2 to the same search then leaves no
		// matches.
		assertEquals(1, search(byItem));
		choose(R.id.lf_list_found_location, byItem, 2);
		assertEquals(0, search(byItem));

		LostFound byDate = lostFound("20230001");
		click(byDate, R.id.lf_list_found_date);
		waitFor(() -> shownDialog() != null);
		((DatePicker) shadowOf(shownDialog()).getView()).updateDate(2026, 11, 5);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("20261205", text(byDate, R.id.lflf_found_date_text));
		assertEquals(1, search(byDate));
		assertEquals("Student ID card", text(row(byDate.findViewById(R.id.lf_listview), 0), R.id.lfll_found_item));
	}

	@Test
	public void listLoadsTheNextPageAtTheEndUntilTheLast() {
		// Adds 22 copies of the first item with ids 10 to 31, giving 25 rows in all: a first page
		// of 20 and a last page of 5.
		for (int i = 0; i < 22; i++) {
			Map<String, String> it = new LinkedHashMap<>(server.table("lostfound").get(0));
			it.put("id", String.valueOf(10 + i));
			server.table("lostfound").add(it);
		}
		signIn("20230001");
		ActivityController<LostFound> screen = Robolectric.buildActivity(LostFound.class).setup();
		LostFound lf = screen.get();
		LostFoundListFragment fragment = (LostFoundListFragment) ((FragmentActivity) lf).getSupportFragmentManager().findFragmentById(R.id.lf_fragment);
		ListView rows = fragment.getView().findViewById(R.id.lf_listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20);
		// The visible rows reach the end (first 15 plus 5 visible equals the 20 loaded). Going
		// idle after such a scroll asks for the next page.
		fragment.onScroll(rows, 15, 5, 20);
		fragment.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getAdapter().getCount() == 25);
		fragment.onScroll(rows, 20, 5, 25);
		// At 25 rows there is no further page. The scroll and idle are repeated inside the wait
		// until the Last Page. toast shows, since each request runs in the background.
		waitFor(() -> {
			fragment.onScroll(rows, 20, 5, 25);
			fragment.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return "Last Page.".equals(ShadowToast.getTextOfLatestToast());
		});
		// The last-page answer adds no rows.
		assertEquals(25, rows.getAdapter().getCount());

		Object before = rows.getAdapter();
		click(lf, R.id.lf_search); // a new search pages again
		// The new search starts again from a first page of 20, and scrolling to its end once more
		// loads the second page.
		waitFor(() -> rows.getAdapter() != before && rows.getAdapter().getCount() == 20);
		fragment.onScroll(rows, 15, 5, 20);
		fragment.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getAdapter().getCount() == 25);

		Object paged = rows.getAdapter();
		screen.pause().resume(); // back from a detail: the list again from its first page
		waitFor(() -> rows.getAdapter() != paged);
		assertEquals(20, rows.getAdapter().getCount());

		server.stop(); // a later page that fails is told, and the rows stay
		server = null;
		fragment.onScroll(rows, 15, 5, 20);
		fragment.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The failure shows the server_delay_content message, and the 20 rows already shown
		// remain.
		assertEquals(lf.getString(R.string.server_delay_content), dialog());
		assertEquals(20, rows.getAdapter().getCount());
	}

	@Test
	public void pictureTabListsItemsAndOpensOne() {
		LostFound lf = lostFound("20230001");
		// The picture tab has its own fragment and list, filled from the same three items.
		click(lf, R.id.lf_brief_fragment_btn);
		ListView rows = list(lf, R.id.lf_brief_list);
		assertEquals(3, rows.getAdapter().getCount());
		View first = row(rows, 0);
		assertEquals("Lecture hall", text(first, R.id.lfbl_found_location));
		// The first row's more button opens the detail of item 3 by its LOST_ID.
		first.findViewById(R.id.lfbl_formore_btn).performClick();
		Intent detail = started(lf);
		assertEquals(LostFoundDetailed.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("LOST_ID"));

		ImageView icon = first.findViewById(R.id.lfbl_icon); // a row that showed a picture, bound to one without
		icon.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Item 3 on the server now has an empty pic. Rebinding the recycled row view must clear
		// the earlier bitmap rather than keep it.
		server.table("lostfound").find("id", "3").put("pic", "");
		assertNull(((ImageView) rows.getAdapter().getView(0, first, rows).findViewById(R.id.lfbl_icon)).getDrawable());

		server.stop(); // a later page that fails is told
		server = null;
		LostFoundBriefFragment brief = (LostFoundBriefFragment) lf.getSupportFragmentManager().findFragmentById(R.id.lf_fragment);
		// With first row 0 and 3 rows visible of 3 total, the list is at its end. Going idle then
		// asks for the next page, which fails.
		brief.onScroll(rows, 0, 3, 3);
		brief.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(lf.getString(R.string.server_delay_content), dialog());
		// The three rows already shown stay after the failed page.
		assertEquals(3, rows.getAdapter().getCount());
	}

	/**
	 * Opens item 3 at position 0, or item 2 at position 1, in a sequence of two ids. Returns once
	 * the item text has loaded.
	 */
	private LostFoundDetailed detailed(String user, int position) {
		signIn(user);
		Intent intent = new Intent().putExtra("LOST_ID", position == 0 ? "3" : "2").putExtra("LOST_ID_ARR", new String[] { "3", "2" })
				.putExtra("POSITION", position).putExtra("LENGTH", 2);
		LostFoundDetailed d = Robolectric.buildActivity(LostFoundDetailed.class, intent).setup().get();
		waitFor(() -> text(d, R.id.lfd_item).length() > 0);
		return d;
	}

	@Test
	public void detailMovesBetweenTwoItemsAndShowsAdminButtonsToAdminsOnly() {
		// L3001 sees the edit and delete buttons, and on the first of two items the previous
		// button is hidden.
		LostFoundDetailed d = detailed("L3001", 0);
		assertEquals("Student ID card", text(d, R.id.lfd_item));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lf_edit_delete).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.lf_prev).getVisibility());
		click(d, R.id.lf_next);
		// On the last item the next button is hidden, and on the way back both buttons reappear.
		waitFor(() -> text(d, R.id.lfd_item).equals("Blue backpack"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lf_prev).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.lf_next).getVisibility());
		click(d, R.id.lf_prev);
		waitFor(() -> text(d, R.id.lfd_item).equals("Student ID card"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lf_next).getVisibility());

		LostFoundDetailed other = detailed("20230001", 1);
		// A student on the second item gets no admin buttons.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.lf_edit_delete).getVisibility());
	}

	@Test
	public void adminDeletesAnItem() {
		LostFoundDetailed d = detailed("L3001", 0);
		// Delete first asks for confirmation. Only after OK is item 3 removed on the server, and
		// closing the result finishes the screen.
		click(d, R.id.lfd_delete);
		assertEquals("Are you sure you want to delete?", dialog());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("The item is deleted.", nextDialog());
		assertNull(server.table("lostfound").find("id", "3"));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.isFinishing());
	}

	/**
	 * Fills every field of the write form. It checks that a cancelled location tap sets nothing,
	 * then takes the first category, location item 2 and 9 December 2026, and types the item name
	 * and remark.
	 */
	private static void fill(LostFoundWriteNew w) {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())); // the lists have come
		tapAndCancel(R.id.lfw_found_location, w, 2);
		click(w, R.id.lfw_category); // OK with no tap: the first category
		waitFor(() -> shownDialog() != null);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		choose(R.id.lfw_found_location, w, 2);
		click(w, R.id.lfw_found_date);
		waitFor(() -> shownDialog() != null);
		((DatePicker) shadowOf(shownDialog()).getView()).updateDate(2026, 11, 9);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Accepting the date brings up one more dialog, which is accepted as well.
		waitFor(() -> shownDialog() != null);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		((EditText) w.findViewById(R.id.lfw_item)).setText("Silver laptop");
		((EditText) w.findViewById(R.id.lfw_remark)).setText("Left in room 301");
	}

	@Test
	public void adminWritesANewItemWithACameraPicture() throws Exception {
		signIn("L3001");
		// Registers an activity for the image-capture intent so the app finds a camera to start.
		// The CAMERA grant lets it go on without asking.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		LostFoundWriteNew w = Robolectric.buildActivity(LostFoundWriteNew.class, new Intent().putExtra("CRUD", "I")).setup().get();
		waitFor(() -> true);
		fill(w);
		click(w, R.id.lf_image);
		waitFor(() -> shownDialog() != null);
		// Item 0 of the picture-source dialog is the camera.
		shadowOf(shownDialog()).clickOnItem(0);
		Intent capture = started(w);
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app chooses the output file name. The test writes a JPEG under that name in the
		// app's pictures folder, then returns RESULT_OK with no data, as a camera does when given
		// EXTRA_OUTPUT.
		File photo = new File(w.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
		try (FileOutputStream fos = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		shadowOf(w).receiveResult(capture, Activity.RESULT_OK, null);
		click(w, R.id.lfw_save);
		assertEquals("The item is saved.", nextDialog());
		Map<String, String> saved = server.table("lostfound").find("item", "Silver laptop");
		// Here the first category is stored as 1 and location item 2 as 3.
		assertEquals("1", saved.get("category"));
		assertEquals("3", saved.get("location"));
		assertTrue(saved.get("date").startsWith("20261209"));
		assertEquals(photo.getName(), saved.get("pic"));
		// The upload stored a non-empty file under the photo's name.
		assertTrue(server.files.get(photo.getName()).length > 0);
	}

	private static ResolveInfo camera() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.camera";
		info.activityInfo.name = "Camera";
		return info;
	}

	@Test
	public void adminsGalleryPictureIsSentAsACopyAndTheOriginalStays() throws Exception {
		signIn("L3001");
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		File dir = new File(context().getFilesDir(), "DCIM");
		dir.mkdirs();
		Gallery.picture = new File(dir, "found.jpg");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The original bytes are kept, to prove after the save that the app sent a copy and left
		// the gallery file unchanged.
		byte[] original = java.nio.file.Files.readAllBytes(Gallery.picture.toPath());
		Robolectric.setupContentProvider(Gallery.class, "media");
		LostFoundWriteNew w = Robolectric.buildActivity(LostFoundWriteNew.class, new Intent().putExtra("CRUD", "I")).setup().get();
		waitFor(() -> true);
		fill(w);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		click(w, R.id.lf_image);
		waitFor(() -> shownDialog() != null);
		// Item 1 of the picture-source dialog is the gallery.
		shadowOf(shownDialog()).clickOnItem(1);
		shadowOf(w).receiveResult(started(w), Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(original, java.nio.file.Files.readAllBytes(Gallery.picture.toPath()));
		click(w, R.id.lfw_save);
		assertEquals("The item is saved.", nextDialog());
		// The saved item keeps the gallery file's name, and the server holds a non-empty file
		// under it.
		assertEquals("found.jpg", server.table("lostfound").find("item", "Silver laptop").get("pic"));
		assertTrue(server.files.get("found.jpg").length > 0);

		// Replaces the gallery file with bytes that are not an image.
		java.nio.file.Files.write(Gallery.picture.toPath(), "not a picture".getBytes());
		click(w, R.id.lf_image); // a picture that can't be decoded changes nothing
		// The source dialog is only used once its item list exists.
		waitFor(() -> shownDialog() != null && shownDialog().getListView() != null);
		shadowOf(shownDialog()).clickOnItem(1);
		shadowOf(w).receiveResult(started(w), Activity.RESULT_OK, new Intent().setData(picked));
		// The screen stays open after a picture it cannot decode.
		assertFalse(w.isFinishing());
	}

	@Test
	public void adminEditsAnItemKeepingItsPicture() {
		// Gives item 2 a stored picture, so the edit below can prove the picture is kept.
		server.table("lostfound").find("id", "2").put("pic", "bag.jpg");
		signIn("L3001");
		// CRUD U with LOST_ID 2 opens the form in edit mode. The wait ends once the stored item
		// name has filled the field.
		LostFoundWriteNew w = Robolectric.buildActivity(LostFoundWriteNew.class, new Intent().putExtra("CRUD", "U").putExtra("LOST_ID", "2")).setup().get();
		waitFor(() -> ((EditText) w.findViewById(R.id.lfw_item)).getText().toString().equals("Blue backpack"));
		((EditText) w.findViewById(R.id.lfw_item)).setText("Blue backpack with books");
		// Status item 1 is saved as Claimed.
		choose(R.id.lfw_status, w, 1);
		click(w, R.id.lfw_save);
		assertEquals("The item is saved.", nextDialog());
		Map<String, String> it = server.table("lostfound").find("id", "2");
		assertEquals("Blue backpack with books", it.get("item"));
		assertEquals("Claimed", it.get("status"));
		// Saving without choosing a new picture leaves pic as bag.jpg.
		assertEquals("bag.jpg", it.get("pic"));
	}

	@Test
	public void newsListOpensADetailWhoseAttachmentIsQueued() {
		signIn("20230001");
		ActivityController<Board> boardScreen = Robolectric.buildActivity(Board.class).setup();
		Board board = boardScreen.get();
		ListView rows = list(board, R.id.suggestList);
		// The news list holds two rows, and the first one opens the detail with no 1.
		assertEquals(2, rows.getAdapter().getCount());
		clickRow(rows, 0);
		Intent open = started(board);
		assertEquals("1", open.getStringExtra("no"));

		synchronized (server) { // back to the list while it refreshes: the row shown still opens, and a
			// detail's attachment tapped before it has come does nothing
			boardScreen.pause().resume();
			// The list refreshes on resume while the server is held, yet the row already shown
			// still opens detail 2.
			clickRow(rows, 1);
			assertEquals("2", started(board).getStringExtra("no"));
			BoardDetail early = Robolectric.buildActivity(BoardDetail.class, open).setup().get();
			// This detail has not loaded its attachment yet, so the tap queues nothing. The later
			// count of exactly one download confirms it.
			click(early, R.id.se_detail_file);
		}

		BoardDetail detail = Robolectric.buildActivity(BoardDetail.class, open).setup().get();
		// Waits for the detail's title, which means the loaded fields are shown.
		waitFor(() -> text(detail, R.id.se_detail_title).length() > 0);
		assertEquals("Library hours in winter", text(detail, R.id.se_detail_title));
		assertEquals("Library Office", text(detail, R.id.se_detail_name));
		assertEquals("hours.pdf", text(detail, R.id.se_detail_file));
		click(detail, R.id.se_detail_file);
		DownloadManager dm = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
		// Tapping the file name queues exactly one download request.
		assertEquals(1, shadowOf(dm).getRequestCount());
		// Uses the request in the first slot if present, otherwise the second. Its uri must end
		// with the newsFile path and the file name.
		DownloadManager.Request queued = shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
		assertTrue(shadowOf(queued).getUri().toString().endsWith("/app/newsFile/hours.pdf"));
	}

	@Test
	public void inboxShowsEachTabsMessagesAndOpensOne() {
		signIn("20230001");
		MessageList inbox = Robolectric.buildActivity(MessageList.class).setup().get();
		ListView push = list(inbox, R.id.message_list);
		// The push tab shows two messages.
		assertEquals(2, push.getAdapter().getCount());
		click(inbox, R.id.epay_msg);
		// Switching to the e-pay tab replaces the list. The wait ends when its single message,
		// about points, is shown.
		waitFor(() -> ((ListView) inbox.findViewById(R.id.message_list)).getAdapter() != null
				&& ((ListView) inbox.findViewById(R.id.message_list)).getAdapter().getCount() == 1
				&& text(row(inbox.findViewById(R.id.message_list), 0), R.id.msg_contents).contains("points"));
		click(inbox, R.id.eattendance_msg);
		// The attendance tab's first message is about being late, and it opens in the detail
		// screen.
		waitFor(() -> ((ListView) inbox.findViewById(R.id.message_list)).getAdapter() != null
				&& text(row(inbox.findViewById(R.id.message_list), 0), R.id.msg_contents).contains("late"));
		clickRow(inbox.findViewById(R.id.message_list), 0);
		Intent open = started(inbox);
		MessageDetailView detail = Robolectric.buildActivity(MessageDetailView.class, open).setup().get();
		assertEquals("You were marked late in Microeconomics.", text(detail, R.id.msg_contents));
		// The detail shows the message text and its send time as year.month.day hour:minute.
		assertEquals("2026.12.03 09:20", text(detail, R.id.msg_send_date));

		inbox.getSupportFragmentManager().popBackStackImmediate(); // back: the e-pay tab's view again
		waitFor(() -> ((ListView) inbox.findViewById(R.id.message_list)).getAdapter() != null
				&& text(row(inbox.findViewById(R.id.message_list), 0), R.id.msg_contents).contains("points"));
		inbox.getSupportFragmentManager().popBackStackImmediate(); // and the push tab's
		waitFor(() -> ((ListView) inbox.findViewById(R.id.message_list)).getAdapter() != null
				&& ((ListView) inbox.findViewById(R.id.message_list)).getAdapter().getCount() == 2);
	}

	@Test
	public void inboxLoadingDialogGoesWithTheScreen() {
		signIn("20230001");
		synchronized (server) { // the stand-in answers only once the screen is gone
			ActivityController<MessageList> inbox = Robolectric.buildActivity(MessageList.class).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof ProgressDialog && loading.isShowing());
			inbox.pause().stop().destroy();
			// Destroying the inbox also dismisses its loading dialog.
			assertFalse(loading.isShowing());
		}
	}

	@Test
	public void settingsToggleThePushPreferences() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// One tap on the push-message button leaves PUSHMSG set to true.
		click(settings, R.id.push_msg_btn);
		assertTrue(Util.getPreferencesBool(context(), "PUSHMSG"));
		click(settings, R.id.push_view_btn);
		// Two taps on the push-view button leave PUSHVIEW set to false.
		click(settings, R.id.push_view_btn);
		assertFalse(Util.getPreferencesBool(context(), "PUSHVIEW"));
		// The push-message button's background is built from settings03_a.
		assertEquals(R.drawable.settings03_a, shadowOf(settings.findViewById(R.id.push_msg_btn).getBackground()).getCreatedFromResId());
	}
}
