/*
 * Confirmation screen shown after registration that offers two ways on: the login button opens
 * HomeActivity and the ll_renzhen row opens HouseMessageActivity. It never finishes itself, so it
 * stays on the back stack beneath whichever screen is opened.
 */
package com.caldetro.xingfujiayuan.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.HomeActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.ownerauthe.HouseMessageActivity;

public class RegistSuccessAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_success);
		initTitle();
		initView();
	}

	private void initView() {
		LinearLayout ll_renzhen = (LinearLayout) findViewById(R.id.ll_renzhen);
		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		ll_renzhen.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}

	private void initTitle() {
		initTitleBarYou("注册成功");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// One Intent per click, aimed by the switch; every click reaches BaseActivity.onClick
		// first.
		Intent inten = new Intent();
		switch (view.getId()) {
		case R.id.tv_login:
			inten.setClass(this, HomeActivity.class);
			startActivity(inten);
			break;
		case R.id.ll_renzhen:
			inten.setClass(this, HouseMessageActivity.class);
			startActivity(inten);
			break;
		}
	}

}
