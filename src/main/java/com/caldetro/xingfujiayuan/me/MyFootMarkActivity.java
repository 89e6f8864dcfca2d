/*
 * Lists the user's footprints page by page in a pull-to-refresh list. Each resume and each pull
 * from the top loads page 1 and replaces the rows. A pull from the bottom asks for the next page
 * and appends it. Every request posts userId, pageNum and pageSize, and each successful reply
 * updates the shared list that the adapter draws.
 */
package com.caldetro.xingfujiayuan.me;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Footer;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFootMarkActivity extends BaseActivity {
	private PullToRefreshListView lv_view;
	private MyFootMarkAdapter adapter;
	/**
	 * The adapter is given this list object itself, so rows change by clearing or appending here
	 * and then calling notifyDataSetChanged.
	 */
	private List<Footer> list = new ArrayList<Footer>();
	/**
	 * The page last requested. The failure listener steps it back by one, so the page that failed
	 * is requested again.
	 */
	private int currPageNum = 1;
	/**
	 * True from onCreate until the first onPause, so the progress dialog is shown and cancelled
	 * only around the first load.
	 */
	private boolean isFrist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfootmark);
		initTitle();
		initView();
		isFrist = true;
	}

	private void initView() {
		lv_view = (PullToRefreshListView) findViewById(R.id.lv_view);
		lv_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top restarts at page 1. A pull from the bottom moves to the next
				// page, for example from 2 to 3.
				if (lv_view.isHeaderShown()) {
					currPageNum = 1;
				} else {
					currPageNum++;
				}
				getData(currPageNum);
			}
		});
		ListView refreshableView = lv_view.getRefreshableView();

		adapter = new MyFootMarkAdapter(MyFootMarkActivity.this, list, false);
		refreshableView.setAdapter(adapter);
	}

	private void initTitle() {
		initTitleBarYou("足迹");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page every time the screen comes back to the front.
		currPageNum = 1;
		getData(currPageNum);
	}

	@Override
	public void onPause() {
		super.onPause();
		isFrist = false;
		// A dialog still up from the first load would outlive it: its answer no longer cancels it.
		DialogUtils.cancleProgressDialog();
	}

	private void getData(int currPageNum) {
		if (isFrist) {
			DialogUtils.showProgressDialog("正在加载", MyFootMarkActivity.this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("pageNum", currPageNum + "");
		param.put("pageSize", Constant.PAGE_SIZE + "");
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				MyFootMarkActivity.this);
		request.HttpVolleyRequestPost("http://api.example/globle/api/footprint/list", param, BaseData.class,
				Footer.class, getSuccessListener(), getFailListener());
	}

	private Response.ErrorListener getFailListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page did not come: the pull ends, and the next pull-up asks for it again.
				lv_view.onRefreshComplete();
				if (currPageNum > 1) {
					currPageNum--;
				}
			}
		};
	}

	private Response.Listener<BaseData> getSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if (isFrist) {
					DialogUtils.cancleProgressDialog();
				}
				lv_view.onRefreshComplete();
				// An empty or missing list leaves the shown rows as they are, even on a page-1
				// reload.
				if (response.data.list != null && response.data.list.size() > 0) {
					// A first page shorter than PAGE_SIZE calls loadFinish(false). Otherwise, a
					// reply whose current page equals totalPage calls loadFinish(true).
					if (response.data.list.size() < Constant.PAGE_SIZE
							&& response.data.page.currentPage.intValue() == 1) {
						lv_view.loadFinish(false);
					} else if (response.data.page.currentPage == response.data.page.totalPage) {// 已经是最后一页
						lv_view.loadFinish(true);
					}
					if (currPageNum == 1) {// 没有数据提示
						if (response.data.list.size() == 0) {
							Toast.makeText(getApplicationContext(), "没有数据",
									Toast.LENGTH_SHORT).show();
						}
						// Page 1 replaces all rows, while later pages are appended after the
						// existing ones.
						list.clear();
					}
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}
}
