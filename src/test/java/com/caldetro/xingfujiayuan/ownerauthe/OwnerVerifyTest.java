/*
 * Tests owner verification for user "2". HouseMessageActivity offers area, building and unit
 * drop-downs, each shown in a popup window. chooseHome picks them in that order and checks that
 * submitting without the licence ticked is refused. It then opens the licence page, ticks the box,
 * submits, and builds StatusMessageActivity from the started intent. On that screen the test waits
 * for the server's text in the name field, and binding needs an identity and a matching name.
 * next, open and type come from AccountTestBase.
 */
package com.caldetro.xingfujiayuan.ownerauthe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.MainActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.login.AccountTestBase;
import com.caldetro.xingfujiayuan.post.MianZeActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

public class OwnerVerifyTest extends AccountTestBase {

	/** Opens the drop-down under label. */
	private static ListView dropDown(HouseMessageActivity house, int label) {
		house.findViewById(label).performClick();
		// The drop-down is the most recently shown popup, so it must be read right after the tap.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(R.id.lv_select_list);
	}

	/** Opens the drop-down under label and picks the entry at position. */
	private void pick(HouseMessageActivity house, int label, int position) {
		ListView list = dropDown(house, label);
		// Entries load from the server, so the pick waits until the list has more than position
		// entries.
		waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
	}

	private String text(HouseMessageActivity house, int id) {
		return ((TextView) house.findViewById(id)).getText().toString();
	}

	/** Area, building and unit picked, licence ticked: the identity screen. */
	private StatusMessageActivity chooseHome(int area, int building, int unit) {
		HouseMessageActivity house = Robolectric.buildActivity(HouseMessageActivity.class).setup().get();
		pick(house, R.id.tv_type, area);
		// Picking an area fills the unit label once the server answers, and the building pick
		// waits for that.
		waitFor(() -> !text(house, R.id.tv_danyuanhao).isEmpty());
		pick(house, R.id.tv_danyuanbianhao, building);
		pick(house, R.id.tv_danyuanhao, unit);
		house.findViewById(R.id.tv_login).performClick();
		// Submitting before the licence is ticked is refused with a toast.
		assertEquals("请选择协议", ShadowToast.getTextOfLatestToast());
		house.findViewById(R.id.rem).performClick();
		Intent licence = next(house);
		assertEquals(MianZeActivity.class.getName(), licence.getComponent().getClassName());
		assertEquals("软件许可及服务协议", licence.getStringExtra("name"));
		// Ticking is done on ll_remember_psw, while rem only opens the licence page.
		house.findViewById(R.id.ll_remember_psw).performClick();
		house.findViewById(R.id.tv_login).performClick();
		return open(StatusMessageActivity.class, next(house));
	}

	@Test
	public void verifyAsAnOwnerOpensTheServices() {
		signIn("2", "123456");
		// Area 0, building 0 and unit 1 give the address ending in 102 that is checked below.
		StatusMessageActivity status = chooseHome(0, 0, 1);
		TextView tail = status.findViewById(R.id.tv_name_hou);
		waitFor(() -> "小明".equals(tail.getText().toString()));
		type(status, R.id.et_name, "王");
		status.findViewById(R.id.iv_jiashu).performClick();
		status.findViewById(R.id.tv_login).performClick();
		// Binding goes through the server, so the test waits for the started activity before
		// reading it.
		waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
		Intent services = next(status);
		assertEquals(MainActivity.class.getName(), services.getComponent().getClassName());
		assertEquals(2, services.getIntExtra("tag", 0));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("幸福家园一期1号楼1单元102", CommentUtils.getUser().owner.address);
		assertEquals("YD_10001", CommentUtils.getUser().area.code);
		// Binding keeps the stored password.
		assertEquals("123456", CommentUtils.getUser().password);
	}

	@Test
	public void anAreaOrBuildingWithoutUnitsLeavesNoUnitToSubmit() {
		// The added area has no buildings. The added house under the first area becomes a third
		// building with no units. So each loop round picks position 2 on one level and finds the
		// level below it empty.
		server.list("areas").add(CommunityServer.object("id", "3", "name", "幸福家园三期", "code", "YD_10003"));
		server.list("houses").add(CommunityServer.object("id", "4", "name", "1号楼3单元", "code", "A1-3",
				"areaCode", "YD_10001"));
		signIn("2", "123456");
		HouseMessageActivity house = Robolectric.buildActivity(HouseMessageActivity.class).setup().get();
		// The licence is ticked first, so only a missing unit can refuse the submit.
		house.findViewById(R.id.ll_remember_psw).performClick();
		for (int empty : new int[] { R.id.tv_type, R.id.tv_danyuanbianhao }) {
			// Each round starts from area 0 so the unit label is filled again. The check then
			// shows that the later empty choice leaves no unit to submit.
			pick(house, R.id.tv_type, 0);
			waitFor(() -> !text(house, R.id.tv_danyuanhao).isEmpty());
			pick(house, empty, 2);
			ListView below = dropDown(house, empty == R.id.tv_type ? R.id.tv_danyuanbianhao : R.id.tv_danyuanhao);
			waitFor(() -> below.getAdapter().getCount() == 0);
			// The popup is dismissed so the submit tap reaches the screen.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
			house.findViewById(R.id.tv_login).performClick();
			assertNull(next(house));
			assertEquals("请选择单元信息", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void bindNeedsAnIdentityAndTheOwnersName() {
		signIn("2", "123456");
		StatusMessageActivity status = chooseHome(1, 0, 0);
		TextView tail = status.findViewById(R.id.tv_name_hou);
		waitFor(() -> "阳娜娜".equals(tail.getText().toString()));
		status.findViewById(R.id.tv_login).performClick();
		// With no identity chosen, the submit is refused with a toast.
		assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
		status.findViewById(R.id.iv_zuke).performClick();
		type(status, R.id.et_name, "王");
		status.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "业主姓名不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(status));
		// The failed bind leaves the owner id unset.
		assertNull(CommentUtils.getUser().owner.id);
	}
}
