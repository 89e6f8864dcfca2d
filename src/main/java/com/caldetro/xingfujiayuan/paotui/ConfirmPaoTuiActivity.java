/*
 * Confirms a submitted errand request. It sizes the top banner and a text block from the screen
 * width and closes itself when the home link is tapped.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

/*
 * 跑腿提交确认页
 */
public class ConfirmPaoTuiActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_paotui);
		initTitle();
		initView();
	}
	
	private void initView() {
		RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.rl_top);
		int width=CommentUtils.getWidth(this);
		// The banner height follows the width at a ratio of 1.85. With a width of 1080 the height
		// is (int) 583.78, which is 583.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width, (int)(width/1.85));
		rl_top.setLayoutParams(lp);
		
		LinearLayout ll_zi=(LinearLayout)findViewById(R.id.ll_zi);
		ViewGroup.LayoutParams lp1=ll_zi.getLayoutParams();
		// The text block takes two thirds of the screen width by integer division, for example 720
		// of 1080.
		lp1.width=width*2/3;
		ll_zi.setLayoutParams(lp1);
		
		TextView tv_paotui_home=(TextView)findViewById(R.id.tv_paotui_home);
		tv_paotui_home.setOnClickListener(this);
	}

	private void initTitle() {
		initTitleBarYou("确定免费跑腿服务");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_paotui_home://返回主页
			finish();
			break;

		default:
			break;
		}
	}
}
