/*
 * Tests the services hub, where each row shows its name and unread count and opens its screen. It
 * also tests that a user whose owner has no id is stopped at the services tab with a verification
 * prompt.
 */
package com.caldetro.xingfujiayuan;

import static com.caldetro.xingfujiayuan.HomeTest.answer;
import static com.caldetro.xingfujiayuan.HomeTest.next;
import static com.caldetro.xingfujiayuan.HomeTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.bean.Owner;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.complain.ComplainActivity;
import com.caldetro.xingfujiayuan.homeservice.HomeServiceActivity;
import com.caldetro.xingfujiayuan.notice.NoticeActivity;
import com.caldetro.xingfujiayuan.ownerauthe.HouseMessageActivity;
import com.caldetro.xingfujiayuan.paotui.MianPaoTuiAcitivty;
import com.caldetro.xingfujiayuan.pay.PayDescActivity;
import com.caldetro.xingfujiayuan.post.PostActivity;
import com.caldetro.xingfujiayuan.repair.RepairActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import org.junit.Test;

public class HomeServiceTest extends AppTestBase {

	@Test
	public void eachServiceOpensItsScreenWithItsUnreadCount() {
		signIn("1", "123456");
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.relbtn).performClick();
		HomeServiceActivity hub = open(HomeServiceActivity.class, next(home, HomeServiceActivity.class));
		ViewGroup rows = hub.findViewById(R.id.ll_services);
		// Waits until the third row has count text, which means the server's counts have arrived.
		waitFor(() -> ((TextView) rows.getChildAt(2).findViewById(R.id.tv_service_num)).getText().length() > 0);
		String[] names = {"投诉表扬", "社区公告", "小区报修", "快递代收", "跑腿帮", "物业缴费"};
		String[] counts = {"1", "2", "1", "1", null, null};
		Class<?>[] screens = {ComplainActivity.class, NoticeActivity.class, RepairActivity.class,
				PostActivity.class, MianPaoTuiAcitivty.class, PayDescActivity.class};
		for (int i = 0; i < names.length; i++) {
			// Service rows start at child 1, so row i of the arrays is child i+1.
			View row = rows.getChildAt(i + 1);
			TextView num = row.findViewById(R.id.tv_service_num);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_service_name)).getText().toString());
			// A null count means the badge is GONE; otherwise it is VISIBLE and shows exactly that
			// number.
			assertEquals(counts[i] == null ? View.GONE : View.VISIBLE, num.getVisibility());
			if (counts[i] != null) {
				assertEquals(counts[i], num.getText().toString());
			}
			row.performClick();
			// Each row click must start the expected screen in array order. Only the first row's
			// intent is also checked for its url extra.
			Intent screen = next(hub, screens[i]);
			if (i == 0) {
				assertEquals("http://app2.community.example/globle/api/event/list", screen.getStringExtra("url"));
			}
		}
		hub.findViewById(R.id.ibt_top_back).performClick();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void servicesTabAsksNonOwnersToVerify() {
		UserInfo user = signIn("2", "123456");
		user.owner = new Owner();
		CommentUtils.saveUserString(user);
		// tag 1 opens the main screen on its first tab.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("tag", 1));
		main.findViewById(R.id.tv_tab_service).performClick();
		answer("您还不是认证业主，请先进行业主认证", true);
		next(main, HouseMessageActivity.class);
		// After the prompt is confirmed, the centre title is unchanged, so the tab did not switch.
		assertEquals("论坛", ((TextView) main.findViewById(R.id.tv_center)).getText().toString());
	}
}
