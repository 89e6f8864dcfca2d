/*
 * Lets the user dial the free errand service hotline. onCreate wires the back button and the
 * number label to onClick and asks the server for the number. The response listener stores telNum
 * for dialing and shows telView as the label text. A tap before the response arrives, or after it
 * returns no number, dials a fixed fallback number.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;

import java.util.HashMap;

/**
 * 免费跑腿选择
 * 
 */
public class PaotuiChooseActivity extends BaseActivity {
	private TextView tv_mydianhua;
	/**
	 * Stays empty until the server answers; onClick treats empty as not yet loaded.
	 */
	private String tel = "";// 客服电话

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paotui_choose);
		initTitleBarYou("免费跑腿");
		tv_mydianhua = (TextView) findViewById(R.id.tv_mydianhua);
		tv_mydianhua.setOnClickListener(this);
		findViewById(R.id.ibt_top_back).setOnClickListener(this);

		getTel();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibt_top_back:
			finish();
			break;
		case R.id.tv_mydianhua:
			// TextUtils.isEmpty covers both null and "", so a null telNum also falls back, and the
			// fallback is kept in tel for later taps.
			if (TextUtils.isEmpty(tel))
				tel = "4000000000";
			// The DIAL action opens the dialer with the number filled in and does not place the
			// call itself.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void getTel() {
		// The request is posted with an empty parameter map.
		HashMap<String, String> param = new HashMap<String, String>();
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				PaotuiChooseActivity.this);
		request.HttpVolleyRequestPost("http://app2.example/globle/api/workOrder/tel", param, BaseData.class, null,
				loginSuccessListener(), null);

	}

	/**
	 * Handles the hotline response: tel gets the number to dial, and the label gets the display
	 * text.
	 */
	private Listener<BaseData> loginSuccessListener() {
		return new Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				tel = response.data.telNum;
				tv_mydianhua.setText(response.data.telView);
			}
		};
	}
}
