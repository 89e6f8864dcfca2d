/*
 * Shows a paged grid of mall goods for one product type chosen from a popup. onResume, a pull-down
 * and a type choice all reset the page counter to 1, while a pull-up moves it to the next page,
 * and each then calls getData with the current type id. The success listener replaces the shown
 * goods for page 1 or appends later pages, and it stops pull-up loading when the last page
 * arrives. The error listener steps the counter back so that a failed page is asked for again.
 * currPageNum, serviceId and showProgressDialog are shared between these callbacks, which Volley
 * delivers on the main thread.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.bean.Goods;
import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.SelectPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreMallActivity extends BaseActivity implements View.OnClickListener {

	/** 商品列表 */
	private List<Goods> list = new ArrayList<Goods>();
	/**
	 * Built over the same list object that the listeners fill, so each change to the list only
	 * needs notifyDataSetChanged.
	 */
	private MallAdapter adapter;

	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView gv_goodsList;

	/** 页码 */
	private int currPageNum = 1;

	private Complain complain;

	private TextView tv_right;

	/**
	 * Id of the selected type as a string, sent as typeId; it defaults to the first type in
	 * typeList.
	 */
	private String serviceId;

	// 选择服务种类
	private TextView tv_service_type;
	private List<Type> typeList = new ArrayList<Type>();
	private SelectPopupWindow typeWindow;
	private SelectPopupWindow.CustomOnItemClickListener listtener;

	/**
	 * Cleared in onPause and not set again by onResume, so the reload after a return shows no
	 * dialog; pulls and type choices set it again.
	 */
	private boolean showProgressDialog = true;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_mall);
		initView();
		// onResume runs right after onCreate, so the first load shows the dialog.
		showProgressDialog = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the screen reloads page 1 of the current type. The mode is set back to
		// BOTH so that both pull directions work again after an earlier last page.
		currPageNum = 1;
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		getData(currPageNum, serviceId);

	}

	@Override
	public void onPause() {
		super.onPause();
		showProgressDialog = false;
		// A dialog still up from a load started here would outlive it: its answer no longer cancels it.
		DialogUtils.cancleProgressDialog();
	}

	/**
	 * 获取网络请求数据
	 * 
	 * @param currPageNum
	 *            页码
	 * @param serviceId
	 *            商品类型
	 */
	private void getData(int currPageNum, String serviceId) {
		if (showProgressDialog) {
			DialogUtils.showProgressDialog("正在加载", this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		// Uses the parameter, which shadows the field of the same name.
		param.put("typeId", serviceId);
		param.put("pageNum", currPageNum + "");
		param.put("pageSize", Constant.PAGE_SIZE + "");
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app.example/globle/api/mall/products", param,
				BaseData.class, Goods.class, loginSuccessListener(), failListener());
	}

	private Response.ErrorListener failListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page did not come: the pull ends, and the next pull-up asks for it again.
				mPullToRefreshGridView.onRefreshComplete();
				// The counter never drops below 1. For example, a failed pull-up for page 3 sets
				// it back to 2, so the next pull-up asks for page 3 again.
				if (currPageNum > 1) {
					currPageNum--;
				}
			}
		};
	}

	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// Paired with the check in getData, so a dialog is only cancelled when this
				// screen's flag says one was shown.
				if (showProgressDialog) {
					DialogUtils.cancleProgressDialog();
				}
				mPullToRefreshGridView.onRefreshComplete();
				// An empty page 1 (or one without a list) clears the grid; an empty later page keeps
				// the goods shown.
				if (response.data.list == null || response.data.list.size() == 0) {
					if (currPageNum == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					ToastUtil.showToast(ScoreMallActivity.this, "暂无数据",
							Toast.LENGTH_SHORT);
				}
				if (response.data.list != null && response.data.list.size() > 0) {
					// A first page shorter than PAGE_SIZE means there is no second page, and the
					// two branches call loadFinish with false and true respectively. For example,
					// currentPage 3 with totalPage 3 reaches the second branch.
					if (response.data.list.size() < Constant.PAGE_SIZE
							&& response.data.page.currentPage == 1) {
						// 不能上拉加载
						mPullToRefreshGridView.loadFinish(false);
					} else if (response.data.page.currentPage == response.data.page.totalPage) {
						// 不能上拉加载
						mPullToRefreshGridView.loadFinish(true);
					}

					if (currPageNum == 1) {
						if (response.data.list.size() == 0) {
							Toast.makeText(getApplicationContext(), "没有数据",
									Toast.LENGTH_SHORT).show();
						}
						// Page 1 replaces the shown goods, and later pages are appended after
						// them.
						list.clear();
					}
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	private void initView() {
		initTitleBarYou("积分商城");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");
		tv_right.setVisibility(View.VISIBLE);

		tv_service_type = (TextView) findViewById(R.id.tv_service_type);
		tv_service_type.setOnClickListener(this);

		// The popup lists these five types in this order, and position in the popup indexes this
		// list.
		typeList.add(new Type(92, "服饰", "PRODUCTTPE"));
		typeList.add(new Type(93, "鞋包", "PRODUCTTPE"));
		typeList.add(new Type(91, "美妆", "PRODUCTTPE"));
		typeList.add(new Type(94, "美食", "PRODUCTTPE"));
		typeList.add(new Type(95, "母婴", "PRODUCTTPE"));
		serviceId = typeList.get(0).id + "";

		listtener = new SelectPopupWindow.CustomOnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				// A new type starts again from page 1, shows the dialog and re-enables pull-up.
				currPageNum = 1;
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				showProgressDialog = true;
				serviceId = typeList.get(position).id + "";

				getData(currPageNum, serviceId);
			}
		};
		// Popup width is the screen width minus 20dp converted to pixels.
		int width = CommentUtils.getWidth(this)
				- CommentUtils.dip2px(this, 20);
		typeWindow = new SelectPopupWindow(getApplicationContext(),
				tv_service_type, typeList, width, listtener);
		typeWindow.setInit();

		serviceId= typeList.get(0).id+"";
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.refresh_view);
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						showProgressDialog = true;
						// A shown header means a pull-down, which reloads page 1; otherwise it was
						// a pull-up, which asks for the next page.
						if (mPullToRefreshGridView.isHeaderShown()) {
							currPageNum = 1;
						} else {
							currPageNum++;
						}
						getData(currPageNum, serviceId);
					}
				});
		gv_goodsList = mPullToRefreshGridView.getRefreshableView();
		adapter = new MallAdapter(getApplicationContext(), list);
		gv_goodsList.setAdapter(adapter);
		gv_goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转至商品详情页
				Intent intent = new Intent(getApplicationContext(),
						MallInfoActivity.class);
				// Goods must be Serializable for this cast; the item goes to the detail screen
				// under the key "goods".
				intent.putExtra("goods", (Serializable)list.get(position));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; only the type selector is handled here, and it opens
		// the popup.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_service_type:
			typeWindow.show();
			break;
		default:
			break;
		}

	}

}
