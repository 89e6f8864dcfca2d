/*
 * Tests for the MianPaoTuiAcitivty list of my errand orders: filtering by two popup filters,
 * paging with pull gestures on refresh_view, playing a row's voice note and deleting a row by
 * swiping it. open() sets the controller and list fields that pull() and pick() then use, so open
 * must run first. The counts show a page size of ten: with twelve added orders and four seeded
 * ones there are sixteen, the first page shows ten, and pulling up from the last row loads the
 * remaining six.
 */
package com.caldetro.xingfujiayuan.paotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.view.SwipeListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.CommunityServer;

public class ErrandListTest extends AppTestBase {

	/**
	 * Kept so a test can pause and resume the page and so the helpers can find its views.
	 */
	private ActivityController<MianPaoTuiAcitivty> controller;
	private SwipeListView list;

	@Before
	public void signedIn() {
		signIn("1", "123456");
	}

	private void open(int rows) {
		controller = Robolectric.buildActivity(MianPaoTuiAcitivty.class).setup();
		list = controller.get().findViewById(R.id.list_swipe);
		// Loading is asynchronous, so open returns only once the adapter holds the expected row
		// count.
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/** Adds n of user 1's text orders, copies of seed order 104, each a new one. */
	private void addOrders(int n) {
		JsonArray orders = server.list("workOrders");
		for (int i = 0; i < n; i++) {
			JsonObject o = CommunityServer.byId(orders, "104").deepCopy();
			o.addProperty("id", "2" + i);
			orders.add(o);
		}
	}

	/** Shows the list from row, then pulls the refresh view from fromY to toY. */
	private void pull(int row, float fromY, float toY) {
		// The list is scrolled and the looper idled before the gesture, so the chosen row is laid
		// out when the drag starts.
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		View view = controller.get().findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Four moves in equal steps; for 300 to 50 the y values are 237.5, 175, 112.5 and 50, with
		// the release at 50.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private void pick(int filter, int position, int rows) {
		controller.get().findViewById(filter).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The filter's choices sit in a popup window, found through the application's latest
		// popup.
		ListView choices = pop.getContentView().findViewById(R.id.lv_select_list);
		choices.performItemClick(null, position, 0);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	@Test
	public void browsesFiltersAndPagesMyOrders() {
		addOrders(12);
		open(10);
		// Position 3 of the second filter leaves one rejected order, whose status and reason are
		// checked.
		pick(R.id.ll_type2, 3, 1);
		assertEquals("拒绝", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText());
		assertEquals("拒绝理由:该时段没有空闲的服务人员，请改约其他时间",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_liyou)).getText());
		pick(R.id.ll_type2, 0, 10);
		pick(R.id.ll_type, 1, 1);
		pick(R.id.ll_type, 0, 10);
		// Dragging upward from the last row loads the next page: 10 + 6 = 16 rows.
		pull(9, 300, 50);
		waitFor(() -> list.getAdapter().getCount() == 16);
		// Dragging downward from the top reloads from page 1, back to 10 rows.
		pull(0, 50, 300);
		waitFor(() -> list.getAdapter().getCount() == 10);
		pull(9, 300, 50);
		waitFor(() -> list.getAdapter().getCount() == 16);
		// back from an order's page: the list starts again from page 1
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void playsAnOrdersVoiceNoteFromItsRow() {
		JsonObject voice = CommunityServer.byId(server.list("workOrders"), "104");
		voice.addProperty("contentType", "VOICE");
		voice.addProperty("voiceTime", "4");
		voice.addProperty("content", CommunityServer.FILES_URL + "77.amr");
		// A 4000 ms duration lets the looper advance past the end of playback further down.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommunityServer.FILES_URL + "77.amr"),
				new ShadowMediaPlayer.MediaInfo(4000, 0));
		AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player.set(shadow));
		open(4);
		View row = list.getChildAt(0);
		assertEquals("4''", ((TextView) row.findViewById(R.id.tv_yuyin)).getText());
		row.findViewById(R.id.ll_yuyin).performClick();
		// The row's iv2 image carries the animation that runs while the note plays.
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) row.findViewById(R.id.iv2)).getDrawable();
		assertTrue(animation.isRunning());
		assertTrue(player.get().isReallyPlaying());
		assertEquals(DataSource.toDataSource(CommunityServer.FILES_URL + "77.amr"), player.get().getDataSource());
		// Five seconds pass the 4000 ms duration, so playback completes and the animation stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(animation.isRunning());
	}

	@Test
	public void aVoiceNoteThatFailsToLoadLeavesTheOthersPlayable() {
		for (String id : new String[] { "104", "103" }) {
			JsonObject voice = CommunityServer.byId(server.list("workOrders"), id);
			voice.addProperty("contentType", "VOICE");
			voice.addProperty("voiceTime", "4");
			voice.addProperty("content", CommunityServer.FILES_URL + id + ".amr");
		}
		// Loading the first note's source throws an IOException, while the second loads normally.
		ShadowMediaPlayer.addException(DataSource.toDataSource(CommunityServer.FILES_URL + "104.amr"),
				new IOException("network down"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommunityServer.FILES_URL + "103.amr"),
				new ShadowMediaPlayer.MediaInfo(4000, 0));
		AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player.set(shadow));
		open(4);
		list.getChildAt(0).findViewById(R.id.ll_yuyin).performClick();
		// the failed player is let go, not kept for the next note
		assertEquals(ShadowMediaPlayer.State.END, player.get().getState());
		list.getChildAt(1).findViewById(R.id.ll_yuyin).performClick();
		// The second click makes a new player, which plays the 103 note.
		assertTrue(player.get().isReallyPlaying());
		assertEquals(DataSource.toDataSource(CommunityServer.FILES_URL + "103.amr"), player.get().getDataSource());
	}

	@Test
	public void deletesAnOrderBySwipingItsRow() {
		open(4);
		View row = list.getChildAt(1);
		// The drag runs along the vertical middle of row 1, leftward from x 300 to x 100.
		float y = row.getTop() + row.getHeight() / 2f;
		drag(list, 300, y, 100, y);
		// The swipe opens the row by exactly the width of its right-hand view.
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		// The row disappears from the adapter at once; the server delete is only awaited on the
		// next line.
		assertEquals(3, list.getAdapter().getCount());
		waitFor(() -> server.list("workOrders").size() == 3);
		// Row 1 is order 103, since row 0 is 104.
		assertEquals(null, CommunityServer.byId(server.list("workOrders"), "103"));
	}
}
