/*
 * Runs a ten-minute countdown each time the service is started and, if the countdown ends, stores
 * true under the "bm_IsY" preference flag. onStart reads that flag. While it is false, each start
 * cancels and restarts the same countdown, so repeated starts push the deadline back to a full ten
 * minutes. Once the flag is true, starts no longer touch the timer. onDestroy cancels the
 * countdown, so stopping the service early leaves the flag unchanged. Binding is not offered,
 * because onBind returns null.
 */
package com.caldetro.xingfujiayuan.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;

import java.util.Timer;

public class TimeService extends Service {
	private static final String TAG = "MyService";
	private Timer timer = null;
	private Intent timeIntent = null;
	private Bundle bundle = null;

	private void init() { // 初始化参数
		timer = new Timer();
		timeIntent = new Intent();
		bundle = new Bundle();
	}

	@Override
	public IBinder onBind(Intent intent) { // 绑定服务
		return null;
	}

	@Override
	public void onCreate() { // 创建服务
		Log.d(TAG, "onCreate");
		init();
	}

	@Override
	public void onDestroy() {

		Logger.e("TIMESERCDD", "onDestroy重置了时间");
		// Cancelling here means onFinish never runs for this countdown, so the flag is not set.
		tc.cancel();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Logger.e("TIMESERCDD", "onLowMemory重置了时间");
	}

	@Override
	public void onStart(Intent intent, int startid) {

		// Cancelling before start makes each start count from the full duration again.
		if (!SharedPreferencesUtils.getInstance().getBoolean("bm_IsY")) {
			tc.cancel();
			tc.start();
		}

	}

	private void getstate() {
		handler.sendEmptyMessageDelayed(0, 100);
	}

	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				handler.sendEmptyMessageDelayed(0, 1000);
				break;
			}
		}
	};

	/**
	 * 600000 ms in total with a tick every 1000 ms, so onTick fires about once a second and
	 * onFinish after ten minutes. As a field initialiser it exists before onStart or onDestroy can
	 * use it.
	 */
	TimeCount tc = new TimeCount(600000, 1000);// 主要第一个参数，是指多长时间执行完,后面的是每隔多长时间执行一次

	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// With the flag true, later onStart calls skip the countdown.
			SharedPreferencesUtils.getInstance().saveBoolean("bm_IsY", true);
			Logger.e("TIMESERCDD", "onFinish完成了");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Logger.e("还剩", millisUntilFinished + "");
		}
	}

}
