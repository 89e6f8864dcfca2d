/*
 * Shows the pickup details for a parcel collected at the property office and lets the user confirm
 * the pickup to the server. onCreate reads the Post extra and finds the popup anchor view before
 * initView runs. initView builds a full-screen confirmation popup and fills the text from the Post
 * and the "takeNum" extra. The first press of tv_login opens the popup, and confirming sets tag to
 * 1 and posts the parcel id. A success response closes the activity, and any later press of
 * tv_login closes it directly.
 */
package com.caldetro.xingfujiayuan.post;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Post;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.me.QianDaoBean;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;

import java.util.HashMap;

public class PostZiquAcitivity extends BaseActivity {

	private PopupWindow pop;
	private TextView tv_login;
	private View pop_ziqu;
	private View post_tishi;
	private TextView tv_wuye_dianhua;
	private Post post;
	/**
	 * Stays 0 until the user confirms in the popup, then becomes 1. tv_login uses it to choose
	 * between showing the popup and closing the screen.
	 */
	private int tag;
	private TextView tv_takeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_ziqu);
		post = (Post) getIntent().getSerializableExtra("post");
		// Anchor view for showAtLocation; it must be found before onClick can show the popup.
		pop_ziqu = (View) findViewById(R.id.pop_ziqu);
		initTtile();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		tv_takeNum = (TextView) findViewById(R.id.tv_takeNum);
		// The pickup code is taken straight from the "takeNum" extra, not from the Post.
		tv_takeNum.setText("提货密码：" + getIntent().getStringExtra("takeNum"));
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		// The popup content is inflated detached from the activity layout, so its buttons can be
		// wired here and the same PopupWindow reused on every show.
		post_tishi = View.inflate(this, R.layout.post_tishi, null);
		View pop_post_tishi = (View) post_tishi.findViewById(R.id.pop_post_tishi);
		// The popup root listens for clicks too, so a tap outside the buttons dismisses it.
		pop_post_tishi.setOnClickListener(this);
		pop = new PopupWindow(post_tishi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView tv_queding = (TextView) post_tishi.findViewById(R.id.tv_queding);
		TextView tv_quxiao = (TextView) post_tishi.findViewById(R.id.tv_quxiao);
		tv_queding.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		TextView tv_qujian_dizhi = (TextView) findViewById(R.id.tv_qujian_dizhi);
		tv_wuye_dianhua = (TextView) findViewById(R.id.tv_wuye_dianhua);
		TextView tv_rest_day = (TextView) findViewById(R.id.tv_rest_day);
		TextView tv_work_day = (TextView) findViewById(R.id.tv_work_day);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_postname = (TextView) findViewById(R.id.tv_postname);
		TextView tv_postnum = (TextView) findViewById(R.id.tv_postnum);
		ImageView iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
		iv_dianhua.setOnClickListener(this);
		if (post != null) {
			tv_qujian_dizhi.setText(post.options.propertyAddress);
			tv_wuye_dianhua.setText(post.options.propertyMobile);
			tv_rest_day.setText(post.options.restDay);
			tv_work_day.setText(post.options.workDay);
			tv_address.setText(CommentUtils.getUser().owner.address);
			tv_postname.setText(post.expressCompany.name);
			tv_postnum.setText("快递单号：" + post.expressNum);
		}
	}

	private void initTtile() {
		initTitleBarYou("快递代收-物业自取");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_quxiao:
			pop.dismiss();
			break;
		case R.id.tv_queding:
			// tag is set before the request returns, so a later press of tv_login finishes the
			// activity even if the request has not yet succeeded.
			tag = 1;
			getData();
			pop.dismiss();
			break;
		case R.id.tv_login:
			if (tag == 1) {
				finish();
			} else {
				// Centred on screen relative to pop_ziqu, with zero offset.
				pop.showAtLocation(pop_ziqu, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.iv_dianhua:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_wuye_dianhua.getText().toString()));// 跳转到拨号界面，同时传递电话号码
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.pop_post_tishi:
			pop.dismiss();
			break;
		}
	}

	private void getData() {
		DialogUtils.showProgressDialog("正在提交", this);
		HashMap<String, String> param = new HashMap<String, String>();
		// The parcel is identified to the server only by post.id, sent as a string.
		param.put("expressageId", post.id + "");
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		// No error listener is passed, so this activity handles only the success path of the
		// request.
		request.HttpVolleyRequestPost("http://api.example/globle/api/expressage/finish", param, BaseData.class, QianDaoBean.class,
				successgetListenen(), null);
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// Closes the progress dialog opened in getData, then ends the activity.
				DialogUtils.cancleProgressDialog();
				finish();
			}
		};
	}
}
