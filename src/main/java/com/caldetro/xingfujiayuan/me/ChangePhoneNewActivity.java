/*
 * Handles a phone number plus SMS code step whose behaviour is set by the integer "zhuce" intent
 * extra stored in tag. Tag 1 verifies the code for registration, tag 2 is password recovery, and
 * any other value only shows a title and closes when the send-code view is tapped. Sending a code
 * checks the number, posts it with a sign string, and on success runs a 60-second countdown that
 * disables the send view. Submitting checks the inputs, posts the code to one of two check
 * endpoints by tag, and on success opens RegistAcitivity with the phone and code, then finishes.
 * The agreement flag isCheck is required except when tag is 2.
 */
package com.caldetro.xingfujiayuan.me;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.login.RegistAcitivity;
import com.caldetro.xingfujiayuan.login.RegistXY;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.HashMap;

@TargetApi(16)
public class ChangePhoneNewActivity extends BaseActivity  {

	private TextView tv_phone;
	private EditText username,password;
	/**
	 * Value of the "zhuce" extra, 0 when absent; onCreate reads it before initTitle and initView,
	 * which both branch on it.
	 */
	private int tag;
	private ImageView iv_remember_psw_checkbox;
	/**
	 * Agreement flag, toggled by tapping the row or set from the RegistXY result.
	 */
	private boolean isCheck;
	/**
	 * Set by jiaoYan and jiaoYanNews so the success listeners can forward them in the next intent.
	 */
	private String code="",phone="";
	/**
	 * Sign sent with the SMS request. sendCode overwrites it, so after a tag-1 send it holds "",
	 * while tag 2 passes the field back in and keeps "findpassword".
	 */
	private String find="findpassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone);
		tag = getIntent().getIntExtra("zhuce", 0);
		initTitle();
		initView();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		LinearLayout ll_remember_psw = (LinearLayout) findViewById(R.id.ll_remember_psw);
		ll_remember_psw.setVisibility(View.VISIBLE);
		TextView tv_login = (TextView) findViewById(R.id.tv_login); 
		tv_login.setOnClickListener(this);
		iv_remember_psw_checkbox = (ImageView) findViewById(R.id.iv_remember_psw_checkbox); 
		ll_remember_psw.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		TextView rem = (TextView) findViewById(R.id.rem); 
		TextView yanzhengshijian =  (TextView) findViewById(R.id.yanzhengshijian);										
		LinearLayout ll_beijing = (LinearLayout) findViewById(R.id.ll_beijing);									
		rem .setOnClickListener(this);
		findViewById(R.id.lin_1);
		findViewById(R.id.lin_2);
		ImageView iv_phone = (ImageView) findViewById(R.id.iv_phone);
		ImageView iv_password = (ImageView) findViewById(R.id.iv_password);
		username.setHintTextColor(getResources().getColor(R.color.edt_hint));
		password.setHintTextColor(getResources().getColor(R.color.edt_hint));
		username.addTextChangedListener(new TextWatcher() {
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
				editStart = username.getSelectionStart();
				editEnd = username.getSelectionEnd();
				// Caps the phone field at 11 characters using the same cursor-aware cut as the
				// password screen. With 12 characters and the cursor at the end, cut = 11 and
				// delete(11, 12) removes the last one.
				if (temp.length() > 11) {
					int cut = editStart >= s.length() - 11 ? editStart - (s.length() - 11) : 11;
					s.delete(cut, cut + s.length() - 11);
					int tempSelection = editStart;
					username.setText(s);
					username.setSelection(tempSelection);
				}
			}
		});
		// Recovery hides the agreement row, which matches canLogin skipping the agreement check
		// when tag is 2.
		if(tag==2){
			ll_remember_psw.setVisibility(View.INVISIBLE);
			tv_login.setText("提交");
		}else{
			ll_remember_psw.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so this shows an isCheck value just returned from
		// RegistXY.
		if (isCheck == true) {
			iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
		} else {
			iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
		}
	}
	private void initTitle() {
		findViewById(R.id.title).setBackground(null);
		if(tag==1){
			initTitleBarYou("");
			ImageView iv_center = (ImageView)findViewById(R.id.iv_center);
			iv_center.setVisibility(View.VISIBLE);
		}else if(tag==2){
			initTitleBarYou("找回密码");
		}else{
		initTitleBarYou("原有手机号");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_remember_psw:
			if (isCheck == false) {
				// The image is switched before the flag is flipped, so it shows the new state.
				iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
			} else {
				iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
			}
			isCheck = isCheck ? false : true;
			break;
		case R.id.tv_login: 
			if (canLogin()) {
				// Tags other than 1 and 2 pass validation but send nothing here.
				if(tag==1){
					jiaoYan(password.getText().toString().trim(), username.getText().toString().trim());
				}else if(tag==2){
					jiaoYanNews(password.getText().toString().trim(), username.getText().toString().trim());
				}
			}
			break;
		case R.id.tv_phone: 
			if(isPhone()){ 
				if(tag==1){
					sendCode("");
				}else if(tag==2){
					sendCode(find);
				}else{
					finish();
				}
			}
			break;
		case R.id.rem:
			Intent intent = new Intent(this, RegistXY.class);
			// Request code 1; onActivityResult only looks at the result code.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	private boolean canLogin() {
		boolean flag = false;
		if (isPhone()) { 
			// The code must be non-empty; the agreement must be ticked unless this is the recovery
			// flow.
			if(tag==2||isCheck){
				if (TextUtils.isEmpty(password.getText().toString().trim())) {
					ToastUtil.showToast(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT);
				}else{
					flag=true;
				}
			}else{
				ToastUtil.showToast(getApplicationContext(), "还未选择注册协议", Toast.LENGTH_SHORT); 
			}
		}
		return flag;
	}	
	private boolean isPhone() { 
		// The pattern wants exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8, then nine more
		// digits, so "15000000000" passes. The emptiness test trims but matches() sees the raw
		// text, so a number with surrounding spaces fails the format check.
		String telRegex = "^(1([34578][0-9]))\\d{8}$";
		boolean flag = false;
		if (TextUtils.isEmpty(username.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT);
		} else if (!username.getText().toString().matches(telRegex)) {
			ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT); 
		} else {
			flag = true;
		}
		return flag;
	}
	private void sendCode(String sign){
		// The progress dialog is closed only in the success listener; no error listener is passed.
		DialogUtils.showProgressDialog("正在发送", ChangePhoneNewActivity.this);
		find = sign ;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString().trim());
		param.put("sign", find);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app.service.example/globle/api/sms/sendCode", param, BaseData.class, CityBean.class, successListener(), null);
	}
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT);
				// A new timer is built on each successful send. The tick text uses integer
				// division, so 59,500 ms left shows "59秒". The send view stays unclickable until
				// onFinish re-enables it.
				TimeCount tc = new TimeCount(60000, 1000);
				tc.start();
			}
		};
	}
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tv_phone.setClickable(false);
			tv_phone.setText(millisUntilFinished / 1000 + "秒");
		}
		@Override
		public void onFinish() {
			tv_phone.setText("重新发送");
			tv_phone.setClickable(true);
		}
	}
	/**
	 * The caller passes the code-field text as code and the phone-field text as phone; the request
	 * reads the mobile from the field again.
	 */
	private void jiaoYan(String code,String phone){
		this.code = code;
		this.phone = phone;
		DialogUtils.showProgressDialog("正在校验", ChangePhoneNewActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString().trim());
		param.put("code", new StringBuilder(String.valueOf(code)).toString());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app.service.example/globle/api/user/check/code", param, BaseData.class, CityBean.class, jiaoYanSuccessListener(), null);
	}
	private void jiaoYanNews(String code,String phone){
		this.code = code;
		this.phone = phone;
		DialogUtils.showProgressDialog("正在校验", ChangePhoneNewActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString().trim());
		param.put("code", new StringBuilder(String.valueOf(code)).toString());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app.service.example/globle/api/user/find/password/check", param, BaseData.class, CityBean.class, jiaoYanNesSuccessListener(), null);
	}
	/**
	 * The recovery success adds TAG = 1 to the intent; the registration listener below sends only
	 * phone and code.
	 */
	private Response.Listener<BaseData> jiaoYanNesSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				Intent intent = new Intent(ChangePhoneNewActivity.this, RegistAcitivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				intent.putExtra("TAG", 1);
				startActivity(intent);	
				finish();
			}
		};
	}
	private Response.Listener<BaseData> jiaoYanSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				Intent intent = new Intent(ChangePhoneNewActivity.this, RegistAcitivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				startActivity(intent);
				finish();
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 is handled; the flag defaults to true if the extra is absent.
		switch (resultCode) {
		case 2:
			isCheck = data.getBooleanExtra("isCheck", true);
			break;
		default:
			break;
		}
	}
}
