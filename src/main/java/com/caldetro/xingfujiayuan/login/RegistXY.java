/*
 * Registration agreement screen. On creation it posts a request for the agreement named 注册协议 and
 * shows the returned content, then reports the user's choice back. Both buttons set result code 2
 * with a boolean "isCheck" extra, true for agree and false for disagree, and finish. A caller that
 * started this screen for a result reads the choice from that extra.
 */
package com.caldetro.xingfujiayuan.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Agreement;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class RegistXY extends BaseActivity {
	private TextView tv_tongyi;// 同意
	private TextView tv_butongyi;// 不同意
	private TextView tv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_xy);
		initTitle();
		initView();
		// Runs after initView so tv_content is already bound when the reply arrives.
		getData();
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_tongyi = (TextView) findViewById(R.id.tv_tongyi);
		tv_butongyi = (TextView) findViewById(R.id.tv_butongyi);
		tv_tongyi.setOnClickListener(this);
		tv_butongyi.setOnClickListener(this);
	}

	private void initTitle() {
		initTitleBarYou("注册协议");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_tongyi:
			intent.putExtra("isCheck", true);
			// Both branches use result code 2; only the isCheck value tells agree from disagree.
			setResult(2, intent);
			finish();
			break;
		case R.id.tv_butongyi:
			intent.putExtra("isCheck", false);
			setResult(2, intent);
			finish();
			break;
		}
	}

	/**
	 * 请求协议内容
	 */
	private void getData() {
		// 正在加载
		DialogUtils.showProgressDialog("正在加载", this);
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", "注册协议");
		HttpVolleyRequest<BaseData> volley = new HttpVolleyRequest<BaseData>(this);
		volley.HttpVolleyRequestPost("http://app.example/globle/api/agreement/get", param, BaseData.class,
				Agreement.class, successgetListenen(), null);
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// Closes the dialog opened in getData; the text is replaced only when the reply
				// carries an agreement, otherwise tv_content keeps whatever the layout gave it.
				DialogUtils.cancleProgressDialog();
				// 请求成功
				if (null != response.data.agreement) {
					Agreement agreement = response.data.agreement;
					tv_content.setText(agreement.content);
				}

			}
		};
	}
}
