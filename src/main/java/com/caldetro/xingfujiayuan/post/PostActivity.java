/*
 * Lists the user's parcels page by page, with pull-down to reload and pull-up to load more. Pages
 * accumulate in the list that PostAdapter also holds, so after each reply one notify redraws the
 * rows. onResume reloads page one every time the screen returns. isFrist decides whether that load
 * shows a blocking progress dialog: yes on the first load and on pull-down, no after the screen
 * has been paused.
 */
package com.caldetro.xingfujiayuan.post;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Post;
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

public class PostActivity extends BaseActivity {

	private ListView lv_postList;
	private PullToRefreshListView mPullToRefreshListView;
	private List<Post> list = new ArrayList<Post>();
	private PostAdapter adapter;

	/**
	 * The page number is 1-based: it resets to 1 on resume and pull-down and increments on
	 * pull-up.
	 */
	private int currPageNum = 1;

	/**
	 * True from onCreate and from each pull-down, and false after onPause, so returning from
	 * another screen reloads without the dialog.
	 */
	private boolean isFrist;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_ac);
		initTitle();
		initView();
		isFrist = true;

	}

	private void initTitle() {
		this.initTitleBarYou("快递代收");
		TextView tv_right = (TextView) this.findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("免责条款");
		tv_right.setOnClickListener(this);
		// The button is configured and then set INVISIBLE, so it keeps its space in the title bar
		// but is not shown.
		tv_right.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.refresh_view);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means a pull-down, which restarts at page 1; otherwise it is a
				// pull-up for the next page.
				if (mPullToRefreshListView.isHeaderShown()) {
					currPageNum = 1;
					isFrist = true;
				} else {
					currPageNum++;
				}
				getData();
			}
		});
		lv_postList = mPullToRefreshListView.getRefreshableView();
		adapter = new PostAdapter(this, list);
		lv_postList.setAdapter(adapter);
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Page 1 makes the response listener replace the list instead of appending to it.
		currPageNum = 1;
		getData();
	}

	private void getData() {
		if (isFrist) {
			DialogUtils.showProgressDialog("正在加载", this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("pageNum", Integer.toString(currPageNum));
		param.put("pageSize", Constant.PAGE_SIZE.toString());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://api.service.example/globle"
				+ "/api/expressage/list", param, BaseData.class, Post.class,
				successgetListenen(), null);
	}


	@Override public void onPause() {
		super.onPause();
		isFrist = false;
	}

	private Response.Listener<BaseData> successgetListenen() {
		// isFrist is captured at request time, so the dialog is cancelled only by the reply to a
		// request that opened one, even if onPause changed the field meanwhile.
		final boolean shown = isFrist;
		return new Response.Listener<BaseData>() {
			@Override public void onResponse(BaseData response) {
				if (shown) {
					DialogUtils.cancleProgressDialog();
				}
				mPullToRefreshListView.onRefreshComplete();
				// End-of-data signalling: a single short first page calls loadFinish(false), and
				// reaching the last page calls loadFinish(true).
				if (response.data.list.size() < Constant.PAGE_SIZE
						&& response.data.page.currentPage.intValue() == 1) {
					mPullToRefreshListView.loadFinish(false);
				} else if (response.data.page.currentPage == response.data.page.totalPage) {
					mPullToRefreshListView.loadFinish(true);
				}
				// Page 1 replaces the contents, and an empty first page also shows a toast.
				if (currPageNum == 1) {
					list.clear();
					if (response.data.list.size() == 0) {
						Toast.makeText(PostActivity.this.getApplicationContext(), "没有数据",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Appends into the list instance the adapter holds, so notifyDataSetChanged is
				// enough to redraw.
				list.addAll(response.data.list);
				adapter.notifyDataSetChanged();
			}

		};
	}
}
