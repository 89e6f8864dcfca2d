/*
 * Tests the complaint list screen, opened with a url extra for the server path and an IsMy flag,
 * signed in as user 1. scroll moves the list in steps, idling the main looper after each, and the
 * drag gestures from the base class pull on the refresh view: dragging down at the top reloads the
 * first page, dragging up at the end appends the next. The tests cover paging both ways, tab and
 * category filters, the own-records list without swiping, the quick comment box, and deleting by
 * swipe, including a refused delete of another user's row.
 */
package com.caldetro.xingfujiayuan.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.view.SwipeListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

public class ComplainListTest extends AppTestBase {

	private ActivityController<ComplainActivity> screen;
	private ComplainActivity activity;
	private ListView list;

	/** Scrolls list to its end (by &gt; 0) or its start (by &lt; 0). */
	public static void scroll(ListView list, int by) {
		// Twenty steps with an idle after each let every scroll's layout and callbacks run before
		// the next; with 200 px per step this reaches either end of these short lists.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(by);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void open(String path, boolean isMy) {
		signIn("1", "123456");
		Intent intent = new Intent().putExtra("url", "http://app2.community.example/globle/api/" + path)
				.putExtra("IsMy", isMy);
		screen = Robolectric.buildActivity(ComplainActivity.class, intent).setup();
		activity = screen.get();
		list = (ListView) activity.findViewById(R.id.list_swipe);
	}

	private String row(int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.tv_content)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void communityListByTabAndCategoryPagesBothWays() {
		for (int i = 0; i < 12; i++) {
			// Twelve copies of event 2 make the list long enough for a second page.
			server.list("events").add(CommunityServer.byId(server.list("events"), "2").deepCopy());
		}
		open("event/list", false);
		waitFor(() -> list.getCount() == 10);
		View refresh = activity.findViewById(R.id.refresh_view);
		scroll(list, 200);
		drag(refresh, 100, 250, 100, 20);
		// Ten rows from the first page plus the appended page give fifteen.
		waitFor(() -> list.getCount() == 15);
		scroll(list, -200);
		// Dragging down from the top reloads and drops back to the first page of ten.
		drag(refresh, 100, 20, 100, 250);
		waitFor(() -> list.getCount() == 10);
		scroll(list, 200);
		drag(refresh, 100, 250, 100, 20);
		waitFor(() -> list.getCount() == 15);
		// Pausing and resuming the screen also reloads the first page.
		screen.pause().resume();
		waitFor(() -> list.getCount() == 10);

		click(R.id.tv_by);
		// The tv_by tab narrows the list to one row; waiting on both counts makes sure the row is
		// laid out before it is read.
		waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
		assertEquals("保安小刘帮忙把快递搬上楼，非常感谢。", row(0));
		click(R.id.tv_ts);
		click(R.id.tv_service_type);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_select_list);
		// Category item 2 is 设施设备, which also becomes the label of tv_service_type.
		types.performItemClick(null, 2, 2);
		waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
		assertEquals("设施设备", ((TextView) activity.findViewById(R.id.tv_service_type)).getText());
		assertEquals("3号楼电梯经常停在半层，按钮没有反应。", row(0));

		click(R.id.tv_service_type);
		types.performItemClick(null, 4, 4);
		// Category item 4 has no events; the list empties and the screen shows the 暂无数据 toast.
		waitFor(() -> list.getCount() == 0);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myRecordsListHoldsMyOwnRowsWithoutSwipeAndOpensTheDetail() {
		open("event/list/user", true);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("夜间地下车库出入口无人值守。", row(0));
		// A leftward drag from x 250 to 20 that would open a row elsewhere leaves it unscrolled in
		// the own-records list.
		drag(list, 250, 30, 20, 30);
		assertEquals(0, list.getChildAt(0).getScrollX());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComplainInfoActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 of user 1's own records is event 1, passed to the detail screen as a serialized
		// Complain.
		assertEquals(1, ((Complain) detail.getSerializableExtra("complain")).id);
	}

	@Test
	public void quickCommentOnARowOpensItsDetail() {
		open("event/list", false);
		waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(2).findViewById(R.id.iv_comment).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input_comment).getVisibility());
		((EditText) activity.findViewById(R.id.et_comment)).setText(" 电梯今天又停了 ");
		click(R.id.btn_send_comment);
		// The detail screen starts only after the comment has been posted, so the wait covers the
		// request.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, ((Complain) detail.getSerializableExtra("complain")).id);
		JsonObject comment = server.list("eventComments").get(0).getAsJsonObject();
		assertEquals("电梯今天又停了", comment.get("content").getAsString());
		assertEquals("1", comment.get("eventId").getAsString());
		// The nickname comes from the signed-in user 1.
		assertEquals("张三", comment.get("nickName").getAsString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_input_comment).getVisibility());
	}

	@Test
	public void anEmptyCommentIsRefusedAndARowTapOnlyClosesTheBox() {
		open("event/list", false);
		waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(0).findViewById(R.id.iv_comment).performClick();
		((EditText) activity.findViewById(R.id.et_comment)).setText("   ");
		click(R.id.btn_send_comment);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// A blank comment is refused and the box stays open.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input_comment).getVisibility());

		// With the box open, a row tap only closes it and starts nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_input_comment).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The server's two comments are unchanged.
		assertEquals(2, server.list("eventComments").size());
	}

	@Test
	public void swipingARowOffersDeleteWhichRemovesIt() {
		open("event/list", false);
		waitFor(() -> list.getChildCount() == 3);
		// The same leftward drag on the community list scrolls the first row by exactly the width
		// of its right-hand view.
		drag(list, 250, 30, 20, 30);
		View row = list.getChildAt(0);
		assertEquals(((SwipeListView) list).getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		// The row leaves the list at once; the wait then checks event 3 is deleted on the server.
		assertEquals(2, list.getCount());
		waitFor(() -> CommunityServer.byId(server.list("events"), "3") == null);
	}

	@Test
	public void deletingSomeoneElsesRowIsRefused() {
		open("event/list", false);
		waitFor(() -> list.getChildCount() == 3);
		// The delete view of row 1 is tapped without swiping; that row belongs to another user, so
		// the server refuses and event 2 stays.
		list.getChildAt(1).findViewById(R.id.item_right).performClick();
		waitFor(() -> "只能删除自己发布的记录".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(CommunityServer.byId(server.list("events"), "2"));
	}
}
