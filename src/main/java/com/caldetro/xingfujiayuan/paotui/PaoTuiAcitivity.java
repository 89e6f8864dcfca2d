/*
 * Shows the community free-service entry screen with an errand tile, a parcel tile and the owner's
 * address, opening the matching screen only when a user is logged in. onCreate sets up the title
 * bar first and then the views. Both tiles send their taps to this activity's onClick, which shows
 * a login prompt instead when there is no current user.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.post.PostActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DigUtils;

public class PaoTuiAcitivity extends BaseActivity {

	private TextView tv_address;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paotui);

		initTitle();
		initView();
	}

	private void initView() {
		LinearLayout paotui = (LinearLayout) findViewById(R.id.paotui);
		LinearLayout kuaidi = (LinearLayout) findViewById(R.id.kuaidi);
		kuaidi.setOnClickListener(this);
		paotui.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// The address is filled in only when both the current user and its owner record exist;
		// otherwise the layout's own text stays.
		if (CommentUtils.getUser() != null && CommentUtils.getUser().owner != null)
			tv_address.setText(CommentUtils.getUser().owner.address);

	}

	private void initTitle() {
		// 获取头部
		initTitleBarYou("社区免费服务");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		tv_right.setText("");
		Drawable drawable = getResources().getDrawable(R.drawable.fenxiang);
		// setCompoundDrawables draws nothing until the drawable has bounds, so they are set from
		// its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_right.setCompoundDrawables(drawable, null, null, null);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first for every view, and only then does the login
		// check run.
		super.onClick(v);
		// Both tiles require a user: without one, no screen opens and the dialog below is shown
		// instead.
		if(CommentUtils.getUser() != null){
		switch (v.getId()) {
		case R.id.paotui:
			Intent paotuiIntent = new Intent(PaoTuiAcitivity.this, MianPaoTuiAcitivty.class);
			startActivity(paotuiIntent);
			break;
		case R.id.kuaidi:
			Intent kuaidIntent = new Intent(PaoTuiAcitivity.this, PostActivity.class);
			startActivity(kuaidIntent);
			break;

		default:
			break;
		}
		}else{
			// Shows the login prompt text with confirm and cancel labels; the trailing arguments
			// are passed as zero, null and 0.0f.
			DigUtils.DialogToast(PaoTuiAcitivity.this, getResources().getString(R.string.login_show), "登录", "取消", 0, null, 0.0f, 0);
		}
	}
}
