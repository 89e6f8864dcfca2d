/*
 * Shows the free errand-service agreement and the user's address, then sends the user on to the
 * request form by keyboard or by voice. On create it shows a progress dialog and posts the stored
 * user id with a fixed agreement name. The success listener closes the dialog and shows the
 * agreement text. Either button opens KeyboardPaotuiAcitivity, with tag 1 for keyboard or 2 for
 * voice, and closes this page.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Agreement;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;

import java.util.HashMap;

public class ApplyPaotuiActivity extends BaseActivity{
	private TextView tv_content;//免费跑腿服务协议的东西
	private TextView tv_address;//地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applypaotui);
		initTitle();
		initView();
		getData();
	}

	private void initView() {
		Button bt_jianpan=(Button)findViewById(R.id.bt_jianpan);//键盘
		Button bt_yuyin=(Button)findViewById(R.id.bt_yuyin);//语音
		bt_jianpan.setOnClickListener(this);
		bt_yuyin.setOnClickListener(this);
		
		tv_content=(TextView)findViewById(R.id.tv_content);
		tv_address=(TextView)findViewById(R.id.tv_address);
		
		// The address is filled only when the stored user has an owner record; otherwise the
		// layout's own text stays.
		if(CommentUtils.getUser().owner!=null){
			tv_address.setText(CommentUtils.getUser().owner.address);
		}
	}

	private void initTitle() {
		initTitleBarYou("申请免费跑腿服务");
	}

	
	/**
	 * 显示协议内容
	 */
	private void getData() {
		DialogUtils.showProgressDialog("正在加载", this);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userId", CommentUtils.getUser().id);
		params.put("name", "免费服务说明");
		HttpVolleyRequest<BaseData> hv=new HttpVolleyRequest<BaseData>(this);
		hv.HttpVolleyRequestPost("http://api.example/globle/api/agreement/get", params, BaseData.class,
				Agreement.class, successgetListenen(), null);
	}
	
	private Response.Listener<BaseData> successgetListenen(){
		return new Response.Listener<BaseData>() {
			
			@Override
			public void onResponse(BaseData response) {
				// The dialog opened in getData is closed before the null check, so it goes away
				// even when no agreement comes back.
				DialogUtils.cancleProgressDialog();
				if(response.data.agreement!=null){
					tv_content.setText(response.data.agreement.content);
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One intent serves both buttons and only the tag extra differs. The page finishes so that
		// pressing back does not return here.
		Intent intent=new Intent(this,KeyboardPaotuiAcitivity.class);
		switch (v.getId()) {
		case R.id.bt_jianpan://键盘
				intent.putExtra("tag", 1);
				startActivity(intent);
				finish();
			break;
		case R.id.bt_yuyin://语音
				intent.putExtra("tag", 2);
				startActivity(intent);
				finish();
		default:
			break;
		}
	}

}
