/*
 * Lets a signed-in user change their password through three fields: old password, new password and
 * a repeat of the new one. Each field checks its length when it loses focus. The two new-password
 * fields also cut typed text back to 16 characters. Tapping the confirm view runs canRegist, and
 * only if that passes does changPassword post the user id with the old and repeated passwords,
 * each passed through Des3Utils.encrypt. The success listener stores the new password in shared
 * preferences and in the cached user, then closes the screen.
 */
package com.caldetro.xingfujiayuan.me;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.HashMap;

@SuppressLint("DefaultLocale")
@TargetApi(16) public class ChangePassWordActivity extends BaseActivity{
	private EditText et_old_password;
	private EditText et_agin_password;
	private EditText et_new_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changpassword);
		initTitleBarYou("密码修改");
		// setBackground is an API 16 call, which the class-level @TargetApi(16) covers.
		findViewById(R.id.title).setBackground(null);
		initView();
	}

	private void initView() {
		et_old_password = (EditText) findId(R.id.et_old_password);
		et_new_password = (EditText) findId(R.id.et_new_password);
		et_agin_password = (EditText) findId(R.id.et_agin_password);
		et_old_password.setHintTextColor(getResources().getColor(R.color.edt_hint));
		et_new_password.setHintTextColor(getResources().getColor(R.color.edt_hint));
		et_agin_password.setHintTextColor(getResources().getColor(R.color.edt_hint));
		TextView tv_queding = (TextView) findId(R.id.tv_queding);
		tv_queding.setOnClickListener(this);
		// The old-password field gets no length toast on blur, unlike the other two fields.
		et_old_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					et_old_password.getText().toString().length();
					if (!et_old_password.getText().toString().trim().equals(et_old_password.getText().toString().trim())) {
					}
				}
			}
		});
		et_old_password.addTextChangedListener(new TextWatcher() {
			private int editEnd;
			private int editStart;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = et_old_password.getSelectionStart();
				editEnd = et_old_password.getSelectionEnd();

			}
		});
		et_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with fewer than 6 characters only shows a toast; the stronger gate
				// is canRegist at submit time.
				if (hasFocus == false) {
					if (et_new_password.getText().toString().length() < 6) {
						ToastUtil.showToast(ChangePassWordActivity.this, "密码长度限制6-16位", Toast.LENGTH_SHORT);
					}
					if (!et_new_password.getText().toString().trim().equals(et_new_password.getText().toString().trim())) {
					}
				}
			}
		});
		et_new_password.addTextChangedListener(new TextWatcher() {
			private int editEnd;
			private int editStart;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Truncation keeps the text near the cursor: with 18 characters and the cursor at 10,
			// cut = 10 - 2 = 8 and delete(8, 10) drops the two characters just typed before the
			// cursor. With the cursor at 18, cut = 16 and the tail is dropped.
			@SuppressWarnings("unused")
			public void afterTextChanged(Editable s) {
				editStart = et_new_password.getSelectionStart();
				editEnd = et_new_password.getSelectionEnd();
				if (temp.length() > 16) {
					ToastUtil.showToast(ChangePassWordActivity.this, "密码长度限制6-16位", Toast.LENGTH_SHORT);
					int cut = editStart >= s.length() - 16 ? editStart - (s.length() - 16) : 16;
					s.delete(cut, cut + s.length() - 16);
					int tempSelection = editStart;
					// setText re-enters this watcher, but the text is then 16 characters long, so
					// the branch does not run again.
					et_new_password.setText(s);
					et_new_password.setSelection(tempSelection);
				}
			}
		});
		et_agin_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Besides the length toast, this compares the trimmed repeat against the trimmed
				// new password, so a mismatch is reported as soon as the user leaves the field.
				if (hasFocus == false) {
					if (et_agin_password.getText().toString().length() < 6) {
						ToastUtil.showToast(ChangePassWordActivity.this, "密码长度限制6-16位", Toast.LENGTH_SHORT);
					}
					if (!et_agin_password.getText().toString().trim().equals(et_new_password.getText().toString().trim())) {
						ToastUtil.showToast(ChangePassWordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT);
					}
				}
			}
		});
		et_agin_password.addTextChangedListener(new TextWatcher() {
			private int editEnd;
			private int editStart;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = et_agin_password.getSelectionStart();
				editEnd = et_agin_password.getSelectionEnd();
				if (temp.length() > 16) {
					ToastUtil.showToast(ChangePassWordActivity.this, "密码长度限制6-16位", Toast.LENGTH_SHORT);
					int cut = editStart >= s.length() - 16 ? editStart - (s.length() - 16) : 16;
					s.delete(cut, cut + s.length() - 16);
					int tempSelection = editStart;
					et_agin_password.setText(s);
					et_agin_password.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * Generic cast helper: T is inferred from the assignment target, so a view of the wrong class
	 * fails with ClassCastException at the caller.
	 */
	public <T> T findId(int id) {
		return (T) findViewById(id);
	}

	/**
	 * When no cached user exists, nothing is sent and no progress dialog appears.
	 */
	private void changPassword() {
		HashMap<String, String> param = new HashMap<String, String>();
		if (CommentUtils.getUser() != null) {
			param.put("userId", CommentUtils.getUser().id);
			DialogUtils.showProgressDialog("正在修改", this);
			param.put("oldPassword", Des3Utils.encrypt(new StringBuilder(et_old_password.getText().toString().trim()).toString()));
			// The new password is read from the repeat field; canRegist has already required it to
			// equal the new-password field after trimming.
			param.put("newPassword", Des3Utils.encrypt(new StringBuilder(et_agin_password.getText().toString().trim()).toString()));
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
			// Only the success listener is supplied; the error argument is null.
			request.HttpVolleyRequestPost("http://app.service.example/globle/api/user/password/change", param, BaseData.class, UserInfo.class, loginSuccessListener(), null);
		}
	}

	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(ChangePassWordActivity.this, "修改成功", Toast.LENGTH_SHORT);
				// The preference holds the encrypted form, while the cached UserInfo below gets
				// the plain trimmed text.
				SharedPreferencesUtils.getInstance().saveInfo("bm_PassWord", Des3Utils.encrypt(new StringBuilder(et_agin_password.getText().toString().trim()).toString()));
				UserInfo user = CommentUtils.getUser();
				user.password = et_agin_password.getText().toString().trim();
				CommentUtils.saveUserString(user);
				finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_queding:
			if (canRegist()) {
				changPassword();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rules are checked in a fixed order, and only the first failure shows a toast. A mismatch is
	 * checked before emptiness, so two empty fields reach the "cannot be empty" branch. Only a
	 * lower bound of 6 is enforced here; the upper bound of 16 depends on the text watchers.
	 */
	private boolean canRegist() {
		String oldPassword = et_old_password.getText().toString().trim();
		boolean flag = false;
		String passwFirst = et_new_password.getText().toString().trim();
		String passwSecond = et_agin_password.getText().toString().trim();
		if (!passwFirst.equals(passwSecond)) {
			ToastUtil.showToast(ChangePassWordActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(passwFirst)) {
			ToastUtil.showToast(ChangePassWordActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(passwSecond)) {
			ToastUtil.showToast(ChangePassWordActivity.this, "再次密码不能为空", Toast.LENGTH_SHORT);
		} else if (passwFirst.length() < 6) {
			ToastUtil.showToast(ChangePassWordActivity.this, "密码长度限制6-16位", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.showToast(ChangePassWordActivity.this, "原密码不能为空", Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}
}
