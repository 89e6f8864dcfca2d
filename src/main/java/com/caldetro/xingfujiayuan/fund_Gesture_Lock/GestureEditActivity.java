/*
 * Sets the gesture pattern through GestureLockView's onGesture callbacks. The first drawing is
 * kept in first and the view is cleared. A matching second drawing saves the pattern under
 * Constant.SHOUSHI, sets ISYANZHENG to false, starts TimeService and closes the screen. A mismatch
 * forgets the first drawing, so the user starts over from the beginning.
 */
package com.caldetro.xingfujiayuan.fund_Gesture_Lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.Service.TimeService;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

/**
 * Sets the gesture pattern: drawn twice, and kept under bm_ShuShi when both match. The lock is then
 * open, and TimeService makes it due again in ten minutes.
 */
public class GestureEditActivity extends BaseActivity implements GestureLockView.OnGestureListener {

	private TextView tv_gesture_tip;
	private GestureLockView gesture_view;
	/**
	 * Null while the first drawing is awaited, and holds that drawing while the confirmation is
	 * awaited.
	 */
	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture);
		initTitleBarYou("设置手势密码");
		tv_gesture_tip = (TextView) findViewById(R.id.tv_gesture_tip);
		tv_gesture_tip.setText("请绘制手势密码");
		gesture_view = (GestureLockView) findViewById(R.id.gesture_view);
		gesture_view.setOnGestureListener(this);
	}

	@Override
	public void onGesture(String pattern) {
		if (first == null) {
			first = pattern;
			gesture_view.clear();
			tv_gesture_tip.setText("请再次绘制手势密码");
		} else if (first.equals(pattern)) {
			// Setting ISYANZHENG to false and starting TimeService are the same two steps
			// GestureVerifyActivity takes after a match.
			SharedPreferencesUtils.getInstance().saveInfo(Constant.SHOUSHI, pattern);
			SharedPreferencesUtils.getInstance().saveBoolean(Constant.ISYANZHENG, false);
			startService(new Intent(this, TimeService.class));
			ToastUtil.showToast(this, "手势密码设置成功", Toast.LENGTH_SHORT);
			finish();
		} else {
			// Resetting first makes the next drawing a new first attempt rather than another try
			// at confirming. The wrong points stay shown until the next touch clears them.
			first = null;
			gesture_view.showWrong();
			tv_gesture_tip.setText("两次绘制不一致，请重新绘制");
		}
	}
}
