/*
 * Tests the payment and point screens under Robolectric against the inherited server's data. The
 * payment history, month and detail screens are checked by their list rows, their totals, and the
 * extras each row tap passes on. The point screen is driven through its date pickers, search
 * button and tabs, with waits wherever replies land after the screen is built. Tests that read a
 * user's data sign in first, while the detail tests pass a payment key and total in the intent.
 */
package mmm.slpck.kdi.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.StandIn;

public class PayTest extends StandIn {

	@Test
	public void paymentHistoryListsPaymentsWithTheirTotalAndOpensOne() {
		signIn("P1001");
		PayList pay = Robolectric.buildActivity(PayList.class).setup().get();
		ListView rows = list(pay, R.id.pay_listview);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("27000", text(pay, R.id.pay_total));
		assertEquals("2026.12.04 12:00", text(row(rows, 0), R.id.pay_dt));
		assertEquals("Cafeteria", text(row(rows, 0), R.id.pos_nm));
		clickRow(rows, 3);
		Intent detail = started(pay);
		assertEquals(PayDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals("P0101", detail.getStringExtra("PAYSEQ"));
		assertEquals("12000", detail.getStringExtra("TOTAL"));
	}

	@Test
	public void monthlyTabListsSettlementsAndOpensAMonth() {
		signIn("P1001");
		PayList pay = Robolectric.buildActivity(PayList.class).setup().get();
		// The charge button switches to the monthly tab. Its rows show the month with a trailing
		// dot and that month's amount, and a row opens PayMonth with a six-digit year-month key.
		click(pay, R.id.charge);
		ListView months = list(pay, R.id.pay_month_listview);
		assertEquals(2, months.getAdapter().getCount());
		assertEquals("2026.12.", text(row(months, 0), R.id.pay_month));
		assertEquals("20000", text(row(months, 1), R.id.pay_amt));
		clickRow(months, 1);
		Intent month = started(pay);
		assertEquals(PayMonth.class.getName(), month.getComponent().getClassName());
		assertEquals("202611", month.getStringExtra("SETTLEMON"));
	}

	@Test
	public void aMonthListsItsPaymentsAndOpensOne() {
		signIn("P1001");
		Intent intent = new Intent(context(), PayMonth.class).putExtra("SETTLEMON", "202611").putExtra("TOTAL", "20000");
		PayMonth month = Robolectric.buildActivity(PayMonth.class, intent).setup().get();
		ListView rows = list(month, R.id.month_pay_listview);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("20000", text(month, R.id.month_total_amt));
		clickRow(rows, 0);
		assertEquals("P0102", started(month).getStringExtra("PAYSEQ"));
	}

	@Test
	public void paymentDetailListsItsItems() {
		// The intent carries no date, so the date shown must come from the loaded data. The amount
		// matches the TOTAL extra.
		Intent intent = new Intent(context(), PayDetailView.class).putExtra("PAYSEQ", "P0101").putExtra("TOTAL", "12000");
		PayDetailView detail = Robolectric.buildActivity(PayDetailView.class, intent).setup().get();
		ListView items = list(detail, R.id.pay_item_listview);
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("Dinner set", text(row(items, 1), R.id.pay_item));
		assertEquals("2026.11.10 12:00", text(detail, R.id.pay_detail_date));
		assertEquals("12000", text(detail, R.id.pay_detail_amt));
	}

	/**
	 * Opens the field's DatePickerDialog, sets the date and confirms. DatePicker months count from
	 * zero, so month 11 is the twelfth month. The wait lets the dismissal finish before the next
	 * step.
	 */
	private static void pickDate(PayPointList pay, int field, int year, int month, int day) {
		click(pay, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !picker.isShowing());
	}

	@Test
	public void pointUseShowsTheBalanceAndTheUsesOfTheChosenRange() throws Exception {
		signIn("20230001");
		PayPointList pay = Robolectric.buildActivity(PayPointList.class).setup().get();
		// The balance loads after the screen is built, so the test waits for it.
		waitFor(() -> text(pay, R.id.point_balance).equals("39000"));
		pickDate(pay, R.id.start_date, 2026, 11, 1);
		pickDate(pay, R.id.end_date, 2026, 11, 31);
		// The chosen start date is written back into its field in dotted year.month.day form, with
		// month index 11 shown as 12.
		assertEquals("2026.12.01", text(pay, R.id.start_date));
		click(pay, R.id.search_date);
		waitFor(() -> ((ListView) pay.findViewById(R.id.point_listview)).getAdapter().getCount() == 2);
		ListView rows = pay.findViewById(R.id.point_listview);
		assertEquals("취소", ((mmm.slpck.kdi.pay.clss.PointUseInfo) rows.getAdapter().getItem(0)).getPointGb());
		clickRow(rows, 1);
		Intent detail = started(pay);
		assertEquals(PayPointDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("P0003", detail.getStringExtra("PAYSEQ"));

		pickDate(pay, R.id.start_date, 2026, 10, 1); // November: its reply has come but is not shown yet, and the row shown opens
		pickDate(pay, R.id.end_date, 2026, 10, 30);
		click(pay, R.id.search_date);
		// The pause lets the new range's reply arrive before the tap. The tap must still open the
		// row displayed from the earlier range.
		Thread.sleep(500);
		clickRow(rows, 1);
		assertEquals("P0003", started(pay).getStringExtra("PAYSEQ"));
	}

	@Test
	public void pointUseRefusesAStartAfterTheEnd() {
		signIn("20230001");
		PayPointList pay = Robolectric.buildActivity(PayPointList.class).setup().get();
		pickDate(pay, R.id.start_date, 2026, 11, 20);
		pickDate(pay, R.id.end_date, 2026, 11, 10);
		click(pay, R.id.search_date);
		// The test expects the under_construction string as the refusal text for a reversed range.
		assertEquals(pay.getString(R.string.under_construction), dialog());
	}

	@Test
	public void chargeTabListsPointCharges() {
		signIn("20230001");
		PayPointList pay = Robolectric.buildActivity(PayPointList.class).setup().get();
		click(pay, R.id.charge);
		// The list view and its adapter may not exist until the charge tab's content is loaded, so
		// both are checked before the balance.
		waitFor(() -> pay.findViewById(R.id.point_listview) != null && ((ListView) pay.findViewById(R.id.point_listview)).getAdapter() != null
				&& text(pay, R.id.point_balance).equals("39000"));
		ListView rows = list(pay, R.id.point_listview);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("50000", text(row(rows, 0), R.id.point_amt));
	}

	@Test
	public void pointPaymentDetailListsItsItems() {
		// Unlike the payment detail screen, this one gets its date in the intent. Its two items
		// come from the server, and the total shown matches the TOTAL extra.
		Intent intent = new Intent(context(), PayPointDetail.class).putExtra("PAYSEQ", "P0003").putExtra("TOTAL", "4500").putExtra("DATE", "2026.12.01 12:30");
		PayPointDetail detail = Robolectric.buildActivity(PayPointDetail.class, intent).setup().get();
		ListView items = list(detail, R.id.pay_item_list);
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("Americano", text(row(items, 0), R.id.pay_item));
		assertEquals("4500", text(detail, R.id.total_amount));
	}
}
