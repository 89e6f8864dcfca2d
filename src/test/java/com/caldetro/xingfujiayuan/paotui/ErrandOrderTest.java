/*
 * Tests for the pages opened from a row of my errand orders: FinishPaotui for pending, in-progress
 * and finished orders, RejectPaoTui for a rejected one, and PaotuiChooseActivity for the hotline.
 * openRow builds the list, waits for its four seeded rows, clicks a row, checks which page the
 * list started and builds that page from the same intent. Which parts of FinishPaotui are shown
 * depends on the order's state: the helper section is hidden while pending, and the bottom bar
 * appears only on the finished order among the states checked. Editing a rejected order opens the
 * text form with its type filled in, and submitting it adds a new order.
 */
package com.caldetro.xingfujiayuan.paotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicReference;

import server.CommunityServer;

public class ErrandOrderTest extends AppTestBase {

	@Before
	public void signedIn() {
		signIn("1", "123456");
	}

	/** Opens my orders (newest first: pending, in progress, rejected, finished) and taps a row. */
	private <A extends Activity> A openRow(int row, Class<A> page) {
		MianPaoTuiAcitivty list = Robolectric.buildActivity(MianPaoTuiAcitivty.class).setup().get();
		ListView rows = list.findViewById(R.id.list_swipe);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		// The row view comes straight from the adapter and has no ListView parent, so the click
		// works only through a listener set on the row view itself.
		rows.getAdapter().getView(row, null, rows).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		// The page is built from the very intent the list started, so it receives the same extras.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void viewsAFinishedOrderDialsItsHelperAndSharesIt() {
		// Row 3 is the finished order, the oldest of the four.
		FinishPaotui page = openRow(3, FinishPaotui.class);
		assertEquals("物品移位", text(page, R.id.tv_type));
		assertEquals("2015-10-08 10:00:00", text(page, R.id.tv_ser_time));
		assertEquals("帮忙把两箱书从大堂搬到家里", text(page, R.id.tv_miaosu_wenben));
		assertEquals("王师傅", text(page, R.id.tv_name));
		// The phone number is shown with a label prefix; the dial intent below carries the bare
		// number.
		assertEquals("电话:13900000011", text(page, R.id.tv_paotui_dianhua));
		assertEquals("已安排王师傅上门搬运", text(page, R.id.tv_paotui_jieguo));
		assertEquals("完成描述：两箱书已搬到家门口，业主已签收", text(page, R.id.tv_finish_miaosu));
		assertEquals(2, ((GridView) page.findViewById(R.id.gv_images)).getAdapter().getCount());
		assertEquals(View.VISIBLE, visibility(page, R.id.ll_bottom));

		page.findViewById(R.id.iv_tel).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000011", dial.getDataString());
		// storage is mounted, but there is no /sdcard here to save the screenshot in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sharing still goes ahead, handing an ACTION_SEND text to a chooser.
		page.findViewById(R.id.iv_right).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("免费跑腿服务"));
	}

	@Test
	public void aPendingOrderShowsNoHelperYetAndAnOrderInProgressNoResult() {
		// Order 104 is row 0, the pending one, and is turned into a 5-second voice note.
		JsonObject pending = CommunityServer.byId(server.list("workOrders"), "104");
		pending.addProperty("contentType", "VOICE");
		pending.addProperty("voiceTime", "5");
		pending.addProperty("content", CommunityServer.FILES_URL + "78.amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommunityServer.FILES_URL + "78.amr"),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player.set(shadow));
		FinishPaotui page = openRow(0, FinishPaotui.class);
		// A pending order has no helper yet, so the helper section and the bottom bar are hidden.
		assertEquals(View.GONE, visibility(page, R.id.ll_centent));
		assertEquals(View.GONE, visibility(page, R.id.ll_bottom));
		// For a voice order the text description is hidden and its length is shown in its place.
		assertEquals(View.GONE, visibility(page, R.id.tv_miaosu_wenben));
		assertEquals("5''", text(page, R.id.tv_miaosu_yuyin));
		page.findViewById(R.id.ll_yuyin).performClick();
		assertTrue(player.get().isReallyPlaying());

		// Row 1, in progress, shows its helper but still no bottom bar.
		page = openRow(1, FinishPaotui.class);
		assertEquals(View.VISIBLE, visibility(page, R.id.ll_centent));
		assertEquals("李师傅", text(page, R.id.tv_name));
		assertEquals(View.GONE, visibility(page, R.id.ll_bottom));
	}

	@Test
	public void editsARejectedOrderIntoANewRequest() {
		RejectPaoTui page = openRow(2, RejectPaoTui.class);
		assertEquals("送水服务", text(page, R.id.tv_type));
		assertEquals("该时段没有空闲的服务人员，请改约其他时间", text(page, R.id.tv_huifu_mess));
		assertEquals("13800000001", text(page, R.id.tv_phone));
		page.findViewById(R.id.tv_bianji).performClick();
		Intent edit = shadowOf(page).getNextStartedActivity();
		// Editing opens the form in text mode (tag 1), with the rejected order's type already
		// filled in.
		assertEquals(1, edit.getIntExtra("tag", 0));
		KeyboardPaotuiAcitivity form = Robolectric.buildActivity(KeyboardPaotuiAcitivity.class, edit).setup().get();
		assertEquals("送水服务", text(form, R.id.tv_type));
		((EditText) form.findViewById(R.id.et_wenben)).setText("周日上午送两桶水");
		form.findViewById(R.id.tv_queding).performClick();
		// Five orders means the edit added a new one after the four seeded orders, at index 4.
		waitFor(() -> server.list("workOrders").size() == 5);
		JsonArray orders = server.list("workOrders");
		JsonObject order = orders.get(4).getAsJsonObject();
		assertEquals("周日上午送两桶水", order.get("content").getAsString());
		// The new order keeps the rejected order's service type id, 77.
		assertEquals(77, order.getAsJsonObject("serviceType").get("id").getAsInt());
		// The rejected order 102 keeps status "2"; the edit did not change it.
		assertEquals("2", CommunityServer.byId(orders, "102").get("status").getAsString());
	}

	@Test
	public void aTypePickedOnTheEditFormOutlivesAPause() {
		RejectPaoTui page = openRow(2, RejectPaoTui.class);
		page.findViewById(R.id.tv_bianji).performClick();
		ActivityController<KeyboardPaotuiAcitivity> form = Robolectric.buildActivity(KeyboardPaotuiAcitivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		form.get().findViewById(R.id.ll_type).performClick();
		ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_select_list);
		// Position 7 must survive the pause and resume and reach the server as type id 78.
		types.performItemClick(null, 7, 0);
		form.pause().resume();
		assertEquals("洗衣送取", text(form.get(), R.id.tv_type));
		((EditText) form.get().findViewById(R.id.et_wenben)).setText("周一取两件大衣去干洗");
		form.get().findViewById(R.id.tv_queding).performClick();
		waitFor(() -> server.list("workOrders").size() == 5);
		JsonObject order = server.list("workOrders").get(4).getAsJsonObject();
		assertEquals(78, order.getAsJsonObject("serviceType").get("id").getAsInt());
	}

	@Test
	public void callsTheErrandHotline() {
		PaotuiChooseActivity page = Robolectric.buildActivity(PaotuiChooseActivity.class).setup().get();
		// The hotline number arrives later, so the test waits for non-empty text.
		waitFor(() -> text(page, R.id.tv_mydianhua).length() > 0);
		assertEquals("400-800-9000", text(page, R.id.tv_mydianhua));
		page.findViewById(R.id.tv_mydianhua).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dashes shown on screen are dropped from the dial URI.
		assertEquals("tel:4008009000", dial.getDataString());
	}
}
