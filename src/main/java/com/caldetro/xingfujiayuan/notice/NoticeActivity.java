/*
 * Shows a paged, pull-to-refresh list of community notices with two tabs that switch the requested
 * type, and opens a detail screen for a tapped item. Every load goes through getData, which posts
 * the user id, the current type, the page number and the page size, and then hands the response to
 * the listener from successgetListenen. That listener either replaces or appends to the list
 * shared with the adapter, depending on currPageNum, and tells the refresh view whether more pages
 * remain. The fields currPageNum, type and showProgressDialog are set by the lifecycle methods,
 * the tab clicks and the refresh callback just before each getData call.
 */
package com.caldetro.xingfujiayuan.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Notice;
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

public class NoticeActivity extends BaseActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lv_notice;
	private NoticeAdapter adapter;
	/**
	 * Same list object the adapter was built with, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<Notice> list = new ArrayList<Notice>();
	private TextView tv_xqgg, tv_xqhd;
	/**
	 * One-based page index sent as pageNum. It is reset to 1 by resume, pull-down and tab
	 * switches, and only a pull-up increments it.
	 */
	private int currPageNum = 1;
	private LinearLayout ll_tab_bg;
	/**
	 * Sent as the type parameter and toggled by the two tabs.
	 */
	private String type = Constant.TYPE_NOTICE;
	private boolean showProgressDialog = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_ac);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests page 1 again each time the activity comes to the foreground, including the first
		// start.
		currPageNum = 1;
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// After the first pause, the reload from onResume and any tab switch run without the
		// loading dialog. Only the refresh callback turns it back on.
		showProgressDialog = false;
	}

	private void initView() {
		initTitleBarYou("社区公告");
		ll_tab_bg = (LinearLayout) findViewById(R.id.ll_tab_bg);
		tv_xqgg = (TextView) findViewById(R.id.tv_xqgg);
		tv_xqgg.setOnClickListener(this);
		tv_xqhd = (TextView) findViewById(R.id.tv_xqhd);
		tv_xqhd.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						showProgressDialog = true;
						// A shown header means a pull-down, which reloads page 1. Otherwise it is
						// a pull-up that fetches the next page, e.g. from page 2 to page 3, and
						// appends it.
						if (mPullToRefreshListView.isHeaderShown()) {
							currPageNum = 1;
							getData();
						} else {
							currPageNum = currPageNum + 1;
							getData();
						}
					}
				});
		lv_notice = mPullToRefreshListView.getRefreshableView();
		adapter = new NoticeAdapter(getApplicationContext(), list);
		lv_notice.setAdapter(adapter);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						NoticeInfoActivity.class);
				// Row positions are offset by one, so tapping position 1 opens list item 0.
				intent.putExtra("notice",
						NoticeActivity.this.list
								.get(position - 1));
				startActivity(intent);
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_xqgg:
			// Tapping the tab that is already active does nothing, which avoids a redundant
			// reload.
			if (!type.equals(Constant.TYPE_NOTICE)) {
				ll_tab_bg.setBackgroundResource(R.drawable.pay_tab1);
				tv_xqgg.setTextColor(getResources().getColor(R.color.white));
				tv_xqhd.setTextColor(getResources().getColor(R.color.blue));
				type = Constant.TYPE_NOTICE;
				currPageNum = 1;
				getData();
			}
			break;
		case R.id.tv_xqhd:
			if (!type.equals(Constant.TYPE_ACTIVITY)) {
				ll_tab_bg.setBackgroundResource(R.drawable.pay_tab2);
				tv_xqhd.setTextColor(getResources().getColor(R.color.white));
				tv_xqgg.setTextColor(getResources().getColor(R.color.blue));
				type = Constant.TYPE_ACTIVITY;
				currPageNum = 1;
				getData();
			}
			break;
		default:
			break;
		}
	}

	private void getData() {
		if (showProgressDialog) {
			DialogUtils.showProgressDialog("正在加载", this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("type", type);
		param.put("pageNum", Integer.toString(currPageNum));
		param.put("pageSize", Constant.PAGE_SIZE.toString());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		// Only a success listener is passed, so list state changes only when a response arrives.
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/notice/list", param,
				BaseData.class, Notice.class, successgetListenen(), null);
	}

	private Response.Listener<BaseData> successgetListenen() {// 获取公告列表
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				mPullToRefreshListView.onRefreshComplete();
				// For example, with a page size of 10, a first page holding 4 items means there is
				// nothing further to load. For later pages, reaching totalPage ends loading
				// instead.
				if (response.data.list.size() < Constant.PAGE_SIZE
						&& response.data.page.currentPage == 1) {// 全部加载完成
					mPullToRefreshListView.loadFinish(false);
				} else {
					if (response.data.page.currentPage == response.data.page.totalPage) {// 全部加载完成
						mPullToRefreshListView.loadFinish(true);
					}
				}
				// Page 1 replaces the whole list, while any later page is appended below the rows
				// already shown.
				if (currPageNum == 1) {
					list.clear();
					if (response.data.list.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有数据",
								Toast.LENGTH_SHORT).show();
					}
				}
				list.addAll(response.data.list);
				adapter.notifyDataSetChanged();
			}
		};
	}
}
