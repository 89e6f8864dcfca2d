/*
 * Robolectric tests of the parcel-collection screens: the paged parcel list, the service-choice
 * screen for a new parcel, the pickup-code screen and the detail screen. A sign-in as user 1 runs
 * before each test. The test opens the list, taps a row and builds the screen that tap started
 * from its Intent, so what the list passes is what the next screen reads. Results are checked in
 * the fake server's expressages array. A return to the list is imitated with pause() then
 * resume(), after which the first page shows again. The 2000dp-tall screen keeps the drag
 * coordinates, up to y 1800, inside the list.
 */
package com.caldetro.xingfujiayuan.post;

import static com.caldetro.xingfujiayuan.repair.RepairTest.drag;
import static com.caldetro.xingfujiayuan.repair.RepairTest.find;
import static com.caldetro.xingfujiayuan.repair.RepairTest.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Semaphore;

import server.CommunityServer;

@Config(qualifiers = "w360dp-h2000dp")
public class PostTest extends AppTestBase {

	@Before
	public void signInOwner() {
		signIn("1", "123456");
	}

	private ActivityController<PostActivity> openList() {
		ActivityController<PostActivity> list = Robolectric.buildActivity(PostActivity.class).setup();
		// Waits until the first page has rows, so callers can read adapter counts right away.
		waitFor(() -> adapter(list.get()).getCount() > 0);
		return list;
	}

	private static BaseAdapter adapter(PostActivity a) {
		// The pull-to-refresh widget's ListView has a HeaderViewListAdapter, which the library
		// uses to add its loading views. The app's own adapter is unwrapped so positions count
		// only parcels.
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.refresh_view)).getRefreshableView();
		return (BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private static View row(PostActivity a, int position) {
		// Builds a fresh row with no recycled view, so it shows only that position's data; the new
		// ListView serves only as the parent.
		return adapter(a).getView(position, null, new ListView(a));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window from the decor view, so views outside the content area are
		// found as well.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the row and opens the screen it starts. */
	private static <T extends Activity> T open(PostActivity list, int position, Class<T> screen) {
		row(list, position).performClick();
		// Throws if the tap started nothing; otherwise checks the target before building it from
		// the same Intent.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void listShowsEachStateAndPagesBothWays() {
		// Five copies of entry 5, with ids 100 to 104, bring the list to 11 parcels, one more than
		// the 10 the first page shows, so there is a next page to load.
		for (int i = 0; i < 5; i++) {
			JsonObject copy = server.list("expressages").get(5).deepCopy().getAsJsonObject();
			copy.addProperty("id", 100 + i);
			server.list("expressages").add(copy);
		}
		ActivityController<PostActivity> list = openList();
		PostActivity a = list.get();
		assertEquals(10, adapter(a).getCount());
		// Rows 0 to 4 cover the five states in order, each with its status text and its action
		// text; an empty action means that state offers none.
		String[][] shown = { { "新快递", "" }, { "等待派件", "预约上门" }, { "派件中", "预约上门" },
				{ "等待取件", "到物业自取" }, { "已完成", "" } };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i][0], text(row(a, i), R.id.tv_status));
			assertEquals(shown[i][1], text(row(a, i), R.id.tv_action));
		}
		View out = row(a, 2);
		assertEquals("中通快递", text(out, R.id.child_title));
		assertEquals("2015-10-18", text(out, R.id.tv_get_time));
		assertEquals("派件时间：2015-10-19", text(out, R.id.tv_paisong_time));
		assertEquals("工作日 8:30-18:00", text(out, R.id.child_work));
		assertEquals(View.VISIBLE, out.findViewById(R.id.child_detil).getVisibility());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_paisong_time).getVisibility());
		// Passing row 2's view back as the convertView for row 4 checks that the adapter hides the
		// detail section row 2 had shown, rather than keeping it from the recycled view.
		View reused = adapter(a).getView(4, out, new ListView(a));
		assertEquals(View.GONE, reused.findViewById(R.id.child_detil).getVisibility());

		PullToRefreshListView refresh = a.findViewById(R.id.refresh_view);
		// Dragging up from y 1800 to 1000 pulls from the end and loads the next page, giving 11
		// rows. With nothing more to load, the mode drops to PULL_FROM_START.
		drag(refresh, 100, 1800, 100, 1000);
		waitFor(() -> adapter(a).getCount() == 11);
		assertEquals(Mode.PULL_FROM_START, refresh.getMode());
		// Dragging down from 200 to 1000 pulls from the start, reloads only the first 10 and turns
		// pulling from the end back on with Mode.BOTH.
		drag(refresh, 100, 200, 100, 1000);
		waitFor(() -> adapter(a).getCount() == 10);
		assertEquals(Mode.BOTH, refresh.getMode());
		drag(refresh, 100, 1800, 100, 1000);
		waitFor(() -> adapter(a).getCount() == 11);
		// pause then resume also reloads the first page, seen as the count going from 11 back to
		// 10.
		list.pause().resume();
		waitFor(() -> adapter(a).getCount() == 10);
	}

	@Test
	public void theLoadingDialogClosesWhenTheFirstLoadEndsAfterAPause() {
		// The route blocks on the semaphore, so the list request cannot answer until the test
		// releases it after the pause.
		Semaphore answer = new Semaphore(0);
		server.route("expressage/list", call -> {
			answer.acquireUninterruptibly();
			return CommunityServer.page(server.list("expressages"), call);
		});
		// The activity is paused while its first request is still blocked. The answer then arrives
		// after the pause, and the loading dialog must still close.
		ActivityController<PostActivity> list = Robolectric.buildActivity(PostActivity.class).setup().pause();
		answer.release();
		waitFor(() -> adapter(list.get()).getCount() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newParcelIsDeliveredAtAChosenTimeWithAMessage() {
		ActivityController<PostActivity> list = openList();
		ChooseServiceActivity a = open(list.get(), 0, ChooseServiceActivity.class);
		assertEquals("快递单号：SF1000000001", text(a, R.id.tv_postnum));
		assertEquals("幸福家园一期1号楼1单元101", text(a, R.id.tv_address));
		a.findViewById(R.id.iv_dianhua).performClick();
		// The phone icon starts a dial intent whose data is a tel: URI with the property's number.
		assertEquals("tel:021-60000000", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.tv_pay_rule).performClick();
		assertEquals("快递代收免责条款", shadowOf(a).getNextStartedActivity().getStringExtra("name"));

		a.findViewById(R.id.iv_peisong).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_choose_time).getVisibility());
		// pickDay sets a day two days ahead and confirms it. The shown text must start with that
		// date in yyyy-MM-dd form, and the full text is later compared with the visitDate the
		// server stored.
		pickDay(a, R.id.tv_choose_time, 2);
		String time = text(a, R.id.tv_choose_time);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		assertTrue(time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
		((TextView) a.findViewById(R.id.et_msg)).setText("放在门卫室");
		// ll_select is the terms tick. Confirm is refused without it, as another test shows.
		a.findViewById(R.id.ll_select).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		waitFor(a::isFinishing);
		JsonObject parcel = CommunityServer.byId(server.list("expressages"), "1");
		assertEquals("SEND", parcel.get("takeWay").getAsString());
		assertEquals(time, parcel.get("visitDate").getAsString());
		assertEquals("放在门卫室", parcel.get("message").getAsString());

		// Coming back to the list reloads it, and parcel 1 now shows the waiting-for-delivery
		// state.
		list.pause().resume();
		waitFor(() -> text(row(list.get(), 0), R.id.tv_status).equals("等待派件"));
	}

	@Test
	public void deliveryLaterTodayIsTaken() {
		ChooseServiceActivity a = open(openList().get(), 0, ChooseServiceActivity.class);
		a.findViewById(R.id.ll_select).performClick();
		a.findViewById(R.id.iv_peisong).performClick();
		// A time five minutes ahead on today's date must pass the not-in-the-past check. pickDay
		// sets only the day, so the date and the time pickers are filled by hand here.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 5);
		a.findViewById(R.id.tv_choose_time).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(picker, DatePicker.class, null).updateDate(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH),
				soon.get(Calendar.DAY_OF_MONTH));
		find(picker, TimePicker.class, null).setHour(soon.get(Calendar.HOUR_OF_DAY));
		find(picker, TimePicker.class, null).setMinute(soon.get(Calendar.MINUTE));
		// The dialog's confirm button is found by its text, searched through the dialog's whole
		// view tree.
		find(picker, TextView.class, "确定").performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		waitFor(a::isFinishing);
		assertEquals("SEND", CommunityServer.byId(server.list("expressages"), "1").get("takeWay").getAsString());
	}

	@Test
	public void selfPickupShowsTheCodeAndConfirmingMarksTheParcelDone() {
		ActivityController<PostActivity> list = openList();
		ChooseServiceActivity choose = open(list.get(), 0, ChooseServiceActivity.class);
		// Ticking without choosing delivery means self-pickup. The server sets status 1 and a
		// takeNum, and the screen finishes after starting PostZiquAcitivity with that takeNum.
		choose.findViewById(R.id.ll_select).performClick();
		choose.findViewById(R.id.tv_confirm).performClick();
		waitFor(choose::isFinishing);
		Intent next = shadowOf(choose).getNextStartedActivity();
		JsonObject parcel = CommunityServer.byId(server.list("expressages"), "1");
		assertEquals("1", parcel.get("status").getAsString());
		assertEquals(parcel.get("takeNum").getAsString(), next.getStringExtra("takeNum"));

		PostZiquAcitivity a = Robolectric.buildActivity(PostZiquAcitivity.class, next).setup().get();
		assertEquals("提货密码：" + parcel.get("takeNum").getAsString(), text(a, R.id.tv_takeNum));
		a.findViewById(R.id.tv_login).performClick();
		// The popup is read from the application shadow, which keeps the latest PopupWindow shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Confirming in the popup moves the parcel to status 3 and stamps finishDate before the
		// screen finishes.
		popup.getContentView().findViewById(R.id.tv_queding).performClick();
		waitFor(a::isFinishing);
		assertEquals("3", parcel.get("status").getAsString());
		assertTrue(parcel.has("finishDate"));

		list.pause().resume();
		waitFor(() -> text(row(list.get(), 0), R.id.tv_status).equals("已完成"));
	}

	@Test
	public void choiceNeedsTheTickAndAFutureDayAndPickupCanBeCancelled() {
		PostActivity list = openList().get();
		ChooseServiceActivity a = open(list, 0, ChooseServiceActivity.class);
		View confirm = a.findViewById(R.id.tv_confirm);
		// The checks run in order: the terms tick, then a chosen delivery time, then that the time
		// is not in the past. Each toast names the first rule that fails.
		confirm.performClick();
		assertEquals("请同意免责条款", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ll_select).performClick();
		a.findViewById(R.id.iv_peisong).performClick();
		confirm.performClick();
		assertEquals("请选择派送时间", ShadowToast.getTextOfLatestToast());
		pickDay(a, R.id.tv_choose_time, -1);
		confirm.performClick();
		assertEquals("时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		// Switching to self-pickup hides the time field. Nothing has been sent, so parcel 1's
		// takeWay is still NEW.
		a.findViewById(R.id.iv_ziiti).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.tv_choose_time).getVisibility());
		assertEquals("NEW", CommunityServer.byId(server.list("expressages"), "1").get("takeWay").getAsString());

		// Row 3 is a parcel already waiting for pickup, so its tap opens the code screen directly.
		PostZiquAcitivity pickup = open(list, 3, PostZiquAcitivity.class);
		assertEquals("提货密码：358201", text(pickup, R.id.tv_takeNum));
		pickup.findViewById(R.id.tv_login).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Both cancel and a tap on pop_post_tishi close the popup. After the main looper runs its
		// pending tasks, the screen is still open and parcel 4's status is still 1.
		popup.getContentView().findViewById(R.id.tv_quxiao).performClick();
		assertFalse(popup.isShowing());
		pickup.findViewById(R.id.tv_login).performClick();
		popup.getContentView().findViewById(R.id.pop_post_tishi).performClick();
		assertFalse(popup.isShowing());
		shadowOf(pickup.getMainLooper()).idle();
		assertFalse(pickup.isFinishing());
		assertEquals("1", CommunityServer.byId(server.list("expressages"), "4").get("status").getAsString());
	}

	@Test
	public void detailsShowEachStateAndDialThePropertyOrTheCourier() {
		PostActivity list = openList().get();
		// Rows 1, 2, 4 and 5 cover waiting for delivery, out for delivery, done by self-pickup and
		// done by delivery. Each check covers which sections show and the text they carry.
		PostDetailActivity waiting = open(list, 1, PostDetailActivity.class);
		assertEquals("快递代收-预约上门", text(waiting, R.id.tv_center));
		assertEquals("等待派件", text(waiting, R.id.tv_type));
		assertEquals("2015-10-21 18:00", text(waiting, R.id.tv_yuyue_shijian));
		assertEquals(View.GONE, waiting.findViewById(R.id.ll_paijianren).getVisibility());
		waiting.findViewById(R.id.iv_dianhua).performClick();
		assertEquals("tel:021-60000000", shadowOf(waiting).getNextStartedActivity().getDataString());

		PostDetailActivity out = open(list, 2, PostDetailActivity.class);
		assertEquals("派件中", text(out, R.id.tv_type));
		assertEquals("刘师傅", text(out, R.id.tv_paijianren));
		assertEquals(View.GONE, out.findViewById(R.id.ll_wanchengshijian).getVisibility());
		// The out-for-delivery detail has a second dial button, iv_dianhua_pai, which calls the
		// courier rather than the property.
		out.findViewById(R.id.iv_dianhua_pai).performClick();
		assertEquals("tel:13900000033", shadowOf(out).getNextStartedActivity().getDataString());

		PostDetailActivity picked = open(list, 4, PostDetailActivity.class);
		assertEquals("快递代收-完成", text(picked, R.id.tv_center));
		assertEquals("取件方式：快递自提", text(picked, R.id.tv_type));
		assertEquals("2015-10-10 17:20:00", text(picked, R.id.tv_wanchengshijian));
		assertEquals(View.GONE, picked.findViewById(R.id.ll_yuyueshijian).getVisibility());

		PostDetailActivity delivered = open(list, 5, PostDetailActivity.class);
		assertEquals("取件方式：预约上门", text(delivered, R.id.tv_type));
		assertEquals("请打电话", text(delivered, R.id.et_msg));
		assertEquals(View.VISIBLE, delivered.findViewById(R.id.ll_paijianshijian).getVisibility());
	}
}
