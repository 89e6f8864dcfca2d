/*
 * Tests MyMessgeActivty, a paged pull-to-refresh list of user 1's messages whose row backgrounds
 * mark read and unread. The controller field is set by each test and read by view() and rows().
 * pull() scrolls the list to an end and drags away from that edge to load the next page or reload
 * page 1. The tests check read marking, paging, a failed pull, an emptied page 2 and leaving
 * during the first load.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.CommunityServer;

public class MessageTest extends AppTestBase {

	/**
	 * Set by open() or by a test itself, and read by view() and rows(), so those helpers work only
	 * after it is set.
	 */
	private ActivityController<MyMessgeActivty> controller;

	/**
	 * Signs in and waits for at least one row, so callers start with the first load done.
	 */
	private ListAdapter open() {
		signIn("1", "123456");
		controller = Robolectric.buildActivity(MyMessgeActivty.class).setup();
		ListAdapter rows = rows();
		waitFor(() -> rows.getCount() > 0);
		return rows;
	}

	private ListAdapter rows() {
		// Rows are counted on the adapter inside the HeaderViewListAdapter, so header views are
		// left out.
		return ((HeaderViewListAdapter) view().getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** 11 more messages for user 1: 14 in all, two pages. */
	private void addMessages() {
		for (int i = 0; i < 11; i++) {
			server.list("messages").add(CommunityServer.object("id", "m" + i, "userId", "1", "title", "通知" + i,
					"content", "内容", "createDate", "2015-07-01 10:00:00", "ifRead", "read"));
		}
	}

	/** Pulls from the end of the list (the next page) or from its start (page 1 again). */
	private void pull(boolean fromEnd) {
		PullToRefreshListView view = view();
		// Selecting row 9 or 0 and then idling the main looper puts the list at its end or start
		// before the drag.
		view.getRefreshableView().setSelection(fromEnd ? 9 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts 20 px inside that edge and moves 400 px away from it: upward from the
		// bottom, downward from the top.
		float y = fromEnd ? view.getHeight() - 20 : 20;
		drag(view, 20, y, 20, y + (fromEnd ? -400 : 400));
	}

	private PullToRefreshListView view() {
		return (PullToRefreshListView) controller.get().findViewById(R.id.lv_my_messge);
	}

	private int background(ListAdapter rows, int position) {
		// Row backgrounds are ColorDrawables, so their colors can be compared with the background
		// and white resource colors.
		return ((ColorDrawable) rows.getView(position, null, null).getBackground()).getColor();
	}

	@Test
	public void listsMessagesMarksUnreadOnesAndOpeningOneReadsIt() {
		ListAdapter rows = open();
		assertEquals(3, rows.getCount());
		int unread = controller.get().getResources().getColor(R.color.background);
		int read = controller.get().getResources().getColor(R.color.white);
		// In the server's messages row 0 is unread and row 2 already read.
		assertEquals(unread, background(rows, 0));
		assertEquals(read, background(rows, 2));

		rows.getView(0, null, null).performClick();
		MyMessgeDetailsActivity details = Robolectric.buildActivity(MyMessgeDetailsActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		assertEquals("物业费缴费提醒", ((TextView) details.findViewById(R.id.tv_mess_title)).getText().toString());
		// Opening message 1 marks it read on the server.
		waitFor(() -> "read".equals(CommunityServer.byId(server.list("messages"), "1").get("ifRead").getAsString()));

		controller.pause().resume();
		// Resuming reloads the list, and the same wrapped adapter now paints row 0 with the read
		// color.
		waitFor(() -> background(rows, 0) == read);
	}

	@Test
	public void pullingUpAddsTheNextPageAndComingBackShowsTheFirstAgain() {
		addMessages();
		ListAdapter rows = open();
		// With 14 messages, page 1 shows 10 and leaves 4 for page 2.
		assertEquals(10, rows.getCount());

		pull(true);
		waitFor(() -> rows.getCount() == 14);

		controller.pause().resume();
		waitFor(() -> rows.getCount() == 10);
	}

	@Test
	public void aFailedPullAsksForItsPageAgainAndAnEmptyPageKeepsTheRowsShown() throws Exception {
		addMessages();
		ListAdapter rows = open();
		// The pull made with the server down must end its refreshing state, and the next pull
		// still brings the list to 14 rows.
		withServerDown(() -> pull(true), () -> !view().isRefreshing());
		addMessages();
		pull(true);
		waitFor(() -> rows.getCount() == 14);

		// page 2 has gone empty on the server since page 1 came
		pull(false);
		waitFor(() -> rows.getCount() == 10);
		server.list("messages").asList().subList(10, 14).clear(); // four of the added ones
		pull(true);
		waitFor(() -> !view().isRefreshing());
		// With page 2 empty the pull adds nothing, and the 10 rows of page 1 stay shown.
		assertEquals(10, rows.getCount());
	}

	@Test
	public void leavingDuringTheFirstLoadClosesItsDialog() {
		signIn("1", "123456");
		// Pausing right after resume leaves during the first load; that load must still fill the 3
		// rows and close its dialog.
		controller = Robolectric.buildActivity(MyMessgeActivty.class).create().start().resume().pause();
		ListAdapter rows = rows();
		waitFor(() -> rows.getCount() == 3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
