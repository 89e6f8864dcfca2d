/*
 * Shows a web page inside a WebView or, for one screen with no link, a static image, and titles
 * the screen from the launching intent. onCreate reads the "Url" and "name" extras, sets up the
 * title bar and an optional register button, then loads the page. The stored name is read again in
 * onResume, which may hand off to a gesture screen, and in onClick. Link clicks stay inside the
 * WebView, and the back key walks its history before leaving.
 */
package com.caldetro.xingfujiayuan.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureEditActivity;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureVerifyActivity;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;

/**
 * webview的activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
	WebView wv;
	ImageView iv_xiuxian;
	private String name;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		
		iv_xiuxian = (ImageView) findViewById(R.id.iv_xiuxian);
		// The launching intent must carry extras, because getExtras() returns null without them
		// and the next call would then throw.
		String Url = getIntent().getExtras().getString("Url");
		// Kept in a field because onResume and onClick read it after onCreate returns.
		name = getIntent().getExtras().getString("name");
		Logger.e("NAME", name+"");
		initTitleBarYou(name);
		// Only the "跳蚤市场" screen shows the right-hand register button, and putting the constant
		// first lets a null name pass here.
		if("跳蚤市场".equals(name)){
			TextView tv_right = (TextView) findViewById(R.id.tv_right);
			tv_right.setText("注册");
			tv_right.setOnClickListener(this);
		}
		Logger.e("NAME", Url+"");
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setSupportZoom(false);// 设置是否支持缩放
		wv.getSettings().setJavaScriptEnabled(true);// 解析js
		// 没有链接时，休闲页面显示图片代替网页
		if(TextUtils.isEmpty(Url)){
			// When Url is empty, name must be non-null. Only "休闲" swaps the WebView for the image,
			// so any other name with an empty Url loads nothing.
			if(name.equals("休闲")){
				iv_xiuxian.setImageResource(R.drawable.golf);
				iv_xiuxian.setVisibility(View.VISIBLE);
				wv.setVisibility(View.GONE);
			}
		}else{
			wv.setVisibility(View.VISIBLE);
			wv.loadUrl(Url);
		}
		wv.setWebViewClient(new HelloWebViewClient());

	}
	/**
	 * Loading the URL into the same view and returning true keeps every link click inside this
	 * WebView rather than passing it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// On every resume of the "理财" screen with "bm_IsY" set, the activity replaces itself with
		// a gesture screen. With no stored "bm_ShuShi" it opens the edit screen in set-up mode,
		// otherwise the verify screen. finish() keeps this page out of the back stack.
		if("理财".equals(name)){
			if(SharedPreferencesUtils.getInstance().getBoolean("bm_IsY")){
				if(TextUtils.isEmpty(SharedPreferencesUtils.getInstance().getInfo("bm_ShuShi"))){
					Intent setShoushi = new Intent(this, GestureEditActivity.class);
					setShoushi.putExtra("IsShezhi", true);
					startActivity(setShoushi);
					this.finish();
				}else{
					Intent setShoushi = new Intent(this, GestureVerifyActivity.class);
					startActivity(setShoushi);
					this.finish();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:/*注册*/
			Intent re = new Intent(this,ChangePhoneNewActivity.class);
			re.putExtra("zhuce", 1);
			this.startActivity(re);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history. Only on its first page does the key
		// reach the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
