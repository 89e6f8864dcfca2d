/*
 * Robolectric tests of the bill-payment path: bill list, confirm screen, bank-card choice, the
 * bank's web page and the paid-summary screen. Each screen is built from the Intent the previous
 * one started, so the extras flow through as in the app. The bank page is fetched straight from
 * the URL the WebView was told to load. The page's script is imitated by calling the "control"
 * JavaScript interface through reflection. Payment is checked in the fake server's bills array by
 * whether an entry has payDate.
 */
package com.caldetro.xingfujiayuan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import server.CommunityServer;

public class PayFlowTest extends AppTestBase {

	/**
	 * Takes the Intent the previous screen started, checks its target class and builds that screen
	 * from the same Intent so its extras carry over; if nothing was started the null Intent makes
	 * the call throw.
	 */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Loads the bank's page the way the WebView would, answering its text. */
	private String loadPage(PayWebActivity web) throws Exception {
		// The shadow WebView only records the URL, so the page is read with a plain URL stream and
		// decoded as UTF-8.
		String url = shadowOf((WebView) web.findViewById(R.id.web_pay)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Calls the bridge as the page's script does. */
	private void callBridge(PayWebActivity web, String name) throws Exception {
		Object control = shadowOf((WebView) web.findViewById(R.id.web_pay)).getJavascriptInterface("control");
		// getMethod finds only public methods with no parameters, and the annotation check limits
		// the call to methods a page script could reach.
		Method method = control.getClass().getMethod(name);
		assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets invoke work even when the interface object's class is not public,
		// which would otherwise throw IllegalAccessException.
		method.setAccessible(true);
		method.invoke(control);
	}

	private boolean paid(int bill) {
		// bill is a position in the server's bills array, not an id.
		return server.list("bills").get(bill).getAsJsonObject().has("payDate");
	}

	@Test
	public void payingWithASavedCardPaysTheBillsAndShowsWhatWasPaid() throws Exception {
		signIn("1", "123456");
		HousePayActivity bills = Robolectric.buildActivity(HousePayActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		ListView rows = bills.findViewById(R.id.lv_payList);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Two of the three rows are selected; later the summary shows exactly these two, totalling
		// 600.00.
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 1, 1);
		bills.findViewById(R.id.btn_pay).performClick();
		Pay1Activity confirm = next(bills, Pay1Activity.class);
		confirm.findViewById(R.id.btn_next).performClick();
		ChooseBankActivity choose = next(confirm, ChooseBankActivity.class);
		ListView cards = choose.findViewById(R.id.lv_mybank);
		waitFor(() -> cards.getAdapter().getCount() == 1);
		TextView number = cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_bank_number);
		assertEquals("6222020200001234567", number.getText().toString());
		cards.performItemClick(null, 0, 0);
		// Tapping the card opens a confirmation dialog, and its OK button is what starts
		// PayWebActivity.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(choose.getString(R.string.pay_show),
				((TextView) ask.findViewById(R.id.tv_toa_content)).getText().toString());
		ask.findViewById(R.id.tv_queding).performClick();

		PayWebActivity web = next(choose, PayWebActivity.class);
		String page = loadPage(web);
		// The page text is the assertion message, so a failure shows what came back. By the time
		// the page is served, the server has marked both selected bills paid and left the third
		// unpaid.
		assertTrue(page, page.contains("control.success()"));
		assertTrue(paid(1) && paid(2));
		assertFalse(paid(3));
		callBridge(web, "success");
		// Calling success on the bridge finishes the web screen and starts PayActivity with the
		// paid items.
		assertTrue(web.isFinishing());

		PayActivity done = next(web, PayActivity.class);
		ListView paidRows = done.findViewById(R.id.lv_payList);
		assertEquals(2, paidRows.getAdapter().getCount());
		assertEquals("600.00", ((TextView) done.findViewById(R.id.tv_sum_price)).getText().toString());
		TextView first = paidRows.getAdapter().getView(0, null, paidRows).findViewById(R.id.tv_goods_name);
		assertEquals("2015年07月物业费", first.getText().toString());
		done.findViewById(R.id.btn_pay).performClick();
		// Back in the popup finishes the summary and reopens the bill list, which now holds only
		// the one unpaid bill.
		shadowOf(done.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_back).performClick();
		assertTrue(done.isFinishing());
		HousePayActivity after = next(done, HousePayActivity.class);
		ListView left = after.findViewById(R.id.lv_payList);
		waitFor(() -> left.getAdapter().getCount() == 1);
	}

	@Test
	public void theBanksPageRefusesAnotherUsersCardOrAWrongSum() throws Exception {
		signIn("1", "123456");
		// Card 7 belongs to user 2, so the first run pays with another user's card. The second run
		// uses the user's own card 1 but sends 299 against a 300 bill.
		server.list("bankCards").add(CommunityServer.object("id", 7, "userId", "2", "code", "6227", "name", "建设银行"));
		ArrayList<GoodsInfo> months = new ArrayList<>(Arrays.asList(
				new GoodsInfo("WYF-A1-1-101-201507", "A1-1-101", "物业费", "2015-07-01", 300f)));
		// Each pair is {sumPrice, bankId}, cast back to float and int for the Intent extras.
		for (Object[] pay : new Object[][] {{300f, 7}, {299f, 1}}) {
			PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, new Intent()
					.putExtra("list", months).putExtra("sumPrice", (float) pay[0])
					.putExtra("bankId", (int) pay[1])).setup().get();
			String page = loadPage(web);
			assertTrue(page, page.contains("control.fiald()"));
			callBridge(web, "fiald");
			// Both refusals leave paid(1) false, so the bill is untouched either way.
			assertFalse(paid(1));
		}
	}
}
