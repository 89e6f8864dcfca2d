/*
 * Shows one message from the intent and tells the server it has been read. onCreate fills in the
 * title, time and content. It then posts the signed-in user's id and the message id to
 * Urls.SETHASREAD. Nothing waits on that call or reacts to its answer.
 */
package com.caldetro.xingfujiayuan.me;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyMessage;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Urls;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import java.util.HashMap;

/**
 * One message (extra "MyMessage"): shows it and marks it read on the server.
 */
public class MyMessgeDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessge_details);
		initTitleBarYou("消息详情");
		MyMessage message = (MyMessage) getIntent().getSerializableExtra("MyMessage");
		((TextView) findViewById(R.id.tv_mess_title)).setText(message.title);
		((TextView) findViewById(R.id.tv_mess_time)).setText(message.createDate);
		((TextView) findViewById(R.id.tv_messs_content)).setText(message.content);
		HashMap<String, String> param = new HashMap<String, String>();
		// getUser returns null when no user is stored, so this line needs a signed-in user.
		param.put("userId", CommentUtils.getUser().id);
		param.put("id", message.id);
		// The listener body is empty and the error callback is null. Whether the mark-read call
		// succeeds or fails, the screen does not change.
		new HttpVolleyRequest<BaseData>(this).HttpVolleyRequestPost(Urls.SETHASREAD, param,
				BaseData.class, null, new Response.Listener<BaseData>() {
					@Override
					public void onResponse(BaseData response) {
					}
				}, null);
	}
}
