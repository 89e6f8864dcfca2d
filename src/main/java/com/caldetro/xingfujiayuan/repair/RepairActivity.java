/*
 * Shows the current user's repair records in a paged pull-to-refresh swipe list and deletes a
 * record when its swiped-out right panel is tapped. Resuming the screen, a header pull and a
 * footer pull all call getData, which posts the user id and the page number to the list endpoint.
 * The response handler replaces the list when the page is 1 and otherwise appends to it. It then
 * tells the refresh view whether more pages exist. The list object is shared with the adapter, so
 * every change is followed by notifyDataSetChanged.
 */
package com.caldetro.xingfujiayuan.repair;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Repair;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.PullToRefreshView;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区报修
 */
public class RepairActivity extends BaseActivity {

	private ListView lv_repairList;
	private RepairAdapter adapter;
	/**
	 * This object is handed to the adapter, so it must be changed in place with clear, addAll or
	 * remove and never reassigned, or the adapter would keep rendering the old list.
	 */
	private List<Repair> list = new ArrayList<>();

	private PullToRefreshView refresh_view;
	/**
	 * 1-based page index sent as pageNum; it is reset to 1 on resume and on a header pull and
	 * advanced on a footer pull.
	 */
	private int currPageNum = 1;
	private TextView tv_right;
	private SwipeListView list_swipe;

	/**
	 * Set to false in onPause and never set back to true here, so the loading dialog only appears
	 * for requests made before the first pause.
	 */
	private boolean showProgressDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_ac);
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen, such as coming back from the add screen, reloads from the
		// first page.
		currPageNum = 1;
		// getData reads the user's id without a null check, so the load is skipped when there is
		// no user.
		if (CommentUtils.getUser() != null)
			getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		showProgressDialog = false;
	}

	private void initView() {
		initTitleBarYou("社区报修");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("新增");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		refresh_view = (PullToRefreshView) findViewById(R.id.refresh_view);
		refresh_view.setOnHeaderRefreshListener(listenerHead);
		refresh_view.setOnFooterRefreshListener(listenerFooter);

		RepairAdapter.IOnCustomClickListener rightListener = new RepairAdapter.IOnCustomClickListener() {

			@Override
			public void onDeleteClick(View v, int position) {
				// The delete request is sent and the row is removed locally at once, without
				// waiting for the reply; position indexes the shared list the adapter renders.
				Deleate(list.get(position).id + "");
				list.remove(position);
				refresh();
				
			}
		};
		list_swipe = (SwipeListView) findViewById(R.id.list_swipe);
		adapter = new RepairAdapter(this, list_swipe, list, rightListener);

		list_swipe.setAdapter(adapter);

	}

	private void refresh() {

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			gotoOtherActivity(AddRepariActivity.class);
			break;

		default:
			break;
		}
	}

	final PullToRefreshView.OnFooterRefreshListener listenerFooter = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The page is advanced before the request, so the response appends; after pages 1 and
			// 2, the next pull asks for pageNum 3.
			currPageNum++;
			getData();

		}
	};
	final PullToRefreshView.OnHeaderRefreshListener listenerHead = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			currPageNum = 1;
			getData();
		}
	};

	/**
	 * 获取报修信息
	 */
	private void getData() {
		
			if(showProgressDialog)
				DialogUtils.showProgressDialog("正在加载", this);
			HashMap<String, String> param = new HashMap<String, String>();
			// Callers must make sure getUser is non-null before calling this method.
			param.put("userId", CommentUtils.getUser().id);
			param.put("pageNum", Integer.toString(currPageNum));
			param.put("pageSize", Constant.PAGE_SIZE.toString());
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>(this);
			request.HttpVolleyRequestPost("http://app.example/globle/api/repairs/list", param,BaseData.class, Repair.class,
					successgetListenen(), null);
	
	}
	
	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				// Page 1 replaces the whole list, so a refresh never keeps stale rows; later pages
				// are appended.
				if (currPageNum == 1) {
					// 判断当前的网络请求的页数,重置数据
					if (response.data.list.size() == 0)
						ToastUtil.showToast(RepairActivity.this, "暂无数据",
								Toast.LENGTH_SHORT);
					list.clear();
				}
				list.addAll(response.data.list);
				// A page shorter than PAGE_SIZE means nothing is left; if PAGE_SIZE were 10, a
				// page of 7 would mark the end.
				if (response.data.list.size() < Constant.PAGE_SIZE)
					refresh_view.isEnd();
				else
					refresh_view.unEnd();
				// The same handler serves both header and footer loads, so both refresh animations
				// are stopped.
				refresh_view.onFooterRefreshComplete();
				refresh_view.onHeaderRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		};
	}
	
	//删除报修记录
	private void Deleate(String id ) {
		HashMap<String, String> param = new HashMap<String, String>();
		if(CommentUtils.getUser()!=null) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("id", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>(this);
		request.HttpVolleyRequestPost("http://app.example/globle/api/repairs/delete", param,BaseData.class, null,
				deleateSuccessListener(), null);
	}

	private Response.Listener<BaseData> deleateSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				
			}
		};
	}

}
