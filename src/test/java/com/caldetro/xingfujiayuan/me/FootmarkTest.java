/*
 * Checks MyFootMarkActivity, the paged pull-to-refresh list of a user's footprints. The first test
 * records one more footprint through the app's own HttpVolleyRequest, then expects four rows,
 * newest first. Its date is shown in yy-MM-dd form. The second test adds footprints to reach two
 * pages. It leaves during a first load, makes a pull fail, pulls again, and finally resumes,
 * checking the row counts at each step.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import server.CommunityServer;

public class FootmarkTest extends AppTestBase {

	@Test
	public void listsFootprintsNewestFirstWithTheOneTheHomeScreenRecorded() {
		signIn("1", "123456");
		// what HomeActivity.AddFooter sends on opening 理财
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", "1");
		param.put("type", "LOGIN_LC");
		// Posts through HttpVolleyRequest with a callback that does nothing, so the only effect
		// awaited is the server's footprints list growing to four.
		new HttpVolleyRequest<BaseData>(RuntimeEnvironment.getApplication()).HttpVolleyRequestPost(
				"http://app2.community.example/globle/api/footprint/create", param, BaseData.class, null, r -> {
				}, null);
		waitFor(() -> server.list("footprints").size() == 4);

		MyFootMarkActivity activity = Robolectric.buildActivity(MyFootMarkActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_view)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so rows are
		// counted on the wrapped adapter, which leaves out header views.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 4);
		View first = rows.getView(0, null, null);
		// Row 0 is the footprint just created, so its date is today's in yy-MM-dd form. Row 3 is
		// the oldest.
		assertEquals("进入理财", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date()),
				((TextView) first.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("进入商超", ((TextView) rows.getView(3, null, null).findViewById(R.id.tv_title)).getText().toString());
	}

	/** 11 more footprints for user 1: 14 in all, two pages. */
	private void addFootprints() {
		// Each footprint gets its own id, f0 to f10.
		for (int i = 0; i < 11; i++) {
			server.list("footprints").add(CommunityServer.object("id", "f" + i, "userId", "1", "type", "LOGIN_SC",
					"content", "进入商超", "createDate", "2015-09-16 10:00:00", "createDateStr", "15-09-16"));
		}
	}

	@Test
	@Config(qualifiers = "h3000dp")
	public void leavingDuringTheFirstLoadAFailedPullAndComingBackKeepThePages() throws Exception {
		signIn("1", "123456");
		addFootprints();
		// This activity is paused right after resuming, so it leaves during its first load; that
		// load must still fill 10 rows and close its dialog.
		MyFootMarkActivity first = Robolectric.buildActivity(MyFootMarkActivity.class).create().start().resume().pause().get();
		ListView firstList = ((PullToRefreshListView) first.findViewById(R.id.lv_view)).getRefreshableView();
		// A page holds 10 rows, so the 14 footprints fill page 1 and leave 4 for page 2.
		waitFor(() -> Pulls.rows(firstList) == 10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ActivityController<MyFootMarkActivity> controller = Robolectric.buildActivity(MyFootMarkActivity.class).setup();
		PullToRefreshListView ptr = controller.get().findViewById(R.id.lv_view);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> Pulls.rows(lv) == 10);
		// The pull made while the server is down must still end its refreshing state, and the pull
		// after it brings the list to 14 rows.
		withServerDown(() -> Pulls.pull(ptr, true), () -> !ptr.isRefreshing());
		addFootprints();
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 14);
		// Pausing and resuming reloads page 1 alone, so the rows fall back to 10 instead of
		// keeping the second page.
		controller.pause().resume();
		waitFor(() -> Pulls.rows(lv) == 10);
	}
}
