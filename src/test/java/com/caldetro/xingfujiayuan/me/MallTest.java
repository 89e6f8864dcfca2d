/*
 * Covers the points mall: ScoreMallActivity's paged grid of goods by type, MallInfoActivity for
 * one product, and MallOrderActivity, which redeems it to an address. The tests page the grid both
 * ways and switch types, then keep it usable through a failed pull, an emptied page 2 and leaving
 * during a load. One test follows a full redemption from the score history screen ScoreActivity.
 * It checks the deducted points on the server, in TDApplication.score and in the history's new
 * first record. Another shows that an order the points do not cover is refused and leaves the
 * score at 120.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.bean.Goods;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

/**
 * Every test in the class runs with the h3000dp qualifier, a screen 3000dp high.
 */
@Config(qualifiers = "h3000dp")
public class MallTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * TDApplication.score is reset to 0 before asking for it, so reaching 120 shows the value came
	 * from the server for user 1.
	 */
	private void signInWithScore() {
		signIn("1", "123456");
		TDApplication.score = 0;
		CommentUtils.getHscore(RuntimeEnvironment.getApplication());
		waitFor(() -> TDApplication.score == 120);
	}

	/**
	 * The type selector is a popup list, and clicking the item at a position switches the grid to
	 * that type.
	 */
	private static void chooseType(ScoreMallActivity mall, int position) {
		mall.findViewById(R.id.tv_service_type).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.lv_select_list)).performItemClick(null, position, position);
	}

	/**
	 * Builds the order screen straight from the server's product record, converted to Goods with
	 * Gson and put in the "goods" extra, without going through the mall.
	 */
	private MallOrderActivity order(String productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderActivity.class);
		intent.putExtra("goods", new Gson().fromJson(CommunityServer.byId(server.list("products"), productId), Goods.class));
		return Robolectric.buildActivity(MallOrderActivity.class, intent).setup().get();
	}

	@Test
	public void goodsByTypePageBothWays() {
		signIn("1", "123456");
		ActivityController<ScoreMallActivity> controller = Robolectric.buildActivity(ScoreMallActivity.class).setup();
		ScoreMallActivity mall = controller.get();
		PullToRefreshGridView ptr = mall.findViewById(R.id.refresh_view);
		GridView grid = ptr.getRefreshableView();
		// The first type starts with 10 rows, and a pull from the end brings the rest, 12 in all.
		waitFor(() -> Pulls.rows(grid) == 10);
		assertEquals("服饰", text(mall, R.id.tv_service_type));
		assertEquals("纯棉T恤", Pulls.text(grid, 0, R.id.tv_goods_name));
		assertEquals("50积分", Pulls.text(grid, 0, R.id.tv_goods_worth));
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(grid) == 12);

		chooseType(mall, 1);
		// Type 1 has 2 goods, and they replace the grid's rows rather than being added to them.
		waitFor(() -> Pulls.rows(grid) == 2);
		assertEquals("帆布包", Pulls.text(grid, 0, R.id.tv_goods_name));
		// after the short type, the long one pages up again
		chooseType(mall, 0);
		waitFor(() -> Pulls.rows(grid) == 10);
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(grid) == 12);
		// A pull from the start reloads page 1 only, dropping the second page's rows.
		Pulls.pull(ptr, false);
		waitFor(() -> Pulls.rows(grid) == 10);
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(grid) == 12);
		// coming back from a product reloads page 1 instead of adding page 2 again
		controller.pause().resume();
		waitFor(() -> Pulls.rows(grid) == 10);
	}

	@Test
	public void aFailedPullAnEmptyPageAndLeavingDuringALoadKeepTheMallUsable() throws Exception {
		signIn("1", "123456");
		ActivityController<ScoreMallActivity> controller = Robolectric.buildActivity(ScoreMallActivity.class).setup();
		ScoreMallActivity mall = controller.get();
		PullToRefreshGridView ptr = mall.findViewById(R.id.refresh_view);
		GridView grid = ptr.getRefreshableView();
		waitFor(() -> Pulls.rows(grid) == 10);
		// The pull made with the server down must still end its refreshing state, and the next
		// pull still fetches page 2.
		withServerDown(() -> Pulls.pull(ptr, true), () -> !ptr.isRefreshing());
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(grid) == 12);

		// page 2 has gone empty on the server since page 1 came
		Pulls.pull(ptr, false);
		waitFor(() -> Pulls.rows(grid) == 10);
		// Removing the products at indexes 10 and 11 empties page 2, so the next pull adds nothing
		// and the 10 rows stay.
		server.list("products").asList().subList(10, 12).clear();
		Pulls.pull(ptr, true);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(10, Pulls.rows(grid));

		// left while a load shows its dialog
		chooseType(mall, 1);
		// Pausing while the type-1 load is running must not stop it: the 2 rows arrive and the
		// dialog ends up closed.
		controller.pause();
		waitFor(() -> Pulls.rows(grid) == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anAnswerWithoutGoodsShowsNone() {
		// The route answers mall/products with an empty JSON object, which the app reports with a
		// toast rather than showing goods.
		server.route("mall/products", call -> new JsonObject());
		Robolectric.buildActivity(ScoreMallActivity.class).setup();
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signedOutTheOrderOpensWithoutAddresses() {
		// With nobody signed in the order screen loads no addresses.
		MallOrderActivity order = order("1");
		assertEquals(0, ((ListView) order.findViewById(R.id.lv_addList)).getAdapter().getCount());
	}

	@Test
	public void redeemToAnAddressAddedFromTheOrder() {
		signInWithScore();
		ActivityController<ScoreActivity> history = Robolectric.buildActivity(ScoreActivity.class).setup();
		ListView records = ((PullToRefreshListView) history.get().findViewById(R.id.lv_payList)).getRefreshableView();
		// Clicking tv_score_out lists three records for user 1, which become four after the
		// redemption below.
		history.get().findViewById(R.id.tv_score_out).performClick();
		waitFor(() -> Pulls.rows(records) == 3);
		history.get().findViewById(R.id.btn_pay).performClick();
		// The history is paused and stopped rather than finished so it can be restarted at the end
		// to show the new record.
		history.pause().stop();

		ScoreMallActivity mall = Robolectric.buildActivity(ScoreMallActivity.class,
				shadowOf(history.get()).getNextStartedActivity()).setup().get();
		GridView grid = ((PullToRefreshGridView) mall.findViewById(R.id.refresh_view)).getRefreshableView();
		waitFor(() -> Pulls.rows(grid) == 10);
		shadowOf(grid).performItemClick(0);
		MallInfoActivity info = Robolectric.buildActivity(MallInfoActivity.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		assertEquals("纯棉T恤", text(info, R.id.tv_goods_name));
		assertEquals("纯棉T恤，积分兑换，包邮到家。", text(info, R.id.tv_goods_content));
		info.findViewById(R.id.btn_duihuan).performClick();

		ActivityController<MallOrderActivity> controller = Robolectric.buildActivity(MallOrderActivity.class,
				shadowOf(info).getNextStartedActivity()).setup();
		MallOrderActivity order = controller.get();
		// 120 is the user's score and 70 what remains after the 50-point cost of the T-shirt: 120
		// − 50 = 70.
		assertEquals("120", text(order, R.id.tv_sum_score));
		assertEquals("70", text(order, R.id.tv_has_score));
		order.findViewById(R.id.btn_pay).performClick();
		// Paying before an address is chosen is refused at once.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		order.findViewById(R.id.tv_add_address).performClick();
		ChangeAddressActivity add = Robolectric.buildActivity(ChangeAddressActivity.class,
				shadowOf(order).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.tv_area).performClick();
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Confirming the area popup without moving its wheels keeps the wheels' first selection.
		wheels.findViewById(R.id.tv_queding).performClick();
		((EditText) add.findViewById(R.id.et_myname)).setText("张三");
		((EditText) add.findViewById(R.id.et_myphone)).setText("13800000001");
		((EditText) add.findViewById(R.id.youbian)).setText("200000");
		((EditText) add.findViewById(R.id.et_content)).setText("幸福路1号");
		add.findViewById(R.id.tv_login).performClick();
		waitFor(add::isFinishing);

		// Resuming the order reloads its address list, which picks up the address just added.
		controller.pause().resume();
		ListView addresses = order.findViewById(R.id.lv_addList);
		waitFor(() -> addresses.getAdapter().getCount() == 1);
		shadowOf(addresses).performItemClick(0);
		order.findViewById(R.id.btn_pay).performClick();
		waitFor(order::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The server took 50 of the 120 points, and the app's cached score is then updated to the
		// same 70.
		assertEquals("70", CommunityServer.byId(server.list("users"), "1").get("score").getAsString());
		waitFor(() -> TDApplication.score == 70);

		// Restarting the history reads the score and the records again: the redemption is now the
		// first of four, with the status "未审核" and 50 points.
		history.restart().start().resume();
		assertEquals("积分值:70", text(history.get(), R.id.tv_score_ac));
		waitFor(() -> Pulls.rows(records) == 4);
		assertEquals("纯棉T恤", Pulls.text(records, 0, R.id.tv_content));
		assertEquals("未审核", Pulls.text(records, 0, R.id.tv_status));
		assertEquals("50", Pulls.text(records, 0, R.id.tv_score));
	}

	@Test
	public void tooFewPointsAreShownAndRefused() {
		signInWithScore();
		// The address is put straight into the server's list, with province and city objects, so
		// the order has one address without using the add screen.
		server.list("addresses").add(CommunityServer.object("id", "500", "userId", "1", "name", "张三",
				"mobile", "13800000001", "address", "幸福路1号", "province", CommunityServer.object("name", "上海市"),
				"city", CommunityServer.object("name", "上海市")));
		// For product 11 the order puts a warning in tv_content and hides tv_sum_score.
		MallOrderActivity order = order("11");
		assertEquals("温馨提示:您的积分不足", text(order, R.id.tv_content));
		assertEquals(View.GONE, order.findViewById(R.id.tv_sum_score).getVisibility());
		ListView addresses = order.findViewById(R.id.lv_addList);
		waitFor(() -> addresses.getAdapter().getCount() == 1);
		shadowOf(addresses).performItemClick(0);
		order.findViewById(R.id.btn_pay).performClick();
		// Paying is still sent and refused by the server: the activity stays open and the stored
		// score is still 120.
		waitFor(() -> "您的积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.isFinishing());
		assertEquals("120", CommunityServer.byId(server.list("users"), "1").get("score").getAsString());
	}
}
