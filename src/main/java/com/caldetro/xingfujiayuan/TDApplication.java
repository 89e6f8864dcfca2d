package com.caldetro.xingfujiayuan;

import android.app.Application;

import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TDApplication extends Application {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** The signed-in user's points, as user/score last answered. */
	public static int score;
	public static IWXAPI api;
	/** 1 while a WeChat sign-in is under way; anything else is a share. */
	public static int WXType;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferencesUtils.init(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
	}
}
