/*
 * Tests for HousePayActivity's bills (type 1): choosing months, the running sum, and the rule that
 * months must be paid in order starting with the first. @Before waits for three unpaid bills,
 * which the sums show cost 300.00, 300.00 and 320.50. payFor toggles rows, taps pay and returns
 * the started intent, or null when the payment is refused. The tv_has_pay tab lists bills to
 * prepay, and paying them is refused while any bill is still unpaid.
 */
package com.caldetro.xingfujiayuan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HousePayTest extends AppTestBase {

	private HousePayActivity pay;
	private ListView rows;

	@Before
	public void openBills() {
		signIn("1", "123456");
		pay = Robolectric.buildActivity(HousePayActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		rows = pay.findViewById(R.id.lv_payList);
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	private String sum() {
		return ((TextView) pay.findViewById(R.id.tv_sum_price)).getText().toString();
	}

	/**
	 * Item clicks toggle selection, so clicking a selected row removes it; the selection persists
	 * between calls.
	 */
	private Intent payFor(int... positions) {
		for (int p : positions) {
			rows.performItemClick(null, p, p);
		}
		pay.findViewById(R.id.btn_pay).performClick();
		// A refused payment starts no activity, so this returns null.
		return shadowOf(pay).getNextStartedActivity();
	}

	@Test
	public void monthsFromTheFirstGoToConfirmationWithTheirSum() {
		TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_goods_name);
		assertEquals("2015年07月物业费", name.getText().toString());
		assertEquals("幸福家园一期1号楼1单元101",
				((TextView) pay.findViewById(R.id.tv_address)).getText().toString());
		rows.performItemClick(null, 0, 0);
		// One month selected: 300.00; adding row 1 gives 300 + 300 = 600.00.
		assertEquals("300.00", sum());
		Intent next = payFor(1);
		assertEquals("600.00", sum());
		assertEquals(Pay1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(600f, next.getFloatExtra("sumPrice", 0), 0);
		// The two chosen bills are passed to the confirmation page along with their sum.
		assertEquals(2, ((List<?>) next.getSerializableExtra("list")).size());

		Pay1Activity confirm = Robolectric.buildActivity(Pay1Activity.class, next).setup().get();
		assertEquals("600.00", ((TextView) confirm.findViewById(R.id.tv_sum_price)).getText().toString());
		assertEquals(2, ((ListView) confirm.findViewById(R.id.lv_payList)).getAdapter().getCount());
		confirm.findViewById(R.id.tv_pay_rule).performClick();
		// The payment rule page is opened with the string tag "2".
		assertEquals("2", shadowOf(confirm).getNextStartedActivity().getStringExtra("tag"));
	}

	@Test
	public void onlyARunFromTheFirstMonthIsAccepted() {
		assertNull(payFor());
		assertEquals("请逐月缴费", ShadowToast.getTextOfLatestToast());
		// Row 1 alone skips the first month and is refused; the next click deselects it again.
		assertNull(payFor(1));
		rows.performItemClick(null, 1, 1);
		// Rows 0 and 2 leave a gap at row 1 and are refused.
		assertNull(payFor(0, 2));
		assertEquals("请逐月缴费", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.iv_selectAll).performClick();
		// Selecting all: 300 + 300 + 320.50 = 920.50; tapping again clears it to 0.00.
		assertEquals("920.50", sum());
		pay.findViewById(R.id.iv_selectAll).performClick();
		assertEquals("0.00", sum());
		pay.findViewById(R.id.iv_selectAll).performClick();
		// All selected, then row 2 dropped, leaves rows 0 and 1 at 600.00, which is accepted.
		rows.performItemClick(null, 2, 2);
		assertEquals("600.00", sum());
		assertEquals(2, ((List<?>) payFor().getSerializableExtra("list")).size());
	}

	@Test
	public void prepayingIsRefusedWhileBillsAreInArrears() {
		pay.findViewById(R.id.tv_has_pay).performClick();
		// The prepay tab lists two bills, but paying them is refused while arrears remain.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertNull(payFor(0));
		assertEquals("请先缴清欠费", ShadowToast.getTextOfLatestToast());

		// Every bill gets a payDate except the one at index 4, so no arrears remain.
		for (JsonElement bill : server.list("bills")) {
			bill.getAsJsonObject().addProperty("payDate", "2015-10-01 08:00:00");
		}
		server.list("bills").get(4).getAsJsonObject().remove("payDate");
		// The page loads its bills when created, so it is rebuilt to see the changed data.
		pay = Robolectric.buildActivity(HousePayActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		rows = pay.findViewById(R.id.lv_payList);
		// With nothing unpaid, the arrears list shows the no-data toast.
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.tv_has_pay).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// One prepay bill remains, and paying it passes its 320.50 on as the sum.
		assertEquals(320.5f, payFor(0).getFloatExtra("sumPrice", 0), 0);
	}
}
