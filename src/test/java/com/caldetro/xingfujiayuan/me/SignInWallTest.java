/*
 * Tests the sign-in wall in GXQMActivity against the server's 12 seeded signatures, where page 1
 * has 10 and page 2 the rest. The tests page both ways with Pulls and post a trimmed entry, which
 * reloads page 1. They check that pausing and resuming reloads rather than appends, and that
 * leaving during the first load closes its dialog. A reload from the start must not wipe
 * half-typed text, a failed pull must ask for its page again, and a blank post must not be sent.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h3000dp")
public class SignInWallTest extends AppTestBase {

	@Test
	public void wallPagesBothWaysAndTakesMyPost() {
		signIn("1", "123456");
		ActivityController<GXQMActivity> controller = Robolectric.buildActivity(GXQMActivity.class).setup();
		GXQMActivity wall = controller.get();
		PullToRefreshListView ptr = wall.findViewById(R.id.lv_qiandao_list);
		ListView lv = ptr.getRefreshableView();
		// 10 rows, then 12 after pulling from the end, then back to 10 after pulling from the
		// start.
		waitFor(() -> Pulls.rows(lv) == 10);
		assertEquals("今天小区的桂花开了，真香！", Pulls.text(lv, 0, R.id.tv_content));
		assertEquals("李四", Pulls.text(lv, 1, R.id.tv_qiandao_nick));
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);
		Pulls.pull(ptr, false);
		waitFor(() -> Pulls.rows(lv) == 10);
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);

		EditText et = wall.findViewById(R.id.et_content);
		// The spaces around the text are trimmed before posting. The post then leads the reloaded
		// page, and the input box is emptied.
		et.setText("  楼下的花开了  ");
		wall.findViewById(R.id.tv_right).performClick();
		waitFor(() -> Pulls.rows(lv) == 10);
		assertEquals("楼下的花开了", Pulls.text(lv, 0, R.id.tv_content));
		assertEquals("张三", Pulls.text(lv, 0, R.id.tv_qiandao_nick));
		assertEquals("", et.getText().toString());
		// 12 seeded plus the new post makes 13, so the next page now brings 3 rows and the list
		// reaches 13.
		assertEquals(13, server.list("signatures").size());
		// the last page had ended pulling up; the reload after posting starts it again
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 13);
		// coming back reloads page 1 instead of adding page 2 again
		controller.pause().resume();
		waitFor(() -> Pulls.rows(lv) == 10);
	}

	@Test
	public void leavingDuringTheFirstLoadAFailedPullAndReloadsKeepTheWallUsable() throws Exception {
		signIn("1", "123456");
		// left during the first load: its dialog goes with it
		ActivityController<GXQMActivity> controller = Robolectric.buildActivity(GXQMActivity.class)
				.create().start().resume().pause();
		GXQMActivity wall = controller.get();
		PullToRefreshListView ptr = wall.findViewById(R.id.lv_qiandao_list);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> Pulls.rows(lv) == 10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		controller.resume().visible();

		EditText et = wall.findViewById(R.id.et_content);
		et.setText("还没写完");
		// A reload from the start must leave the text being typed in place.
		Pulls.pull(ptr, false);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals("还没写完", et.getText().toString());

		// the next page fails to come: the pull ends, and the next pull asks for that page again
		withServerDown(() -> Pulls.pull(ptr, true), () -> !ptr.isRefreshing());
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);
	}

	@Test
	public void blankPostIsNotSent() {
		signIn("1", "123456");
		GXQMActivity wall = Robolectric.buildActivity(GXQMActivity.class).setup().get();
		((EditText) wall.findViewById(R.id.et_content)).setText("   ");
		wall.findViewById(R.id.tv_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The count stays at the seeded 12, so nothing was sent.
		assertEquals(12, server.list("signatures").size());
	}
}
