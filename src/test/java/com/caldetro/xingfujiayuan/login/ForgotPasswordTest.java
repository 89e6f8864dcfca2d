/*
 * Walks the forgot-password flow from the sign-in screen: the ll_forget link opens the phone step,
 * an unregistered number is refused, a code is sent and read back from the test server, and
 * passing the check finishes the step and starts RegistAcitivity with its user row hidden. After
 * the new password is saved, signing in with the old one fails and with the new one succeeds as
 * user "2".
 */
package com.caldetro.xingfujiayuan.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends AccountTestBase {

	@Test
	public void newPasswordThenSignInWithIt() {
		ChangePhoneNewActivity step = phoneStep(R.id.ll_forget);
		type(step, R.id.username, "13900000000");
		step.findViewById(R.id.tv_phone).performClick();
		// An unregistered phone is refused before any code is sent.
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		sendCode(step, "13800000002");
		// The SMS code is read from the server side, where it was issued for this phone.
		type(step, R.id.password, server.smsCode("13800000002"));
		step.findViewById(R.id.tv_login).performClick();
		waitFor(step::isFinishing);

		RegistAcitivity reset = open(RegistAcitivity.class, next(step));
		// In reset mode the user row is hidden; only the two password fields are filled.
		assertEquals(View.GONE, reset.findViewById(R.id.rl_user).getVisibility());
		type(reset, R.id.password, "654321");
		type(reset, R.id.password_agin, "654321");
		reset.findViewById(R.id.tv_login).performClick();
		waitFor(reset::isFinishing);
		assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signInWith(login, "13800000002", "123456");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		signInWith(login, "13800000002", "654321");
		waitFor(login::isFinishing);
		assertEquals("2", CommentUtils.getUser().id);
	}
}
