/*
 * Walks registration from the phone step (ChangePhoneNewActivity opened through tv_regist) through
 * the agreement screen RegistXY and RegistAcitivity to RegistSuccessAcitivity. Robolectric only
 * records started activities, so each Intent from next() is handed to the following activity by
 * hand. Results between screens are replayed the same way with receiveResult. The second test
 * checks the refusals along the way: an already registered phone, an unticked agreement, a wrong
 * code, and passwords that differ.
 */
package com.caldetro.xingfujiayuan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.HomeActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;
import com.caldetro.xingfujiayuan.ownerauthe.HouseMessageActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Des3Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

public class RegisterTest extends AccountTestBase {

	@Test
	public void registerAcceptTheAgreementAndGoOn() {
		ChangePhoneNewActivity step = phoneStep(R.id.tv_regist);
		sendCode(step, "13900000009");
		// With rem ticked, pressing next opens the agreement instead of going on. The agreement's
		// answer is fed back by hand below.
		step.findViewById(R.id.rem).performClick();
		Intent toAgreement = next(step);
		RegistXY xy = open(RegistXY.class, toAgreement);
		TextView content = xy.findViewById(R.id.tv_content);
		waitFor(() -> content.getText().toString().startsWith("注册即表示"));
		xy.findViewById(R.id.tv_tongyi).performClick();
		// Agreeing finishes RegistXY with result code 2. receiveResult delivers that code and its
		// intent to the phone step as onActivityResult would.
		assertEquals(2, shadowOf(xy).getResultCode());
		shadowOf(step).receiveResult(toAgreement, 2, shadowOf(xy).getResultIntent());
		// The code typed is the one the test server issued for this phone, so the code check
		// passes and the step finishes.
		type(step, R.id.password, server.smsCode("13900000009"));
		step.findViewById(R.id.tv_login).performClick();
		waitFor(step::isFinishing);

		RegistAcitivity regist = open(RegistAcitivity.class, next(step));
		type(regist, R.id.username, "小王");
		type(regist, R.id.password, "abc123");
		type(regist, R.id.password_agin, "abc123");
		regist.findViewById(R.id.tv_login).performClick();
		waitFor(regist::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小王", CommentUtils.getUser().nickname);
		assertEquals("abc123", CommentUtils.getUser().password);
		JsonObject stored = CommunityServer.byId(server.list("users"), CommentUtils.getUser().id);
		// The server keeps the password as its Des3Utils encryption, while the app's saved user
		// holds the plain text.
		assertEquals(Des3Utils.encrypt("abc123"), stored.get("password").getAsString());

		RegistSuccessAcitivity done = open(RegistSuccessAcitivity.class, next(regist));
		done.findViewById(R.id.tv_login).performClick();
		// From the success screen tv_login starts HomeActivity and ll_renzhen starts
		// HouseMessageActivity.
		assertEquals(HomeActivity.class.getName(), next(done).getComponent().getClassName());
		done.findViewById(R.id.ll_renzhen).performClick();
		assertEquals(HouseMessageActivity.class.getName(), next(done).getComponent().getClassName());
	}

	@Test
	public void registerRefusesWhatTheRulesForbid() {
		ChangePhoneNewActivity step = phoneStep(R.id.tv_regist);
		type(step, R.id.username, "13800000001");
		// tv_phone asks for a code. For a phone already in the users list the server answers with
		// a refusal toast instead.
		step.findViewById(R.id.tv_phone).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		sendCode(step, "13900000009");
		type(step, R.id.password, "x");
		step.findViewById(R.id.tv_login).performClick();
		// The agreement check runs before the code is checked, so the wrong code "x" gets only
		// this toast, shown at once without waiting.
		assertEquals("还未选择注册协议", ShadowToast.getTextOfLatestToast());
		step.findViewById(R.id.ll_remember_psw).performClick();
		step.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the wrong code no next screen was started.
		assertNull(next(step));

		// RegistAcitivity is opened directly with phone and code extras, skipping the phone step,
		// to reach its own password check.
		Intent intent = new Intent(step, RegistAcitivity.class).putExtra("phone", "13900000009")
				.putExtra("code", server.smsCode("13900000009"));
		RegistAcitivity regist = open(RegistAcitivity.class, intent);
		type(regist, R.id.password, "abc123");
		type(regist, R.id.password_agin, "abc124");
		regist.findViewById(R.id.tv_login).performClick();
		// Differing passwords are refused at once, without waiting for the server.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
	}
}
