/*
 * Exercises the library-materials screens under Robolectric, with a simulated NFC-V tag and the
 * inherited server tables behind them. Each test signs in and builds an activity. It then drives
 * the activity by clicks, searches or delivered tag intents, and checks the dialogs, toasts, list
 * rows and server rows that the action should have changed. Tag contents live in the static
 * ShadowNfcV.TAGS map, keyed by UID. For that reason setup empties the map, and each test puts the
 * memory it needs there before the tag intent arrives. The last test calls the read-command and
 * hex helpers directly.
 */
package mmm.slpck.kdi.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;
import mmm.slpck.kdi.materials.clss.BorrowsListInfo;
import stub.BackEnd;
import stub.ShadowNfcV;

@Config(shadows = { ShadowNfcV.class, MaterialsTest.BorrowName.class, MaterialsTest.ReturnName.class }, instrumentedPackages = "mmm.slpck.kdi.materials")
public class MaterialsTest extends StandIn {

	/** The host (Robolectric's lifecycle monitor) prints each activity; these two print a UID that is never set. */
	@Implements(MaterialsBorrowNfc.class)
	public static class BorrowName extends ShadowActivity {
		@Implementation
		public String toString() {
			return "MaterialsBorrowNfc";
		}
	}

	@Implements(MaterialsReturnNfc.class)
	public static class ReturnName extends ShadowActivity {
		@Implementation
		public String toString() {
			return "MaterialsReturnNfc";
		}
	}

	// Eight-byte tag identifier used for every tag in these tests. ShadowNfcV.put stores memory
	// under it and tagIntent builds the Tag from it, so both must use this same array.
	private static final byte[] UID = { (byte) 0xE0, 0x04, 0x01, 0x50, 0x12, 0x34, 0x56, 0x78 };

	// Runs before each test. L3001 is the account whose tag lookups succeed, and NFC is reported
	// present and enabled so the NFC screens can start. The static tag map is emptied because it
	// would otherwise keep tags from earlier tests.
	@Before
	public void staffAndNfcOn() {
		signIn("L3001");
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context())).setEnabled(true);
		ShadowNfcV.TAGS.clear();
	}

	// Each button is checked through the intent it starts: the check-out search, the return reader
	// and the loan inquiry, in that order.
	@Test
	public void menuOpensTheThreeTools() {
		Materials menu = Robolectric.buildActivity(Materials.class).setup().get();
		click(menu, R.id.borrowing);
		assertEquals(MaterialsDetail.class.getName(), started(menu).getComponent().getClassName());
		click(menu, R.id.returning);
		assertEquals(MaterialsReturnNfc.class.getName(), started(menu).getComponent().getClassName());
		click(menu, R.id.loan_inquiry);
		assertEquals(LoanInquiey.class.getName(), started(menu).getComponent().getClassName());
	}

	// Types the query and presses search. Whether it searches users or materials depends on the
	// mode the screen is in at that moment.
	private static void search(MaterialsDetail detail, String text) {
		((EditText) detail.findViewById(R.id.secrch_text)).setText(text);
		click(detail, R.id.search_btn);
	}

	// A user search lists that user's reserved books. Tapping a row hands the user ID and the
	// whole reserved list, two entries here, to the check-out reader. An unknown ID instead shows
	// borrow_txt and empties the name field, which the test awaits.
	@Test
	public void reservationsByUserListTheUsersBooksAndOpenCheckOut() {
		MaterialsDetail detail = Robolectric.buildActivity(MaterialsDetail.class).setup().get();
		search(detail, "20230001");
		ListView rows = list(detail, R.id.borrow_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Kim Minji", text(detail, R.id.user_name));
		assertEquals("Development Economics", text(row(rows, 0), R.id.title));
		clickRow(rows, 0);
		Intent nfc = started(detail);
		assertEquals(MaterialsBorrowNfc.class.getName(), nfc.getComponent().getClassName());
		assertEquals("20230001", nfc.getStringExtra("USER_ID"));
		assertEquals(2, ((ArrayList<?>) nfc.getSerializableExtra("booklist")).size());

		search(detail, "99999999");
		waitFor(() -> detail.findViewById(R.id.borrow_txt).getVisibility() == View.VISIBLE);
		assertEquals("", text(detail, R.id.user_name));
	}

	@Test
	public void reservationsByMaterialNameTheReader() throws Exception {
		MaterialsDetail detail = Robolectric.buildActivity(MaterialsDetail.class).setup().get();
		// Switches the screen to material search before an accession number is typed.
		click(detail, R.id.search_material);
		waitFor(() -> true);
		search(detail, "E10003");
		ListView rows = list(detail, R.id.borrow_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("P1001", text(row(rows, 0), R.id.user_id));
		assertEquals("Lee Junho", text(row(rows, 0), R.id.user_name));

		search(detail, "E10004"); // its reply has come but is not shown yet: the row shown opens
		// The pause gives the pending reply time to arrive before the tap, so the check covers a
		// tap made between arrival and display.
		Thread.sleep(500);
		clickRow(rows, 0);
		assertEquals("P1001", started(detail).getStringExtra("USER_ID"));

		// Once this material's reply is shown, borrow_txt becomes visible, the same sign the
		// unknown-user search gives.
		search(detail, "E10004");
		waitFor(() -> detail.findViewById(R.id.borrow_txt).getVisibility() == View.VISIBLE);
	}

	private static ArrayList<BorrowsListInfo> reserved(String... accnos) {
		// Only the accession number is set on each entry, since that is the field the tag text is
		// compared with. No arguments give an empty list.
		ArrayList<BorrowsListInfo> list = new ArrayList<>();
		for (String a : accnos) {
			BorrowsListInfo b = new BorrowsListInfo();
			b.setACESSION_NO(a);
			list.add(b);
		}
		return list;
	}

	/** A phone refuses Vibrator.vibrate (called after each tag read) to an app that does not ask for it. */
	private static void mayVibrate() throws Exception {
		// requestedPermissions is null when the manifest requests none. In that case Arrays.asList
		// throws instead of failing the assertion.
		String[] asked = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.VIBRATE));
	}

	private static Intent tagIntent() {
		// Shaped like the system's tech-discovered intent. Tests hand it straight to onNewIntent.
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcV.tag(UID));
	}

	// Checks out E10001 for a user whose list holds E10001 and E10002. The test expects the
	// completion dialog, the tag's eas flag cleared, a loan row added, the reservation row
	// removed, and the list shrunk from two rows to one.
	@Test
	public void checkOutLendsTheTaggedReservedBookAndTurnsItsAlarmOff() throws Exception {
		mayVibrate();
		ShadowNfcV.Memory tag = ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E10001"));
		Intent start = new Intent(context(), MaterialsBorrowNfc.class).putExtra("USER_ID", "20230001").putExtra("USER_NAME", "Kim Minji")
				.putExtra("booklist", reserved("E10001", "E10002"));
		ActivityController<MaterialsBorrowNfc> nfc = Robolectric.buildActivity(MaterialsBorrowNfc.class, start).setup();
		nfc.get().onNewIntent(tagIntent());
		assertEquals("\"Check-out\" complete.", dialog());
		assertFalse(tag.eas);
		assertNotNull(server.table("loan").find("accno", "E10001"));
		assertNull(server.table("reservation").find("accno", "E10001"));
		assertEquals(1, ((ListView) nfc.get().findViewById(R.id.borrow_list)).getAdapter().getCount());
	}

	@Test
	public void checkOutRefusesABookNotOnTheListEvenAfterAFailedOne() {
		ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E10002"));
		// The reservation is deleted on the server while the screen still lists E10002, so the
		// server refuses the check-out and the failure dialog appears.
		server.table("reservation").removeIf(r -> r.get("accno").equals("E10002"));
		Intent start = new Intent(context(), MaterialsBorrowNfc.class).putExtra("USER_ID", "20230001").putExtra("USER_NAME", "Kim Minji")
				.putExtra("booklist", reserved("E10002"));
		ActivityController<MaterialsBorrowNfc> nfc = Robolectric.buildActivity(MaterialsBorrowNfc.class, start).setup();
		nfc.get().onNewIntent(tagIntent());
		String failed = dialog();
		assertTrue(failed.startsWith("\"Check-out\" failed."));

		shownDialog().cancel(); // back: the next message is its own
		// E10003 was never in the booklist, so this tag is refused with the not-on-list message.
		ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E10003"));
		nfc.get().onNewIntent(tagIntent());
		waitFor(() -> shownDialog() != null && shadowOf(shownDialog()).getMessage().toString().equals("The book is not on the \"Ready for check-out\" list."));
		// The earlier failure must not have left a loan behind.
		assertNull(server.table("loan").find("accno", "E10002"));
	}

	@Test
	public void returnEndsTheLoanOfTheTaggedBookAndTurnsItsAlarmOn() throws Exception {
		mayVibrate();
		ShadowNfcV.Memory tag = ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E10004"));
		// Starting from false means the later assertTrue proves the return set the flag, rather
		// than finding it already set.
		tag.eas = false;
		ActivityController<MaterialsReturnNfc> nfc = Robolectric.buildActivity(MaterialsReturnNfc.class).setup();
		nfc.get().onNewIntent(tagIntent());
		assertEquals("\"Return\" complete.", dialog());
		assertTrue(tag.eas);
		assertNull(server.table("loan").find("accno", "E10004"));
	}

	@Test
	public void returnTellsEachWayItFails() {
		ActivityController<MaterialsReturnNfc> nfc = Robolectric.buildActivity(MaterialsReturnNfc.class).setup();
		ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E1000\u00e9")); // a byte past 7F
		nfc.get().onNewIntent(tagIntent());
		waitFor(() -> "\"Return\" failed. Please try again".equals(ShadowToast.getTextOfLatestToast()));

		ShadowNfcV.TAGS.clear(); // the tag has left the field
		nfc.get().onNewIntent(tagIntent());
		waitFor(() -> "\"Return\" failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

		ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E10004"));
		server.route("/app/tagInfo.do", p -> BackEnd.xml("result_code", "0", "result_msg", "", "tagInfo", "02A205")); // a command the tag refuses
		// The previous toast has the same text. Without the reset, the wait below could pass
		// before this read ends.
		ShadowToast.reset();
		nfc.get().onNewIntent(tagIntent());
		waitFor(() -> "\"Return\" failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		// The failed attempt must leave the loan in place.
		assertNotNull(server.table("loan").find("accno", "E10004"));

		server.stop(); // no reply
		server = null;
		nfc.get().onNewIntent(tagIntent());
		// With the server stopped, the failure comes as a dialog instead of a toast.
		assertEquals("\"Return\" failed. Please try again.", dialog());
	}

	@Test
	public void nonStaffTagLookupIsRefused() {
		// Replaces the L3001 sign-in from setup with a user whose tag lookup is refused.
		signIn("20230001");
		ShadowNfcV.put(UID, new ShadowNfcV.Memory().text("E10004"));
		ActivityController<MaterialsReturnNfc> nfc = Robolectric.buildActivity(MaterialsReturnNfc.class).setup();
		nfc.get().onNewIntent(tagIntent());
		assertEquals("Library staff only.", dialog());
		assertNotNull(server.table("loan").find("accno", "E10004"));
	}

	@Test
	public void loanInquiryListsAUsersLoansOrTellsAnUnknownUser() {
		LoanInquiey loans = Robolectric.buildActivity(LoanInquiey.class).setup().get();
		((EditText) loans.findViewById(R.id.search_text)).setText("20230001");
		click(loans, R.id.search_btn);
		ListView rows = list(loans, R.id.loan_list);
		assertEquals("Kim Minji", text(loans, R.id.user_name));
		assertEquals("Game Theory", text(row(rows, 0), R.id.title));
		assertEquals("2026.12.15", text(row(rows, 0), R.id.due_date));

		// Map.of gives an immutable map, so each row is copied into a LinkedHashMap before it is
		// added to a table.
		server.table("book").add(new LinkedHashMap<>(Map.of("accno", "M12", "title", "Maps", "author", "", "publisher", "", "callno", "")));
		server.table("loan").add(new LinkedHashMap<>(Map.of("user", "20230001", "accno", "M12", "date", "20261202", "due", "20261216")));
		click(loans, R.id.search_btn); // a short accession number is shown as it is
		// Searching again with the same ID reloads the list, which grows to two rows once the new
		// loan arrives.
		waitFor(() -> ((ListView) loans.findViewById(R.id.loan_list)).getAdapter().getCount() == 2);
		assertEquals("M12", text(row(loans.findViewById(R.id.loan_list), 1), R.id.accession_no));

		((EditText) loans.findViewById(R.id.search_text)).setText("nobody");
		click(loans, R.id.search_btn);
		// An ID the server does not know gives this dialog rather than an empty list.
		assertEquals("No such library user.", dialog());
	}

	@Test
	public void tagReadCommandAndHexTextAreBuiltAsTheTagExpects() {
		// Reading four blocks from block 1 gives a 12-byte command: two leading bytes, eight more,
		// then the first block (1) and the count less one (4 - 1 = 3).
		byte[] cmd = RFIUtils.readMultiBlockCreateCmd(UID, 1, 4, false);
		assertEquals(12, cmd.length);
		assertEquals(0x22, cmd[0]);
		assertEquals(0x23, cmd[1]);
		assertEquals(1, cmd[10]);
		assertEquals(3, cmd[11]);
		// Each byte becomes two uppercase digits and keeps its leading zero (0x0A gives 0A). The
		// three-argument form starts at offset 1 and takes 2 bytes, giving FF then 01.
		assertEquals("0AFF", MaterialsBorrowNfc.getHexString(new byte[] { 0x0A, (byte) 0xFF }));
		assertEquals("FF01", MaterialsBorrowNfc.getHexString(new byte[] { 0x0A, (byte) 0xFF, 0x01 }, 1, 2));
	}
}
