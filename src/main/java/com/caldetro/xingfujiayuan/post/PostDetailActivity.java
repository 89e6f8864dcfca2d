/*
 * Shows one parcel-collection record and lets the user dial the property office or the deliverer.
 * The launching intent supplies a serialized Post and an int status, and onCreate reads both
 * before initTitle and initView, since both of them branch on status. initView wires the views,
 * shows or hides row groups according to status, then fills their text from the Post. onClick
 * later dials whatever text the two phone fields hold at that moment.
 */
package com.caldetro.xingfujiayuan.post;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Post;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

public class PostDetailActivity extends BaseActivity {
	/**
	 * Comes from the "status" extra and defaults to 0. Values 1 to 4 choose row visibility and the
	 * title; any other value leaves the layout as inflated.
	 */
	private int status;
	private Post post;
	/**
	 * These two views are kept as fields, unlike the others, because onClick reads their text to
	 * build the dial URI.
	 */
	private TextView tv_wuye_dianhua;
	private TextView tv_paijianren_dianhua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		// Both extras must be read before initTitle and initView run, because those methods branch
		// on status and read post.
		post = (Post) getIntent().getSerializableExtra("post");
		status = getIntent().getIntExtra("status", 0);
		initTitle();
		initView();
	}

	private void initView() {
		TextView tv_rest_day = (TextView) findViewById(R.id.tv_rest_day);
		tv_wuye_dianhua = (TextView) findViewById(R.id.tv_wuye_dianhua);

		TextView tv_work_day = (TextView) findViewById(R.id.tv_work_day);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_postname = (TextView) findViewById(R.id.tv_postname);
		TextView tv_postnum = (TextView) findViewById(R.id.tv_postnum);
		TextView tv_yuyue_shijian = (TextView) findViewById(R.id.tv_yuyue_shijian);
		TextView tv_shoujian_shijian = (TextView) findViewById(R.id.tv_shoujian_shijian);
		TextView et_msg = (TextView) findViewById(R.id.et_msg);
		TextView tv_wanchengshijian = (TextView) findViewById(R.id.tv_wanchengshijian);
		TextView tv_paijianren = (TextView) findViewById(R.id.tv_paijianren);// 派件人
		TextView tv_paijianshijian = (TextView) findViewById(R.id.tv_paijianshijian);
		tv_paijianren_dianhua = (TextView) findViewById(R.id.tv_paijianren_dianhua);
		LinearLayout ll_yuyueshijian = (LinearLayout) findViewById(R.id.ll_yuyueshijian);
		LinearLayout ll_paijianren = (LinearLayout) findViewById(R.id.ll_paijianren);
		LinearLayout ll_paijianren_dianhua = (LinearLayout) findViewById(R.id.ll_paijianren_dianhua);
		LinearLayout ll_paijianshijian = (LinearLayout) findViewById(R.id.ll_paijianshijian);
		LinearLayout ll_wanchengshijian = (LinearLayout) findViewById(R.id.ll_wanchengshijian);
		ImageView iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
		ImageView iv_dianhua_pai = (ImageView) findViewById(R.id.iv_dianhua_pai);
		// Both dial icons go to this activity's onClick, which tells them apart by view id.
		iv_dianhua.setOnClickListener(this);
		iv_dianhua_pai.setOnClickListener(this);

		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		// With status 0 the method returns before any text is filled in. The phone fields then
		// keep their layout text, and the dial buttons use that text.
		if (status == 0) {
			return;
		}
		// Case 1 is waiting for delivery, so the deliverer rows are hidden; cases 2 and 4 show
		// them. Case 3 is self-pickup: it hides the appointment and deliverer rows and shows the
		// finish time. A status outside 1 to 4 matches no case, so the rows stay as in the layout
		// while the text below is still filled.
		switch (status) {
		case 1:
			ll_paijianren.setVisibility(View.GONE);
			ll_paijianren_dianhua.setVisibility(View.GONE);
			ll_paijianshijian.setVisibility(View.GONE);
			tv_type.setText("等待派件");
			break;
		case 2:
			ll_paijianren.setVisibility(View.VISIBLE);
			ll_paijianren_dianhua.setVisibility(View.VISIBLE);
			ll_paijianshijian.setVisibility(View.VISIBLE);
			tv_type.setText("派件中");
			break;
		case 3:
			tv_type.setText("取件方式：快递自提");
			ll_yuyueshijian.setVisibility(View.GONE);
			ll_paijianren.setVisibility(View.GONE);
			ll_paijianren_dianhua.setVisibility(View.GONE);
			ll_paijianshijian.setVisibility(View.GONE);
			ll_wanchengshijian.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_type.setText("取件方式：预约上门");
			ll_paijianren.setVisibility(View.VISIBLE);
			ll_paijianren_dianhua.setVisibility(View.VISIBLE);
			ll_paijianshijian.setVisibility(View.VISIBLE);
			ll_wanchengshijian.setVisibility(View.VISIBLE);
			break;
		}
		if (post != null) {
			tv_wuye_dianhua.setText(post.options.propertyMobile);
			tv_rest_day.setText(post.options.restDay);
			tv_work_day.setText(post.options.workDay);
			// The address comes from the current user's owner record, not from the Post.
			tv_address.setText(CommentUtils.getUser().owner.address);
			tv_postname.setText(post.expressCompany.name);
			tv_postnum.setText("快递单号：" + post.expressNum);
			// Concatenating with an empty string turns finishDate into text, whatever its type.
			tv_wanchengshijian.setText(post.finishDate + "");
			tv_shoujian_shijian.setText(post.createDate);
			tv_yuyue_shijian.setText(post.visitDate);
			tv_paijianren.setText(post.operator.name);
			tv_paijianshijian.setText(post.deliveryDate);
			tv_paijianren_dianhua.setText(post.operator.mobile);
			et_msg.setText(post.message);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_dianhua:
			// Opens the dialer prefilled with the number shown in tv_wuye_dianhua, rather than
			// placing the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tv_wuye_dianhua.getText().toString()));// 跳转到拨号界面，同时传递电话号码
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.iv_dianhua_pai:
			Intent intent_pai = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tv_paijianren_dianhua.getText().toString()));// 跳转到拨号界面，同时传递电话号码
			intent_pai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_pai);
			break;
		}
	}

	/**
	 * Statuses 1 and 2 share the appointment title, and 3 and 4 share the completed title. Any
	 * other status, including 0, sets no title here.
	 */
	private void initTitle() {
		if (status == 1 || status == 2) {
			initTitleBarYou("快递代收-预约上门");
		} else if (status == 3 || status == 4) {
			initTitleBarYou("快递代收-完成");
		}
	}

}
