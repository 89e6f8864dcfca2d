/*
 * Tests the event detail screen, opened the way a user reaches it: the community list loads from
 * the test server, a row is tapped, and the intent it starts is fed to ComplainInfoActivity.
 * Comments are read through the PullToRefreshListView's inner list, counting only the wrapped
 * adapter so header and footer rows are left out. The tests cover comment paging and the photo
 * viewer, praising and taking it back, and how a comment's score differs for the event's author
 * and for another user.
 */
package com.caldetro.xingfujiayuan.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.CommunityServer;

public class ComplainInfoTest extends AppTestBase {

	private ComplainInfoActivity info;

	/** Opens the detail of the community list's row at position, signed in as userId. */
	private void openDetail(String userId, int position) {
		signIn(userId, "123456");
		// The url extra picks which server list the list screen loads.
		Intent intent = new Intent().putExtra("url", "http://app2.community.example/globle/api/event/list");
		ComplainActivity list = Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list_swipe);
		// The list fills asynchronously; three child views mean the first page is laid out.
		waitFor(() -> rows.getChildCount() == 3);
		// Row 2 is the event with id "1", which the other tests look up on the server.
		rows.performItemClick(rows.getChildAt(position), position, position);
		info = Robolectric.buildActivity(ComplainInfoActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
	}

	private ListView comments() {
		return ((PullToRefreshListView) info.findViewById(R.id.refresh_view)).getRefreshableView();
	}

	private int commentCount() {
		// HeaderViewListAdapter adds header and footer rows; the wrapped adapter's count is the
		// comments alone.
		return ((HeaderViewListAdapter) comments().getAdapter()).getWrappedAdapter().getCount();
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheEventItsStepsPhotosAndPagesComments() {
		// Twelve extra comments on event 1 push it past one page.
		for (int i = 0; i < 12; i++) {
			server.list("eventComments").add(CommunityServer.object("id", 100 + i, "eventId", "1",
					"content", "评论" + i, "createDate", "2016-03-03 10:00:00", "nickName", "李四"));
		}
		openDetail("1", 2);
		// Ten rows is the first page of comments.
		waitFor(() -> commentCount() == 10);
		assertEquals("设施设备", text(R.id.tv_type));
		assertEquals("3号楼电梯经常停在半层，按钮没有反应。", text(R.id.tv_content));
		assertEquals("1", text(R.id.tv_praise_count));
		assertEquals(3, ((ListView) info.findViewById(R.id.lv_processList)).getAdapter().getCount());
		GridView photos = (GridView) info.findViewById(R.id.gv_images);
		assertEquals(2, photos.getAdapter().getCount());

		// The list must sit at its end for the pull-up drag to load the next page.
		ComplainListTest.scroll(comments(), 200);
		PullToRefreshListView refresh = (PullToRefreshListView) info.findViewById(R.id.refresh_view);
		// Dragging up from y 250 to y 10 at the bottom asks for more; the wrapped count then grows
		// to fourteen.
		drag(refresh, 100, 250, 100, 10);
		waitFor(() -> commentCount() == 14);

		// Tapping the second photo opens the viewer at position 1 with both photos in its pager.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent look = shadowOf(info).getNextStartedActivity();
		assertEquals(1, look.getIntExtra("currentPosition", 0));
		LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, look).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_pics_show_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// A tap on a page closes the viewer.
		pager.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void praiseAndTakeItBack() {
		openDetail("1", 2);
		// The array is held by reference, so the waits below see the server's changes as they
		// happen.
		JsonArray praisers = CommunityServer.byId(server.list("events"), "1").getAsJsonArray("praisers");
		info.findViewById(R.id.iv_praise).performClick();
		// The count on screen changes at once, before the server has answered; the wait below then
		// checks the server side.
		assertEquals("2", text(R.id.tv_praise_count));
		waitFor(() -> praisers.size() == 2);
		info.findViewById(R.id.iv_praise).performClick();
		assertEquals("1", text(R.id.tv_praise_count));
		waitFor(() -> praisers.size() == 1);
		// User 2's earlier praise is the one left after user 1 takes theirs back.
		assertEquals("2", praisers.get(0).getAsString());
	}

	@Test
	public void theAuthorsCommentCarriesTheRatingGiven() {
		openDetail("1", 2);
		info.findViewById(R.id.btn_comment).performClick();
		ComplainCommentActivity form = Robolectric.buildActivity(ComplainCommentActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		RatingBar rating = (RatingBar) form.findViewById(R.id.rb_scroe);
		// User 1 wrote event 1, so the rating bar is editable.
		assertFalse(rating.isIndicator());
		rating.setRating(3);
		((EditText) form.findViewById(R.id.et_content)).setText("修得还算及时");
		form.findViewById(R.id.btn_comment).performClick();
		waitFor(form::isFinishing);
		JsonObject comment = server.list("eventComments").get(0).getAsJsonObject();
		assertEquals("修得还算及时", comment.get("content").getAsString());
		assertEquals(3, comment.get("score").getAsInt());
		// The author's rating becomes the event's score.
		assertEquals(3, CommunityServer.byId(server.list("events"), "1").get("score").getAsInt());
		// After posting, the form starts a screen carrying the updated event with score 3.
		Complain shown = (Complain) shadowOf(form).getNextStartedActivity().getSerializableExtra("complain");
		assertEquals(3, shown.score);
	}

	@Test
	public void othersCommentWithoutARating() {
		openDetail("2", 2);
		info.findViewById(R.id.btn_comment).performClick();
		ComplainCommentActivity form = Robolectric.buildActivity(ComplainCommentActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// For user 2 the rating bar is display-only.
		assertTrue(((RatingBar) form.findViewById(R.id.rb_scroe)).isIndicator());
		((EditText) form.findViewById(R.id.et_content)).setText("同感");
		form.findViewById(R.id.btn_comment).performClick();
		waitFor(form::isFinishing);
		// Another user's comment is stored with score 0 and leaves the event's score at 4.
		assertEquals(0, server.list("eventComments").get(0).getAsJsonObject().get("score").getAsInt());
		assertEquals(4, CommunityServer.byId(server.list("events"), "1").get("score").getAsInt());
	}
}
