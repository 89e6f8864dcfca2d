/*
 * Tests the notice list, which pages through notices on its first tab and activities on its
 * second, and opens a notice's detail. open signs in and keeps the controller, activity, refresh
 * view and inner list in fields for the tests. count reads the wrapped adapter, so header and
 * footer views are not counted. pullUp scrolls the list to its end and then drags upward, which
 * asks for the next page.
 */
package com.caldetro.xingfujiayuan.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.complain.ComplainListTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.CommunityServer;

public class NoticeTest extends AppTestBase {

	private ActivityController<NoticeActivity> screen;
	private NoticeActivity activity;
	private PullToRefreshListView refresh;
	private ListView list;

	private void open() {
		signIn("1", "123456");
		screen = Robolectric.buildActivity(NoticeActivity.class).setup();
		activity = screen.get();
		refresh = (PullToRefreshListView) activity.findViewById(R.id.refresh_view);
		list = refresh.getRefreshableView();
	}

	private int count() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private void pullUp() {
		ComplainListTest.scroll(list, 200);
		// The finger moves from y 300 up to 20, which is the pull from the end.
		drag(refresh, 100, 300, 100, 20);
	}

	@Test
	public void noticesAndActivitiesByTabPagingBothWays() {
		// Ten notices are added to the three the server already has, giving 13: page 1 holds 10
		// and page 2 holds 3. The other test, which adds none, sees just the 3.
		for (int i = 0; i < 10; i++) {
			server.list("notices").add(CommunityServer.object("id", 100 + i, "type", "NOTICE", "title", "通知" + i));
		}
		open();
		waitFor(() -> count() == 10);
		pullUp();
		waitFor(() -> count() == 13);
		ComplainListTest.scroll(list, -200);
		drag(refresh, 100, 20, 100, 300);
		waitFor(() -> count() == 10);
		pullUp();
		waitFor(() -> count() == 13);
		// Pausing and resuming reloads page 1, back to 10 rows.
		screen.pause().resume();
		waitFor(() -> count() == 10);

		activity.findViewById(R.id.tv_xqhd).performClick();
		waitFor(() -> count() == 2);
		pullUp();
		// The second tab has only two activities, fewer than a page, so pulling up starts no
		// refresh and the count stays at 2.
		assertFalse(refresh.isRefreshing());
		assertEquals(2, count());
	}

	@Test
	public void aRowOpensItsNotice() {
		open();
		waitFor(() -> count() == 3);
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The detail screen is built from the intent the row click started, and it shows that
		// notice's title, source and image.
		NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, intent).setup().get();
		assertEquals("关于春季绿化修剪的通知", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("幸福家园物业服务中心", ((TextView) info.findViewById(R.id.tv_comefrom)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_image).getVisibility());
	}
}
