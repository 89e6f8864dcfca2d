/*
 * Drives LoginActivity under Robolectric through sign-ins against the test server and checks what
 * the app keeps afterwards. The first test checks the user stored through CommentUtils, the phone
 * filled in on the next launch, and the bm_isRemember preference. The second test takes one
 * activity through a local format refusal, two server refusals and a success. Along the way it
 * checks the button's progress and that no user is stored until a sign-in succeeds.
 */
package com.caldetro.xingfujiayuan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.dd.processbutton.iml.ActionProcessButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestBase {

	@Test
	public void signInRemembersThePhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clicking ll_jizhu before signing in turns remembering on, so the second LoginActivity
		// built below starts with the phone already in its username field.
		login.findViewById(R.id.ll_jizhu).performClick();
		signInWith(login, "13800000001", "123456");
		waitFor(login::isFinishing);
		assertEquals("1", CommentUtils.getUser().id);
		assertEquals("123456", CommentUtils.getUser().password);
		assertEquals("幸福家园一期1号楼1单元101", CommentUtils.getUser().owner.address);

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.username)).getText().toString());
		// A second click on the same row turns remembering off, so bm_isRemember must then read
		// false.
		again.findViewById(R.id.ll_jizhu).performClick();
		assertFalse(SharedPreferencesUtils.getInstance().getBoolean("bm_isRemember"));
	}

	@Test
	public void refusalsShowTheServersMessageAndFreeTheButton() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ActionProcessButton button = login.findViewById(R.id.tv_login);
		signInWith(login, "1380000001", "123456");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// The ten-digit number is refused before any request is made, so the progress never leaves
		// 0.
		assertEquals(0, button.getProgress());

		signInWith(login, "13800000001", "wrong1");
		// Progress 50 right after the click shows the request is in flight. After the server's
		// refusal toast it must be back at 0 so the button can be pressed again.
		assertEquals(50, button.getProgress());
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, button.getProgress());
		signInWith(login, "13900000000", "123456");
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// None of the refused attempts may leave a stored user.
		assertNull(CommentUtils.getUser());

		signInWith(login, "13800000002", "123456");
		waitFor(login::isFinishing);
		// This account still finishes the sign-in, even though the owner of the stored user has no
		// id.
		assertTrue(CommentUtils.getUser().owner.id == null);
	}
}
