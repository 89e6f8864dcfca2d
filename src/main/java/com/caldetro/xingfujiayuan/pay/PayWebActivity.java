/*
 * Submits a payment through a web page and reacts to the page's result. onCreate reads the bank
 * id, the total and the fee items from the launching intent. initView turns each item into a
 * PayBean, encodes them as JSON into the submit URL with the user id, total and bank id, and loads
 * it in a JavaScript-enabled WebView. The page calls back through the object exposed as control,
 * whose success method opens PayActivity with the same items and total and closes this screen.
 */
package com.caldetro.xingfujiayuan.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.bean.PayBean;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class PayWebActivity extends BaseActivity {

	private WebView web_pay;
	private List<GoodsInfo> list = new ArrayList<GoodsInfo>();
	private int bankId;
	private float sumPrice = 0;
	private List<PayBean> paList = new ArrayList<PayBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_web);
		initTitleBarYou("支付");
		bankId = getIntent().getIntExtra("bankId", 0);
		sumPrice = getIntent().getFloatExtra("sumPrice", 0);
		// The launching intent has to carry a serializable list of GoodsInfo under "list".
		list.addAll((List<GoodsInfo>) getIntent().getSerializableExtra("list"));
		initView();
	}

	private void initView() {
		web_pay = (WebView) findViewById(R.id.web_pay);
		web_pay.getSettings().setSupportZoom(false);
		web_pay.getSettings().setJavaScriptEnabled(true);
		// 页面跳转仍在本WebView内打开，不跳到外部浏览器
		web_pay.setWebViewClient(new HelloWebViewClient());
		web_pay.addJavascriptInterface(new Control(this), "control");
		for (int i = 0; i < list.size(); i++) {
			// Only each item's amount and cost code are sent to the server.
			PayBean pb = new PayBean(list.get(i).amount, list.get(i).costCode);
			paList.add(pb);
		}
		Gson gs=new Gson();
		Logger.e("json", gs.toJson(paList));
		String costJson=gs.toJson(paList);
		// Uri.encode escapes the JSON's quotes and brackets so the whole array stays one query
		// value. sumAmount is the float as Java prints it, so 120.5 is sent as 120.5.
		String url = "http://app2.service-host.example/globle/api/pay/submit2" + "?costJson=" + Uri.encode(costJson) + "&userId="
				+ CommentUtils.getUser().id + "&sumAmount=" + sumPrice
				+ "&bankId=" + bankId;
		web_pay.loadUrl(url);
		Logger.e("Url:",url);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside this WebView and returns true, so no external browser is
			// opened.
			view.loadUrl(url);
			return true;
		}
	}

	// 供JS调用的方法
	private class Control {

		private Context context;

		public Control(Context ctx) {
			this.context = ctx;
		}

		@JavascriptInterface
		public void success() {
			Intent intent = new Intent(context, PayActivity.class);
			// Passes on the list and sumPrice read in onCreate.
			intent.putExtra("list", (Serializable) list);
			intent.putExtra("sumPrice", sumPrice);
			startActivity(intent);
			// Closes the payment page, so pressing back from PayActivity does not return to it.
			finish();
		}

		@JavascriptInterface
		public void fiald() {

		}

	}
}
