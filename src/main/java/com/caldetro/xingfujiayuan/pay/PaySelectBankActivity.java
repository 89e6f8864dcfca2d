/*
 * A payment screen that lists fee items and offers two tabs, bank and card. The items list is
 * handed to PayInfoAdapter by reference, so the adapter shows whatever this list holds. A
 * BankAdapter is built over bankList with a listener whose callback does nothing. The tabs only
 * swap the tab background and the label colours.
 */
package com.caldetro.xingfujiayuan.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.BankInfo;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class PaySelectBankActivity extends BaseActivity {

	private ListView lv_payList, lv_bankList;
	private PayInfoAdapter payInfoAdapter;
	/**
	 * Shared with payInfoAdapter, so changes made here appear in lv_payList once the adapter is
	 * notified.
	 */
	private List<GoodsInfo> list = new ArrayList<GoodsInfo>();
	private BankAdapter bankAdapter;
	/**
	 * Starts at zero; nothing in this screen changes it.
	 */
	private double sumPrice = 0.00;
	private BankAdapter.IOnCustomClickListener mListener;
	private TextView tv_bank, tv_card,tv_sum_price;
	private LinearLayout ll_tab_bg;
	/**
	 * Passed to bankAdapter by reference, so the adapter reads this same list.
	 */
	private List<BankInfo> bankList = new ArrayList<BankInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_select_bank_ac);
		initView();
	}

	private void initView() {
		initTitleBarYou("缴费");
		tv_sum_price=(TextView) findViewById(R.id.tv_sum_price);
		ll_tab_bg = (LinearLayout) findViewById(R.id.ll_tab_bg);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bank.setOnClickListener(this);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_card.setOnClickListener(this);
		lv_payList = (ListView) findViewById(R.id.lv_payList);
		payInfoAdapter = new PayInfoAdapter(getApplicationContext(), list);
		lv_payList.setAdapter(payInfoAdapter);
		mListener = new BankAdapter.IOnCustomClickListener() {

			@Override
			public void onSelectClick(View mView, int mPosition) {

			}
		};
		bankAdapter = new BankAdapter(getApplicationContext(), bankList,
				mListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each tab case sets its own background and turns its label white, while the other label
		// returns to blue.
		case R.id.tv_bank:
			ll_tab_bg.setBackgroundResource(R.drawable.pay_tab1);
			tv_bank.setTextColor(getResources().getColor(R.color.white));
			tv_card.setTextColor(getResources().getColor(R.color.blue));
			break;
		case R.id.tv_card:
			ll_tab_bg.setBackgroundResource(R.drawable.pay_tab2);
			tv_card.setTextColor(getResources().getColor(R.color.white));
			tv_bank.setTextColor(getResources().getColor(R.color.blue));
			break;
		}
	}
}
