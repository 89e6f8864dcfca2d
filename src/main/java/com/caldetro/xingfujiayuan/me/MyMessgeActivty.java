/*
 * Lists the signed-in user's messages page by page in a pull-to-refresh list. onResume and a pull
 * from the top reload page 1, while a pull from the bottom asks for the next page; the success
 * listener replaces the rows for page 1 and appends them for later pages. isFrist limits the
 * blocking progress dialog to loads before the first onPause. The success handler also tells the
 * list, through loadFinish, when the server reports the last page.
 */
package com.caldetro.xingfujiayuan.me;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyMessage;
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

public class MyMessgeActivty extends BaseActivity {
	private PullToRefreshListView lv_my_messge_ref;
	private List<MyMessage> list = new ArrayList<MyMessage>();
	private MyMessgeAdapter adapter;
	/**
	 * A 1-based page number, reset to 1 on every resume and by a pull from the top.
	 */
	private int currPageNum = 1;
	/**
	 * True from onCreate until the first onPause; while true, each request shows the progress
	 * dialog and each successful reply cancels it.
	 */
	private boolean isFrist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessge_list);
		initTitle();
		initView();
		isFrist = true;
	}
	@Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, which replaces the list contents.
        currPageNum = 1;
        getMessage(currPageNum);
    }

	private void initView() {
		lv_my_messge_ref = (PullToRefreshListView) findViewById(R.id.lv_my_messge);
		lv_my_messge_ref.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			   @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	                // A visible header means the user pulled down, so paging restarts at 1.
	                // Otherwise the user pulled up, and the page advances, for example from 2 to
	                // 3.
	                if (lv_my_messge_ref.isHeaderShown()) {
	                    currPageNum = 1;
	                } else {
	                    currPageNum += 1;
	                }
	                getMessage(currPageNum);
	            }
			

		});
		ListView lv_my_messge = lv_my_messge_ref.getRefreshableView();
		adapter = new MyMessgeAdapter(this,list);
		lv_my_messge.setAdapter(adapter);
		
	}
	private void initTitle() {
		initTitleBarYou("我的消息");

	}
	private void getMessage(int currPageNum) {
		if(isFrist){
			   DialogUtils.showProgressDialog("正在加载",this);
		   }
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);	
		param.put("pageNum", currPageNum + "");
		// The same Constant.PAGE_SIZE is compared against in the success handler to detect a short
		// first page.
		param.put("pageSize", Constant.PAGE_SIZE + "");
         HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://api.example/globle/api/message/list",
				param, BaseData.class, MyMessage.class,
				loginSuccessListener(), failListener());
		
	}
	private Response.ErrorListener failListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// the page did not come: the pull ends, and the next pull-up asks for it again
				lv_my_messge_ref.onRefreshComplete();
				if (currPageNum > 1) {
					currPageNum--;
				}
			}
		};
	}
	@Override
	public void onPause() {
		super.onPause();
		isFrist = false;
		// a dialog still up from the first load would outlive it: its answer no longer cancels it
		DialogUtils.cancleProgressDialog();
	}
	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if(isFrist){
					DialogUtils.cancleProgressDialog();
				}
				lv_my_messge_ref.onRefreshComplete();
				// An empty first page clears the list and shows the no-data toast; an empty later
				// page changes nothing.
				if ((response.data.list == null || response.data.list.size() == 0) && currPageNum == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
					}
				if (response.data.list != null && response.data.list.size() > 0) {
					// A first page with fewer rows than PAGE_SIZE calls loadFinish(false).
					// Otherwise loadFinish(true) is called once currentPage equals totalPage, for
					// example on page 3 of 3.
					if(response.data.list.size()<Constant.PAGE_SIZE&&response.data.page.currentPage==1){
						lv_my_messge_ref.loadFinish(false);
					}else{
						if(response.data.page.currentPage==response.data.page.totalPage){
							lv_my_messge_ref.loadFinish(true);
						}
					}
					// Page 1 replaces the rows, and later pages are appended after the existing
					// ones.
					if (currPageNum == 1) {
						if (response.data.list.size() == 0) {
							Toast.makeText(getApplicationContext(), "没有数据",
									Toast.LENGTH_SHORT).show();
						}
						list.clear();

					}
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
					lv_my_messge_ref.onRefreshComplete();
				}

			}
		};
	}
}
