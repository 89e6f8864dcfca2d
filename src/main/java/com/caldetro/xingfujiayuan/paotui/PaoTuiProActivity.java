/*
 * Shows the progress of one errand order, identified by the "id" extra, as a pull-to-refresh list.
 * onCreate reads the id and sets isFrist, and initView binds an adapter over the shared list field
 * before posting a request for page currPageNum. The success listener appends the returned Footer
 * items to that same list and tells the adapter to redraw. isFrist decides whether a progress
 * dialog is shown and later dismissed; onPause clears it.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response.Listener;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Footer;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.me.MyFootMarkAdapter;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaoTuiProActivity extends BaseActivity {

	private PullToRefreshListView lv_view;
	private List<Footer> list = new ArrayList<Footer>();
	private MyFootMarkAdapter adapter;
	/**
	 * Starts at 1, so the first request asks for the first page.
	 */
	private int currPageNum = 1;// 当前页签
	private boolean isFrist;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfootmark);
		// getExtras() is dereferenced directly, so the starting intent must carry extras including
		// "id".
		id =(String) getIntent().getExtras().get("id");

		isFrist = true;
		initTitle();
		initView();
	}

	private void initView() {

		lv_view = (PullToRefreshListView) findViewById(R.id.lv_view);
		ListView lv = lv_view.getRefreshableView();
		// The adapter keeps a reference to list, so later addAll plus notifyDataSetChanged shows
		// new rows without a new adapter.
		adapter = new MyFootMarkAdapter(PaoTuiProActivity.this, list,true);
		lv.setAdapter(adapter);
		getData(currPageNum);
	}

	private void initTitle() {
		initTitleBarYou("跑腿进度");
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Once the screen has been paused, later loads run without the progress dialog.
		isFrist = false;
	}

	/*
	 * 获取数据
	 */
	@SuppressWarnings("unchecked")
	private void getData(int currPageNum) {

		if (isFrist)
			DialogUtils.showProgressDialog("正在加载", PaoTuiProActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		// Numbers go as strings, e.g. pageNum "1" and pageSize from Constant.PAGE_SIZE.
		param.put("pageNum", currPageNum + "");
		param.put("pageSize", Constant.PAGE_SIZE + "");
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(PaoTuiProActivity.this);
        request.HttpVolleyRequestPost("http://app2.example/globle/api/workOrder/schedule",param,
                                BaseData.class, Footer.class, getSuccessListener(), null);
	}
	private Listener<BaseData> getSuccessListener() {
		return new Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// Uses the same flag as getData, so the dialog is cancelled under the same
				// condition that showed it.
				if (isFrist)
					DialogUtils.cancleProgressDialog();
				// Ends the pull-to-refresh animation whatever the response holds.
				lv_view.onRefreshComplete();
				// A null or empty list leaves the current rows as they are; response.data itself
				// is dereferenced without a check.
				if (response.data.list != null && response.data.list.size() > 0) {
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
				}

			}
		};
	}
}
