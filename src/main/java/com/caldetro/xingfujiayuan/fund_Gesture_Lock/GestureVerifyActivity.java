/*
 * Checks a drawn pattern against the one GestureEditActivity stored under Constant.SHOUSHI. A
 * match sets ISYANZHENG to false, starts TimeService and closes the screen; when the IsG extra is
 * true, it first opens GestureEditActivity with IsShezhi. A mismatch marks the points wrong and
 * waits for another try, with no limit on attempts. The forget link opens a DigUtils dialog with
 * mode 3.
 */
package com.caldetro.xingfujiayuan.fund_Gesture_Lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.Service.TimeService;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.utils.DigUtils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;

/**
 * Checks the pattern against the one kept under bm_ShuShi. A match opens the lock for ten minutes
 * (TimeService); from the settings (extra IsG) it then lets the user set a new pattern. "Forgot"
 * signs out, to sign in again.
 */
public class GestureVerifyActivity extends BaseActivity implements GestureLockView.OnGestureListener {

	private TextView tv_gesture_tip;
	private GestureLockView gesture_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture);
		initTitleBarYou("验证手势密码");
		tv_gesture_tip = (TextView) findViewById(R.id.tv_gesture_tip);
		tv_gesture_tip.setText("请绘制手势密码");
		gesture_view = (GestureLockView) findViewById(R.id.gesture_view);
		gesture_view.setOnGestureListener(this);
		TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setVisibility(View.VISIBLE);
		tv_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The super call handles the title bar's back button, so this override only adds the
		// forget link.
		super.onClick(v);
		if (v.getId() == R.id.tv_forget) {
			DigUtils.DialogToast(this, "忘记手势密码需要重新登录", "重新登录", "取消", 3, null, 0, 0);
		}
	}

	@Override
	public void onGesture(String pattern) {
		// Patterns compare as strings of point numbers. For example, "0124" matches only the same
		// points joined in the same order.
		if (pattern.equals(SharedPreferencesUtils.getInstance().getInfo(Constant.SHOUSHI))) {
			SharedPreferencesUtils.getInstance().saveBoolean(Constant.ISYANZHENG, false);
			startService(new Intent(this, TimeService.class));
			// Without IsG, the screen just closes and returns to whatever opened it.
			if (getIntent().getBooleanExtra("IsG", false)) {
				Intent edit = new Intent(this, GestureEditActivity.class);
				edit.putExtra("IsShezhi", true);
				startActivity(edit);
			}
			finish();
		} else {
			gesture_view.showWrong();
			tv_gesture_tip.setText("手势密码错误，请重新绘制");
		}
	}
}
