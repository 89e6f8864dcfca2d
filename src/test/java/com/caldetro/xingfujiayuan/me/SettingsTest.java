/*
 * Tests the settings screen after signing in. It covers the version label and update message, the
 * rows that open other screens, and the gesture-lock row, whose target depends on whether a value
 * is saved under bm_ShuShi. It also covers the about page loading its text, and sign-out, which
 * clears the user only after the dialog is confirmed. opened comes from MeTabTest and returns the
 * class name that a row starts. The last test checks that the WeChat callback activity finishes
 * when TDApplication.WXType is 0.
 */
package com.caldetro.xingfujiayuan.me;

import static com.caldetro.xingfujiayuan.me.MeTabTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.HomeActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureEditActivity;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureVerifyActivity;
import com.caldetro.xingfujiayuan.post.MianZeActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private SettingActivity settings() {
		signIn("1", "123456");
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void eachSettingDoesItsWork() {
		SettingActivity settings = settings();
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_versonname)).getText().toString());
		settings.findViewById(R.id.rl_update).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(FeedbackActivity.class.getName(), opened(settings, R.id.ll_feedback));
		assertEquals(MyFootMarkActivity.class.getName(), opened(settings, R.id.rl_zuji));

		// No gesture is saved yet, so the row opens the editor with IsShezhi set.
		settings.findViewById(R.id.rl_shoushishezhi).performClick();
		Intent set = shadowOf(settings).getNextStartedActivity();
		assertEquals(GestureEditActivity.class.getName(), set.getComponent().getClassName());
		assertTrue(set.getBooleanExtra("IsShezhi", false));
		// Saving a value under this key makes the same row open the verify screen instead.
		SharedPreferencesUtils.getInstance().saveInfo("bm_ShuShi", "0,1,2,5,8");
		settings.findViewById(R.id.rl_shoushishezhi).performClick();
		Intent verify = shadowOf(settings).getNextStartedActivity();
		assertEquals(GestureVerifyActivity.class.getName(), verify.getComponent().getClassName());
		assertTrue(verify.getBooleanExtra("IsG", false));

		settings.findViewById(R.id.rl_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals("关于我们", about.getStringExtra("name"));
		MianZeActivity page = Robolectric.buildActivity(MianZeActivity.class, about).setup().get();
		TextView content = page.findViewById(R.id.tv_content);
		// The about text arrives from the server, so the test waits until it starts with the
		// expected words.
		waitFor(() -> content.getText().toString().startsWith("幸福家园社区服务平台"));
	}

	@Test
	public void signOutOnlyWhenConfirmed() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出此帐号吗？",
				((TextView) dialog.findViewById(R.id.tv_toa_content)).getText().toString());
		// Cancelling must close the dialog and keep the user signed in.
		dialog.findViewById(R.id.tv_quxiao).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(CommentUtils.getUser());

		settings.findViewById(R.id.rl_logout).performClick();
		// Confirming starts the home screen, finishes settings, and clears the user.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertNull(CommentUtils.getUser());
	}

	@Test
	public void theWeChatCallbackClosesAfterAShare() {
		// WXType is static and shared across tests, so it is set here before the callback reads
		// it.
		TDApplication.WXType = 0;
		WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertTrue(callback.isFinishing());
	}
}
