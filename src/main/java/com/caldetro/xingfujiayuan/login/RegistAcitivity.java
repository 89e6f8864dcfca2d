/*
 * Final step of two flows sharing one form: creating an account and resetting a forgotten
 * password. The phone and verification code arrive as intent extras. A "TAG" extra of 1 hides the
 * nickname row, relabels the button and routes the submit to findPassword instead of regist.
 * Length watchers trim the two password fields as the user types, blur listeners give advisory
 * toasts, and canRegist decides whether a submit goes out. Each request shows a progress dialog
 * that its success listener closes before finishing the screen.
 */
package com.caldetro.xingfujiayuan.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Des3Utils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
@TargetApi(16)
public class RegistAcitivity extends BaseActivity {

	private EditText username;
	private EditText password;
	private EditText password_agin;
	private TextView tv_login;
	private String code;
	private String phone;
	/**
	 * 0 when the extra is missing, which selects the registration flow.
	 */
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		tag = getIntent().getIntExtra("TAG", 0);
		// getExtras() is used directly, so this screen must be started with extras; phone and code
		// are sent unchanged with whichever request the button triggers.
		phone = getIntent().getExtras().getString("phone");
		code = getIntent().getExtras().getString("code");
		initTitle();
		initView();

	}

	private void initView() {
		username = (EditText) findViewById(R.id.username);
		username.setHintTextColor(getResources().getColor(R.color.white));
		password = (EditText) findViewById(R.id.password);
		password_agin = (EditText) findViewById(R.id.password_agin);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// On blur, a password under 6 characters gets a toast but is not blocked.
				if (!hasFocus) {

					if (password.getText().toString().length() < 6) {
						Toast.makeText(getApplicationContext(), "密码长度限制6-10位", Toast.LENGTH_SHORT).show();

					}
					if (!password.getText().toString().trim()
							.equals(password.getText().toString().trim())) {
						String s = username.getText().toString();
					}
				}

			}
		});

		// Caps the first password at 10 characters. Once it is longer, a toast is shown and the
		// character before the cursor is deleted, so an 11th keystroke at the end is undone.
		// setText fires the watcher again at length 10, which then does nothing.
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
				if (temp.length() > 10) {
					Toast.makeText(RegistAcitivity.this, "密码长度限制6-10位", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					password.setText(s);
					password.setSelection(tempSelection);
				}
			}
		});

		password_agin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Blur checks on the repeat field only show toasts; canRegist still decides on
				// submit.
				if (!hasFocus) {

					if (password_agin.getText().toString().length() < 6) {
						Toast.makeText(getApplicationContext(), "密码长度限制6-16位", Toast.LENGTH_SHORT).show();

					}
					if (!password_agin.getText().toString().trim()
							.equals(password.getText().toString().trim())
							&& username.getText().toString() != "") {
						Toast.makeText(getApplicationContext(), "两次输入不一致", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});

		// Same trimming as the first field but with a cap of 16, so a 17th character is removed.
		password_agin.addTextChangedListener(new TextWatcher() {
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
				editStart = password_agin.getSelectionStart();
				editEnd = password_agin.getSelectionEnd();
				if (temp.length() > 16) {
					Toast.makeText(RegistAcitivity.this, "密码长度限制6-16位", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					password_agin.setText(s);
					password_agin.setSelection(tempSelection);
				}
			}
		});
		RelativeLayout rl_user = (RelativeLayout) findViewById(R.id.rl_user);
		ScrollView view = (ScrollView) findViewById(R.id.ll_beijing);
		findViewById(R.id.lin_1);
		findViewById(R.id.lin_2);
		password.setHintTextColor(getResources().getColor(R.color.white));
		password_agin.setHintTextColor(getResources().getColor(R.color.white));
		// Password-reset mode: the nickname row is hidden, since findPassword never sends it, and
		// the button reads 确定.
		if (tag == 1) {
			rl_user.setVisibility(View.GONE);
			tv_login.setText("确定");
		}

	}

	private void initTitle() {
		// Empty title text, no title bar background, and the centre image shown in its place.
		initTitleBarYou("");
		findViewById(R.id.title).setBackground(null);
		ImageView view = (ImageView) findViewById(R.id.iv_center);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_login:
			if (canRegist()) {
				// tag 1 resets the password; any other tag registers a new account.
				if (tag == 1) {
					findPassword(code, phone);
				} else {
					Logger.e("点击了：", "不要再点我了哦哦哦");
					regist(code, phone);
				}
			}

			break;
		}
	}

	/**
	 * Only the two password fields are checked, in order: they must match, then neither may be
	 * empty. For example "abc" and "abd" stop at the mismatch toast, while two empty fields pass
	 * the match and stop at the empty-password toast.
	 */
	private boolean canRegist() {
		boolean flag = false;
		String UNAME = username.getText().toString().trim();
		String PASWORD = password.getText().toString().trim();
		String NEWPAWORD = password_agin.getText().toString().trim();
		if (!PASWORD.equals(NEWPAWORD)) {
			Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(PASWORD)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(NEWPAWORD)) {
			Toast.makeText(getApplicationContext(), "再次密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 找回密码
	 */
	private void findPassword(String code, String phone) {
		// The dialog stays up until findPasswordSuccessListener cancels it.
		DialogUtils.showProgressDialog("正在修改", this);
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", phone);
		// code + "" always yields a String; a null code is sent as the text null.
		param.put("code", code + "");
		param.put("newPassword", Des3Utils.encrypt(password.getText().toString().trim()));
		Logger.e("mobile",phone);
		HttpVolleyRequest<BaseData> volley = new HttpVolleyRequest<BaseData>(this);
		volley.HttpVolleyRequestPost("http://app.example/globle/api/user/find/password/change", param,
				BaseData.class, UserInfo.class, findPasswordSuccessListener(), null);
	}

	private Response.Listener<BaseData> findPasswordSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// Any response delivered here counts as success; its body is not read.
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "找回密码成功", Toast.LENGTH_SHORT);
				finish();
			}
		};
	}

	/**
	 * 注册
	 */
	private void regist(String code, String phone) {
		DialogUtils.showProgressDialog("正在注册", this);
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", phone);
		param.put("code", code + "");
		param.put("password", Des3Utils.encrypt(password.getText().toString().trim()));
		// The nickname comes from the username field, which canRegist does not check.
		param.put("nickname", username.getText().toString().trim());
		param.put("source", "ANDROID");
		HttpVolleyRequest<BaseData> volley = new HttpVolleyRequest<BaseData>(this);
		volley.HttpVolleyRequestPost("http://app.example/globle/api/user/register", param, BaseData.class,
				UserInfo.class, registSuccessListener(), null);
	}

	private Response.Listener<BaseData> registSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT);
				// The saved user record gets the plain trimmed password typed here, not the
				// encrypted one that was sent.
				response.data.user.password = password.getText().toString().trim();
				CommentUtils.saveUserString(response.data.user);
				Intent intent = new Intent(RegistAcitivity.this, RegistSuccessAcitivity.class);
				startActivity(intent);
				// Finishing after startActivity takes this form off the back stack, so Back from
				// the success screen does not return to it.
				finish();
			}
		};
	}

}
