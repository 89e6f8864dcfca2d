package com.caldetro.xingfujiayuan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;

import org.robolectric.Robolectric;

/** Steps that the account's screens share: typing, following a started screen, asking for a code. */
public abstract class AccountTestBase extends AppTestBase {

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The phone screen opened from sign-in with zhuce 1 (register) or 2 (forgot password). */
	protected static ChangePhoneNewActivity phoneStep(int linkId) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(linkId).performClick();
		return open(ChangePhoneNewActivity.class, next(login));
	}

	/** Asks for an SMS code for phone and waits for the countdown on the button. */
	protected void sendCode(ChangePhoneNewActivity step, String phone) {
		type(step, R.id.username, phone);
		step.findViewById(R.id.tv_phone).performClick();
		TextView button = step.findViewById(R.id.tv_phone);
		waitFor(() -> button.getText().toString().endsWith("秒"));
		assertFalse(button.isClickable());
	}

	protected static void signInWith(LoginActivity login, String phone, String password) {
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.tv_login).performClick();
	}
}
