/*
 * Shows the agreement text and image named by the "name" extra, loaded from the server, with the
 * same name used as the title. An empty name shows fixed "about us" text and title and makes no
 * request. name must be read before initTitle, and initView must run before the text is set or the
 * request is made, because both use tv_content.
 */
package com.caldetro.xingfujiayuan.post;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Agreement;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class MianZeActivity extends BaseActivity {

	private ImageView iv_xy;

	private TextView tv_content;

	private String name;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mianze);
		name = this.getIntent().getExtras().getString("name");
		initTitle();
		initView();
		if (TextUtils.isEmpty(name)) {
			this.tv_content.setText("关于我们");
		} else {
			this.getData(name);
		}
	}

	private void initView() {
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		iv_xy = (ImageView) this.findViewById(R.id.iv_xy);
	}

	private void initTitle() {
		if (TextUtils.isEmpty(name)) {
			this.initTitleBarYou("关于我们");
		} else {
			this.initTitleBarYou(name);
		}
	}

	private void getData(String name) {
		DialogUtils.showProgressDialog("正在加载", this);
		HashMap<String, String> param = new HashMap<String, String>();
		// userId is sent for every agreement name except the software licence and service
		// agreement.
		if (!name.equals("软件许可及服务协议")) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("name", name);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://api.service.example/globle"
				+ "/api/agreement/get", param, BaseData.class, Agreement.class,
				successgetListenen(), null);
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				// With no agreement in the reply, the dialog still closes and the content keeps
				// its layout text, and the image is loaded from agreement.image.path into iv_xy.
				if(response.data.agreement!=null){
				MianZeActivity.this.tv_content
						.setText(response.data.agreement.content);
				ImageLoader.getInstance().displayImage(
						response.data.agreement.image.path, iv_xy,
						ImageUtils.getSpecialOptions());
			  }
			}
		};
	}
}
