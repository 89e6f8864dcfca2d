/*
 * Record menu for the current user. Each row registers this activity as its click listener, and
 * onClick maps the clicked view id to the screen it starts. The parking-fee row is hidden but
 * keeps its branch, which reuses HousePayActivity with a type extra. The area label shows the
 * owner's address only when a user exists and the address is non-empty.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.complain.ComplainActivity;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.pay.HousePayActivity;
import com.caldetro.xingfujiayuan.post.PostActivity;
import com.caldetro.xingfujiayuan.repair.RepairActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

public class MyRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrecord);
		initTitle();
		initView();
	}

	private void initView() {
		
		//-----发帖记录----
		RelativeLayout rl_post = (RelativeLayout)findViewById(R.id.rl_post);
		// This activity is passed as the OnClickListener, so every row's taps arrive in the
		// onClick override below.
		rl_post.setOnClickListener(this);
		
		//----我的报修---
		RelativeLayout rl_repair = (RelativeLayout)findViewById(R.id.rl_repair);
		rl_repair.setOnClickListener(this);
		
		//----家庭住房缴费---
		RelativeLayout rl_house_jiaofei = (RelativeLayout)findViewById(R.id.rl_house_jiaofei);
		rl_house_jiaofei.setOnClickListener(this);
		
		//---停车费缴费---
		RelativeLayout rl_parking_pay = (RelativeLayout)findViewById(R.id.rl_parking_pay);
		// Hidden with GONE, so the rl_parking_pay branch in onClick cannot be reached by touch
		// even though the listener is set.
		rl_parking_pay.setVisibility(View.GONE);
		rl_parking_pay.setOnClickListener(this);
		
		//----投诉建议----
		RelativeLayout rl_complaints = (RelativeLayout)findViewById(R.id.rl_complaints);
		rl_complaints.setOnClickListener(this);
		
		//------我的积分-----
		RelativeLayout rl_score = (RelativeLayout)findViewById(R.id.rl_score);
		rl_score.setOnClickListener(this);

		TextView tv_myarea = (TextView)findViewById(R.id.tv_myarea);
		// Both a missing user and an empty address keep the layout's default text. Owner itself is
		// not checked for null.
		if(CommentUtils.getUser()!=null && !TextUtils.isEmpty(CommentUtils.getUser().owner.address))
			tv_myarea.setText(CommentUtils.getUser().owner.address);
	}

	private void initTitle() {
		initTitleBarYou("我的记录");
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs before the switch. Ids not listed here fall to default and start
		// nothing.
		super.onClick(v);
		// One Intent is shared, and each case sets its target class and extras before starting it.
		Intent intetn = new Intent();
		
		switch (v.getId()) {
		
		case R.id.rl_post:
			intetn.setClass(this, PostActivity.class);
			startActivity(intetn);
			break;
		case R.id.rl_score:
			intetn.setClass(this, ScoreActivity.class);
			startActivity(intetn);
			break;
		case R.id.rl_repair: // 我的报修
			intetn.setClass(this, RepairActivity.class);
			startActivity(intetn);
			break;
		case R.id.rl_house_jiaofei: // 房子缴费记录
			intetn.setClass(this, MyPayRecordActivity.class);
			startActivity(intetn);
			break;
		case R.id.rl_parking_pay: // 停车费缴费记录.
			intetn.setClass(this, HousePayActivity.class); // 复用HousePayActivity界面，去判断页面来显示数据
			intetn.putExtra("type",Constant.TYPE_TCF);
			startActivity(intetn); 
			break;
		case R.id.rl_complaints: // 投诉建议
			intetn.setClass(this, ComplainActivity.class);
			// ComplainActivity gets the per-user event list URL, and IsMy true marks the list as
			// the user's own.
			intetn.putExtra("url", "http://app2.community-api.example/globle/api/event/list/user");
			intetn.putExtra("IsMy", true);
			startActivity(intetn);
			break;
		default:
			break;
		}
	}

}
