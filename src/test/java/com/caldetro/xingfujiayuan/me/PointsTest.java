/*
 * Tests the points screen against the fake server: the balance loaded into TDApplication.score,
 * the paged points records, and the redemption-history tab. Pulls counts the rows and drags the
 * pull-to-refresh list. A pull from the end loads the next page, and a pull from the start reloads
 * page 1. The tests also cover a failed pull, a page that has gone empty, answers with no list,
 * and the history tab when signed out.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets every row be laid out, so the drags and row counts in Pulls see all of
 * them.
 */
@Config(qualifiers = "h3000dp")
public class PointsTest extends AppTestBase {

	@Test
	public void totalRecordsBothWaysAndRedemptionStates() {
		signIn("1", "123456");
		// Reset to 0 so the wait below passes only once getHscore has written the server's value
		// of 120.
		TDApplication.score = 0;
		CommentUtils.getHscore(RuntimeEnvironment.getApplication());
		waitFor(() -> TDApplication.score == 120);
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		assertEquals("积分值:120", ((TextView) score.findViewById(R.id.tv_score_ac)).getText().toString());
		PullToRefreshListView ptr = score.findViewById(R.id.lv_payList);
		ListView lv = ptr.getRefreshableView();
		// Page 1 holds 10 records. Pulling from the end adds page 2's two records (12 rows), and
		// pulling from the start reloads page 1 (10 rows).
		waitFor(() -> Pulls.rows(lv) == 10);
		assertEquals("+5", Pulls.text(lv, 0, R.id.tv_score));
		assertEquals("每日签到", Pulls.text(lv, 0, R.id.tv_content));
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);
		Pulls.pull(ptr, false);
		waitFor(() -> Pulls.rows(lv) == 10);

		// The history tab swaps the list to three redemptions and changes the column header above
		// them.
		score.findViewById(R.id.tv_score_out).performClick();
		waitFor(() -> Pulls.rows(lv) == 3);
		TextView head = score.findViewById(R.id.tv_score);
		assertEquals("兑换积分", head.getText().toString());
		assertEquals("护手霜", Pulls.text(lv, 0, R.id.tv_content));
		assertEquals("完成", Pulls.text(lv, 0, R.id.tv_status));
		assertEquals("未审核", Pulls.text(lv, 1, R.id.tv_status));
		assertEquals("申请失败", Pulls.text(lv, 2, R.id.tv_status));

		// back on the records: their own header, and pulling up works after the short history
		score.findViewById(R.id.tv_score_in).performClick();
		waitFor(() -> Pulls.rows(lv) == 10);
		assertEquals("积分", head.getText().toString());
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);
	}

	@Test
	public void aFailedPullAsksForItsPageAgainAndEmptyAnswersKeepTheScreenUp() throws Exception {
		signIn("1", "123456");
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		PullToRefreshListView ptr = score.findViewById(R.id.lv_payList);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> Pulls.rows(lv) == 10);
		// withServerDown makes this pull fail. Waiting until refreshing stops shows the failed
		// pull ended, and the next pull still brings page 2.
		withServerDown(() -> Pulls.pull(ptr, true), () -> !ptr.isRefreshing());
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);

		// page 2 has gone empty on the server since page 1 came
		Pulls.pull(ptr, false);
		waitFor(() -> Pulls.rows(lv) == 10);
		// Removes records 11 and 12 so page 2 comes back empty. The list must keep its 10 rows and
		// the pull must end.
		server.list("scores").asList().subList(10, 12).clear();
		Pulls.pull(ptr, true);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(10, Pulls.rows(lv));

		// an empty result without a list, on either tab
		server.route("mall/order/list", call -> new JsonObject());
		server.route("mall/score/list", call -> new JsonObject());
		// isJilu on the wrapped adapter tells which tab's data it holds, so the waits below can
		// tell when the tab has switched.
		ScoreAdapter rows = (ScoreAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		score.findViewById(R.id.tv_score_out).performClick();
		waitFor(() -> !rows.isJilu);
		assertEquals(0, Pulls.rows(lv));
		score.findViewById(R.id.tv_score_in).performClick();
		waitFor(() -> rows.isJilu);
		assertEquals(0, Pulls.rows(lv));
	}

	@Test
	public void signedOutTheHistoryTabAsksTheServer() {
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		score.findViewById(R.id.tv_score_out).performClick();
		// With no one signed in, the history tab still sends its request and shows the server's
		// error about the missing userId.
		waitFor(() -> "缺少参数userId".equals(ShadowToast.getTextOfLatestToast()));
	}
}
