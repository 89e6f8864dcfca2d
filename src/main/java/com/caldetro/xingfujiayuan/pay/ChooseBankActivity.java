/*
 * Shows the user's saved bank cards in a swipe list, lets the user delete or add cards, and starts
 * payment with the chosen card. onCreate reads sumPrice and the goods list from the Intent and
 * sets up the title and adapter. onResume calls getBankList every time the screen becomes visible,
 * so the list refreshes after AddBankActivity, opened from the title's right button, finishes. A
 * delete removes the row locally at once and separately posts the card id to the server. Tapping a
 * row passes the goods, the total and that card's id to DigUtils.DialogToast.
 */
package com.caldetro.xingfujiayuan.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.bean.MyBankBean;
import com.caldetro.xingfujiayuan.bean.PayBean;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DigUtils;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseBankActivity extends BaseActivity {

	/**
	 * This list is shared with ChooseBankAdapter and only changed in place, so the adapter always
	 * reads the current contents.
	 */
	public List<MyBankBean> list = new ArrayList<MyBankBean>();
	private ChooseBankAdapter chos;
	public List<GoodsInfo> list_goods = new ArrayList<GoodsInfo>();
	// 页面商品总价
	public float sumPrice = 0;

	public List<PayBean> paList = new ArrayList<PayBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_bank);
		// Falls back to 0 when the caller sends no sumPrice.
		sumPrice = getIntent().getFloatExtra("sumPrice", 0);
		// The caller must put a "list" extra, because addAll throws NullPointerException when
		// given null.
		list_goods.addAll((List<GoodsInfo>) getIntent().getSerializableExtra(
				"list"));

		initTitle();
		initView();
	}

	private void initTitle() {
		initTitleBarYou("我的银行卡");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);

		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
		// minimum size first; without them the icon would not appear.
		Drawable drawable_logo = getResources().getDrawable(
				R.drawable.circle_add);
		drawable_logo.setBounds(0, 0, drawable_logo.getMinimumWidth(),
				drawable_logo.getMinimumHeight());
		tv_right.setCompoundDrawables(drawable_logo, null, null, null);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first load happens here, after initView has
		// created chos.
		getBankList();
	}

	private void initView() {
		SwipeListView lv_mybank = (SwipeListView) findViewById(R.id.lv_mybank);
		chos = new ChooseBankAdapter(this,lv_mybank, list,
				new ChooseBankAdapter.IOnCustomClickListener() {

					@Override
					public void onDeleteClick(View v, int position) {
						// The id is read before the row is removed; removing first would shift the
						// next card into this position and delete the wrong id on the server.
						removeBank(list.get(position).id + "");
						// The row goes from the screen without waiting for the server's reply.
						list.remove(position);
						chos.notifyDataSetChanged();
					}
				});
		lv_mybank.setAdapter(chos);
		lv_mybank.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DigUtils.DialogToast(ChooseBankActivity.this,
						getResources().getString(R.string.pay_show), "确定", "取消",
						8, list_goods, sumPrice,
						list.get(position).id);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent(this, AddBankActivity.class);
			startActivity(intent);
			break;
		}
	}


	private void getBankList() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.example/globle/api/bank/list", param, BaseData.class,
				MyBankBean.class, getSuccessListener(), null);
	}

	private Response.Listener<BaseData> getSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// A null list leaves the current rows untouched; an empty one clears them.
				if (response.data.list != null) {
					list.clear();
					list.addAll(response.data.list);
					chos.notifyDataSetChanged();
				}
			}
		};
	}

	private void removeBank(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.example/globle/api/bank/delete", param, BaseData.class,
				null, removeSuccessListener(), null);
	}

	private Response.Listener<BaseData> removeSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				List list = response.data.list;
			}
		};
	}
}
