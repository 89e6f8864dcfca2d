/*
 * Settings screen. initView points six rows at this activity's onClick and shows the installed
 * version name from getVersion. onClick sends each row to its action: an update check, screens for
 * feedback, about and footprints, the gesture lock, or a logout confirmation dialog. The gesture
 * row opens the edit screen when no gesture is stored under "bm_ShuShi" and the verify screen
 * otherwise.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureEditActivity;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureVerifyActivity;
import com.caldetro.xingfujiayuan.post.MianZeActivity;
import com.caldetro.xingfujiayuan.utils.DigUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initTitleBarYou("设置");
		initView();
	}

	private void initView() {

		RelativeLayout rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
		// setOnClickListener(this) relies on BaseActivity being a View.OnClickListener; the
		// onClick below overrides it and calls it first.
		rl_logout.setOnClickListener(this);

		RelativeLayout rl_zuji = (RelativeLayout) findViewById(R.id.rl_zuji);
		rl_zuji.setOnClickListener(this);

		RelativeLayout ll_feedback = (RelativeLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);

		RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);

		RelativeLayout rl_shoushishezhi = (RelativeLayout) findViewById(R.id.rl_shoushishezhi);
		rl_shoushishezhi.setOnClickListener(this);

		RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_update.findViewById(R.id.rl_update);
		rl_update.setOnClickListener(this);

		TextView tv_versonname = (TextView) findViewById(R.id.tv_versonname);
		Logger.e("VERSON", getVersion() + "版本");
		tv_versonname.setText(getVersion());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_update:
			Logger.e("TAG", "点了");
			// The check is set up again on every tap. It is allowed on any network, the dialog
			// does not pop up by itself, and the listener below decides what to show from the
			// status.
			UmengUpdateAgent.setDownloadListener(null);
			// 设置为不是仅Wifi下才更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			// 设置为非自动模式
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// The listener is set on the static agent, so each tap replaces the one set before.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateResponse) {
					Logger.e("UPDATE", String.valueOf(updateStatus) + updateResponse);
					switch (updateStatus) {
					// 有更新
					case 0:
						UmengUpdateAgent.showUpdateDialog(
								SettingActivity.this, updateResponse);
						break;
					// 无更新
					case 1:
						ToastUtil.showToast(SettingActivity.this, "当前已是最新版本",
								Toast.LENGTH_SHORT);
						break;
					// 无网络
					case 2:
						ToastUtil.showToast(SettingActivity.this,
								"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
						break;
					// 超时
					case 3:
						ToastUtil.showToast(SettingActivity.this,
								"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
						break;
					}
				}
			});
			// Starts the check; its result arrives later in the listener above, not as a return
			// value.
			UmengUpdateAgent.update(this);

			break;
		case R.id.ll_feedback:
			Intent feedIntent = new Intent(this, FeedbackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.rl_about:
			Intent aboutIntent = new Intent(this, MianZeActivity.class);
			// MianZeActivity gets its title text through the "name" extra.
			aboutIntent.putExtra("name", "关于我们");
			startActivity(aboutIntent);
			break;
		case R.id.rl_zuji:
			Intent zujiIntent = new Intent(this, MyFootMarkActivity.class);
			startActivity(zujiIntent);
			break;

		case R.id.rl_shoushishezhi: {
			Intent shouIntent = new Intent();
			// TextUtils.isEmpty is true for both a missing value and an empty one. Either case
			// leads to gesture setup with IsShezhi set to true; a stored value leads to
			// verification with IsG set to true.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getInstance().getInfo(
					"bm_ShuShi")))
				{
				shouIntent.putExtra("IsShezhi", true);
				shouIntent.setClass(this, GestureEditActivity.class);
			} else {
				shouIntent.putExtra("IsG", true);
				shouIntent.setClass(this, GestureVerifyActivity.class);

			}
			startActivity(shouIntent);

		}
			break;

		case R.id.rl_logout:
			// This branch only opens the confirmation dialog; nothing else happens here whatever
			// the user answers.
			DigUtils.DialogToast(SettingActivity.this, "确定要退出此帐号吗？",
					"确定", "取消", 2, null, 0, 0);
			break;
		}

	}

	/**
	 * 获取当前版本
	 */
	public String getVersion() {
		// The result is the plain versionName with no "v" prefix; "v" alone is returned only when
		// the package lookup throws.
		String version = "v";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
