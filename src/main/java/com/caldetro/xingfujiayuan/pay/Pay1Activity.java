/*
 * Confirmation step that shows the records and total chosen on the previous screen and forwards
 * both to ChooseBankActivity. onResume reloads list and sumPrice from the starting intent into the
 * list that PayInfoAdapter was built on. That list and tv_sum_price come from initView, so
 * initView must run in onCreate before the first resume. The check image toggles its tag and
 * picture, and the rule link opens PayRuleActivity.
 */
package com.caldetro.xingfujiayuan.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.BankInfo;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.repair.PayRuleActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pay1Activity extends BaseActivity {
	private TextView tv_pay_rule;
	private ImageView iv_load_more;
	private TextView tv_bank;
	private TextView tv_card;
	private LinearLayout ll_tab_bg;
	private LinearLayout ll_step1;
	private TextView tv_address;
	private ListView lv_payList;
	private TextView tv_sum_price;
	private PayInfoAdapter payInfoAdapter;
	private ScrollView sv_all;
	private Button btn_next;
	private List<GoodsInfo> list = new ArrayList<GoodsInfo>();
	private TextView et_bank;
	private List<BankInfo> bankList = new ArrayList<BankInfo>();
	private BankAdapter bankAdapter;
	private Map<String, String> provinceMap = new HashMap<String, String>();
	private Map<String, String> cityMap = new HashMap<String, String>();
	/**
	 * Read from the float extra on each resume. It falls back to 0 when the extra is absent.
	 */
	private float sumPrice = 0;
	private BankAdapter.IOnCustomClickListener mListener;
	private LinearLayout ll_step2;
	private ImageView iv_check;
	private EditText et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay1_ac);
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps each resume from appending the intent's records a second time.
		list.clear();
		sumPrice = getIntent().getFloatExtra("sumPrice", 0);
		java.text.DecimalFormat decimalFormat=new java.text.DecimalFormat("0.00");
		tv_sum_price.setText(decimalFormat.format(sumPrice)+"");
		// Adds the records into the existing list object that PayInfoAdapter displays, rather than
		// replacing the field.
		list.addAll((List) getIntent().getSerializableExtra("list"));

	}

	private void initView() {
		initTitleBarYou("缴费");
		tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(CommentUtils.getUser().owner.address);
		lv_payList = (ListView) findViewById(R.id.lv_payList);
		payInfoAdapter = new PayInfoAdapter(getApplicationContext(), list);
		lv_payList.setAdapter(payInfoAdapter);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		iv_check.setOnClickListener(this);
		findViewById(R.id.tv_pay_rule).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_check:
			// The tag holds the state as a string. Any tag other than "uncheck" switches the image
			// back to the unchecked state.
			if (iv_check.getTag().equals("uncheck")) {
				iv_check.setTag("check");
				iv_check.setImageResource(R.drawable.xuan);
			} else {
				iv_check.setTag("uncheck");
				iv_check.setImageResource(R.drawable.weixuan);
			}
			break;
		case R.id.tv_pay_rule:
			Intent rule_intent = new Intent(Pay1Activity.this,
					PayRuleActivity.class);
			rule_intent.putExtra("tag", "2");
			startActivity(rule_intent);
			break;
		case R.id.btn_next:
			Intent intent=new Intent(this,ChooseBankActivity.class);
			// Forwards the same records and total unchanged to the bank-choice step.
			intent.putExtra("list", (Serializable)list);
			intent.putExtra("sumPrice", sumPrice);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Switches between step 1 and step 2 by swapping the tab background, the two label colours and
	 * which step layout is visible. Values other than 1 and 2 change nothing.
	 */
	private void displayStep(int i) {
		if (i == 1) {
			ll_tab_bg.setBackgroundResource(R.drawable.pay_tab1);
			tv_bank.setTextColor(getResources().getColor(R.color.white));
			tv_card.setTextColor(getResources().getColor(R.color.blue));
			ll_step1.setVisibility(View.VISIBLE);
			ll_step2.setVisibility(View.GONE);
		} else if (i == 2) {
			ll_tab_bg.setBackgroundResource(R.drawable.pay_tab2);
			tv_card.setTextColor(getResources().getColor(R.color.white));
			tv_bank.setTextColor(getResources().getColor(R.color.blue));
			ll_step1.setVisibility(View.GONE);
			ll_step2.setVisibility(View.VISIBLE);
		}
	}

}
