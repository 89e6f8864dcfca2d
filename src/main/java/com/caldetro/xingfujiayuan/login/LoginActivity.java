/*
 * Phone-and-password sign-in screen: the user enters an 11-digit mobile number and a password,
 * canLogin validates them, and login posts the number with the Des3-encrypted password. The
 * ActionProcessButton's progress doubles as request state. onClick sets it to 50 before sending,
 * the error listener and a status "1" reply reset it to 0, and any other reply sets it to 100
 * after finishing. onClick drops every click while progress is 50 to 99. A remember flag in shared
 * preferences is toggled by a click, read in onResume to prefill the phone, and read again on
 * success to decide whether the phone and encrypted password are stored or cleared.
 */
package com.caldetro.xingfujiayuan.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Des3Utils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.dd.processbutton.iml.ActionProcessButton;

import java.util.HashMap;
import java.util.Map;

@TargetApi(16)
public class LoginActivity extends BaseActivity {

	private EditText username;
	private EditText password;
	private TextView tv_regist;
	/**
	 * Rebuilt on every click that gets past the in-flight check, then pointed at its target by the
	 * switch.
	 */
	private Intent inten;
	private ImageView iv_remember_psw_checkbox;
	/**
	 * Its progress value is the only record of whether a login request is in flight; onClick reads
	 * it before doing anything else.
	 */
	ActionProcessButton tv_login;
	/**
	 * Copied from the "isR" extra, false when absent; when true, a successful login also blanks
	 * the "bm_ShuShi" preference.
	 */
	private boolean isR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		isR = getIntent().getBooleanExtra("isR", false);
		initTitle();
		initView();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.username);
		username.setHintTextColor(getResources().getColor(R.color.edt_hint));
		password = (EditText) findViewById(R.id.password);
		password.setHintTextColor(getResources().getColor(R.color.edt_hint));
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
		tv_login = (ActionProcessButton) findViewById(R.id.tv_login);
		// In endless mode the values used here (0, 50, 100) act as idle, busy and done markers
		// rather than a real percentage.
		tv_login.setMode(ActionProcessButton.Mode.ENDLESS);
		tv_login.setOnClickListener(this);
		iv_remember_psw_checkbox = (ImageView) findViewById(R.id.iv_remember_psw_checkbox);
		LinearLayout ll_jizhu = (LinearLayout) findViewById(R.id.ll_jizhu);
		ll_jizhu.setOnClickListener(this);
		LinearLayout ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
		ll_forget.setOnClickListener(this);

		// Caps the phone field at 11 characters. temp holds the text from onTextChanged; once it
		// is longer than 11, the character just before the cursor is deleted, so typing a 12th
		// digit after 11 removes that digit. setText fires this watcher again, but the length is
		// then 11 and nothing more happens.
		username.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = username.getSelectionStart();
				editEnd = username.getSelectionEnd();
				// phone numbers are limited to 11 digits
				if (temp.length() > 11) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					username.setText(s);
					username.setSelection(tempSelection);
				}
			}
		});

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {

					if (password.getText().toString().length() < 6) {

					}

				}

			}
		});

		password.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = password.getSelectionStart();
				editEnd = password.getSelectionEnd();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 记住密码相关的
		boolean isRemePsw = SharedPreferencesUtils.getInstance().getBoolean("bm_isRemember");
		// The checkbox image follows the stored flag each time the screen resumes.
		if (isRemePsw) {
			iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
			String phone = SharedPreferencesUtils.getInstance().getInfo("bm_Phone");
			String psw = SharedPreferencesUtils.getInstance().getInfo("bm_PassWord");
			// Only the phone is put back into its field, with the cursor at the end so typing
			// continues after the last digit.
			if (!TextUtils.isEmpty(phone)) {
				username.setText(phone);
				username.setSelection(phone.length());
				password.setFocusable(true);
			}
		} else {
			iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
		}
	}

	private void initTitle() {
		// Empty title text; the centre image is shown instead and the title bar's background is
		// removed.
		initTitleBarYou("");
		ImageView view = (ImageView) findViewById(R.id.iv_center);
		view.setVisibility(View.VISIBLE);
		findViewById(R.id.title).setBackground(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// ignore clicks while a login request is in progress
		if (tv_login.getProgress() >= 50 && tv_login.getProgress() < 100) {
			return;
		}
		inten = new Intent();
		switch (v.getId()) {
		case R.id.tv_login:
			if (canLogin()) {
				// Setting 50 starts the busy animation and also arms the guard above, so a second
				// tap cannot send a second request while this one is pending.
				tv_login.setProgress(50);
				login();
			}
			break;
		case R.id.tv_regist:
			// Register and forgot-password both open ChangePhoneNewActivity; the "zhuce" extra (1
			// here, 2 for forgot) is what tells the two entries apart.
			inten.setClass(this, ChangePhoneNewActivity.class);
			inten.putExtra("zhuce", 1);
			startActivity(inten);
			break;
		case R.id.ll_jizhu:
			// Flips the stored remember flag and its image together. The success listener reads
			// the flag again, and because the guard blocks this toggle mid-request, the value it
			// sees is the one set before tapping login.
			boolean b = SharedPreferencesUtils.getInstance().getBoolean("bm_isRemember");
			if (b) {
				iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
				SharedPreferencesUtils.getInstance().saveBoolean("bm_isRemember", false);
			} else {
				iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
				SharedPreferencesUtils.getInstance().saveBoolean("bm_isRemember", true);
			}
			break;
		case R.id.ll_forget:
			inten.setClass(this, ChangePhoneNewActivity.class);
			inten.putExtra("zhuce", 2);
			startActivity(inten);
			break;
		}
	}

	/**
	 * Checks in order and stops at the first failure with a toast: empty phone, phone format,
	 * empty password. The pattern needs a 1, then one of 3, 4, 5, 7 or 8, then nine more digits,
	 * 11 in all, so a number starting 12 or 16 fails. Emptiness is tested on trimmed text but the
	 * pattern on raw text, so a trailing space fails the format check.
	 */
	private boolean canLogin() {
		boolean flag = false;
		String telRegex = "^(1([34578][0-9]))\\d{8}$";// 正则表达式用于验证手机号码
		if (TextUtils.isEmpty(username.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT);
		} else if (!username.getText().toString().matches(telRegex)) {
			ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}

	private void login() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString().trim());
		// The password goes out Des3-encrypted while the phone goes as plain text.
		param.put("password", Des3Utils.encrypt(password.getText().toString().trim()));
		HttpVolleyRequest<BaseData> volley = new HttpVolleyRequest<BaseData>(this);
		volley.HttpVolleyRequestPost("http://app.example/globle/api/user/login", param, BaseData.class,
				UserInfo.class, loginSuccessListener(), new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Back to 0 so the guard in onClick lets the user try again.
						tv_login.setProgress(0);
					}
				}, 1);
	}

	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// A status of "1" only re-enables the button and keeps the screen open; any other
				// status is handled as a signed-in reply carrying data.user.
				if ("1".equals(response.status)) {
					tv_login.setProgress(0);
				} else {
					DialogUtils.cancleProgressDialog();
					UserInfo user = new UserInfo();
					user = response.data.user;
					boolean bb = SharedPreferencesUtils.getInstance().getBoolean("bm_isRemember");
					// With remember on, the phone and encrypted password are stored for onResume;
					// with it off, both keys are overwritten with null.
					if (bb) {
						SharedPreferencesUtils.getInstance().saveInfo("bm_Phone",
								username.getText().toString().trim());
						SharedPreferencesUtils.getInstance().saveInfo("bm_PassWord",
								Des3Utils.encrypt(password.getText().toString().trim()));
					} else {
						SharedPreferencesUtils.getInstance().saveInfo("bm_Phone", null);
						SharedPreferencesUtils.getInstance().saveInfo("bm_PassWord", null);
					}
					// The user record saved through CommentUtils carries the plain trimmed
					// password, unlike the encrypted copy kept under bm_PassWord.
					user.password = password.getText().toString().trim();
					CommentUtils.saveUserString(user);
					CommentUtils.saveUserString(CommentUtils.getUser());
					if (isR) {
						SharedPreferencesUtils.getInstance().saveInfo("bm_ShuShi", "");
					}
					finish();
					tv_login.setProgress(100);
				}

			}
		};
	}

}
