/*
 * Final payment screen: shows the records and total passed in as extras and, when the pay button
 * is pressed, covers the screen with a success popup. The popup's back button closes the popup and
 * this activity, then opens HousePayActivity with the TYPE_WYF type.
 */
package com.caldetro.xingfujiayuan.pay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity {
	private ImageView iv_load_more;

	private TextView tv_address;
	private ListView lv_payList;
	private TextView tv_sum_price;
	private PayInfoAdapter payInfoAdapter;
	private ScrollView sv_all;
	private List<GoodsInfo> list = new ArrayList<GoodsInfo>();
	private List<GoodsInfo> displayList = new ArrayList<GoodsInfo>();

	/**
	 * Held as a double but filled from getFloatExtra, because the earlier screens send the total
	 * as a float.
	 */
	private double sumPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ac);
		initView();

	}

	private void initView() {
		// Replaces the field with the list extra before the adapter is built on it. Building the
		// adapter first would leave it bound to the empty initial list.
		this.list = (List<GoodsInfo>) getIntent().getSerializableExtra("list");

		initTitleBarYou("缴费");
		tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
		sumPrice = getIntent().getFloatExtra("sumPrice", 0);
		java.text.DecimalFormat decimalFormat=new java.text.DecimalFormat("0.00");
		// The "0.00" pattern always shows two decimals; for example, 200.5 displays as 200.50.
		tv_sum_price.setText(decimalFormat.format(sumPrice)+"");
		lv_payList = (ListView) findViewById(R.id.lv_payList);

		payInfoAdapter = new PayInfoAdapter(getApplicationContext(), list);
		lv_payList.setAdapter(payInfoAdapter);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(CommentUtils.getUser().owner.address);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		iv_load_more = (ImageView) findViewById(R.id.iv_load_more);
		iv_load_more.setTag(0);
		iv_load_more.setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			View pop_view = View
					.inflate(getApplicationContext(), R.layout.pay_success, null);
			final PopupWindow succWindow = new PopupWindow(pop_view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			succWindow.setFocusable(true);
			// Setting a background together with focusable is the usual way to make a PopupWindow
			// respond to outside touches and the back key on older Android versions.
			succWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchored to sv_all and centred. With MATCH_PARENT for both sizes, it covers the
			// whole screen.
			succWindow.showAtLocation(sv_all, Gravity.CENTER, 0, 0);
			Button btn_back = (Button) pop_view.findViewById(R.id.btn_back);
			btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					succWindow.dismiss();
					finish();
					Intent intent=new Intent(getApplicationContext(), HousePayActivity.class);
					// The type is fixed to TYPE_WYF, whatever type the earlier screens used.
					intent.putExtra("type", Constant.TYPE_WYF);
					startActivity(intent);
				}
			});
			break;

		}

	};

}
