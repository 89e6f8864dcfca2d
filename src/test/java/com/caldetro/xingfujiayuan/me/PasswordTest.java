/*
 * Robolectric tests for the password-change screen, run against the fake server that AppTestBase
 * provides. change signs in as user "1", builds the change screen, fills the old, new and repeat
 * fields, and taps confirm. stored reads the password field of the first record in the server's
 * users list. The tests check that a change reaches the saved preferences, the signed-in user and
 * a later sign-in, and that a wrong old password, a mismatched repeat and an over-long password
 * are refused or cut.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Des3Utils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

	/**
	 * The screen is built only after signIn, so it opens with a user already signed in. The click
	 * happens before the method returns, so callers only wait for the outcome and check it.
	 */
	private ChangePassWordActivity change(String old, String now, String again) {
		signIn("1", "123456");
		ChangePassWordActivity activity = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_old_password)).setText(old);
		((EditText) activity.findViewById(R.id.et_new_password)).setText(now);
		((EditText) activity.findViewById(R.id.et_agin_password)).setText(again);
		activity.findViewById(R.id.tv_queding).performClick();
		return activity;
	}

	private String stored() {
		// Reads the first user record, so this assumes the signed-in account comes first in the
		// list. The value is compared with Des3Utils.encrypt output, so the server keeps the
		// encrypted form.
		return server.list("users").get(0).getAsJsonObject().get("password").getAsString();
	}

	@Test
	public void changesThePasswordThatSigningInChecks() {
		ChangePassWordActivity activity = change("123456", "654321", "654321");
		waitFor(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The preference holds the encrypted new password, not the plain text.
		assertEquals(Des3Utils.encrypt("654321"), SharedPreferencesUtils.getInstance().getInfo("bm_PassWord"));
		// the web pages that sign in with the stored user get the new password
		assertEquals("654321", CommentUtils.getUser().password);
		// A fresh sign-in with the new password finishes the login screen, which shows the server
		// now accepts it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(login::isFinishing);
	}

	@Test
	public void aWrongOldPasswordIsRefused() {
		ChangePassWordActivity activity = change("111111", "654321", "654321");
		// The refusal comes back from the server, so the test waits for the toast instead of
		// reading it at once.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(Des3Utils.encrypt("123456"), stored());
	}

	@Test
	public void aNewPasswordLongerThanSixteenIsCutToSixteen() {
		// Twenty digits are typed, and the check below expects only the first sixteen,
		// "1234567890123456", to be encrypted and stored.
		ChangePassWordActivity activity = change("123456", "12345678901234567890", "12345678901234567890");
		waitFor(activity::isFinishing);
		assertEquals(Des3Utils.encrypt("1234567890123456"), stored());
	}

	@Test
	public void theNewPasswordMustBeTypedTwiceAlike() {
		ChangePassWordActivity activity = change("123456", "654321", "654322");
		// The mismatch toast is asserted with no wait, so this check happens on the screen before
		// any request is sent.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
