/*
 * Screen for posting a personal signature and paging through the user's earlier ones in a
 * pull-to-refresh list. Every resume reloads page 1. Pulling down reloads page 1 and pulling up
 * asks for the next page; currPageNum is shared by the refresh listener, the error listener and
 * the success listener. Submitting non-blank text posts it, then clears the box and reloads from
 * page 1. isFrist stays true only until the first pause, so the progress dialog is shown and
 * dismissed only for loads started before then.
 */
package com.caldetro.xingfujiayuan.me;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(9)
public class GXQMActivity extends BaseActivity {

	/**
	 * Rows the adapter shows; a page-1 result replaces them, later pages are appended.
	 */
	private List<QianDaoBean> list =new ArrayList<QianDaoBean>();;
	private EditText et_content;
	private PullToRefreshListView lv_qiandao_list;
	private QianDaoAdapter adapter;
	private int currPageNum = 1;
	private boolean isFrist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gexingqianming);
		initTitleBarYou("个性签名");
		TextView tv_right = findId(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		tv_right.setOnClickListener(this);
		isFrist = true;
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, reloading from page 1.
		currPageNum = 1;
		// BOTH re-enables pulling from the top and from the bottom before the reload.
		lv_qiandao_list.setMode(PullToRefreshBase.Mode.BOTH);
		getData(currPageNum);
	}

	@Override
	public void onPause() {
		super.onPause();
		isFrist = false;
		// A dialog still up from a load started here would outlive it: its answer no longer cancels it.
		DialogUtils.cancleProgressDialog();
	}

	private void initView() {
		View.inflate(this, R.layout.qiandao_top, null);
		lv_qiandao_list = findId(R.id.lv_qiandao_list);
		ListView mListView = lv_qiandao_list.getRefreshableView();
		adapter = new QianDaoAdapter(GXQMActivity.this,list);
		mListView.setAdapter(adapter);
		lv_qiandao_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A visible header means the pull came from the top and is a refresh to
						// page 1; otherwise it is a pull-up for the next page.
						if (lv_qiandao_list.isHeaderShown()) {
							currPageNum = 1;
						} else {
							currPageNum++;
						}
						getData(currPageNum);
					}
				});
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_content.getSelectionStart();
				editEnd = et_content.getSelectionEnd();
				// Past 150 characters, the character before the cursor is cut the same way as in
				// the feedback form: a 151st typed at the end gives delete(150, 151), which leaves
				// 150.
				if (temp.length() > 150) {
					ToastUtil.showToast(GXQMActivity.this, "内容过长", Toast.LENGTH_SHORT);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public <T> T findId(int viewId) {
		return (T) findViewById(viewId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			// Whitespace-only input is refused before any request is sent.
			if (!et_content.getText().toString().trim().isEmpty()) {
				addQiandao();
			} else {
				ToastUtil.showToast(GXQMActivity.this, "内容不能为空", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	private void addQiandao() {
		DialogUtils.showProgressDialog("正在提交", GXQMActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("content", et_content.getText().toString().trim());

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				GXQMActivity.this);
		request.HttpVolleyRequestPost("http://app2.api-server.example/globle/api/signature/create", param,
				BaseData.class, null, addsuccessgetListenen(), null);
	}

	private Response.Listener<BaseData> addsuccessgetListenen() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				et_content.setText("");
				// After a successful post, loading starts over from page 1 with both pull
				// directions enabled.
				currPageNum = 1;
				lv_qiandao_list.setMode(PullToRefreshBase.Mode.BOTH);
				getData(currPageNum);
			}
		};
	}

	/**
	 * The parameter shadows the field, and the listeners read the field, so callers pass the
	 * field's current value. The request asks for that page with Constant.PAGE_SIZE rows.
	 */
	private void getData(int currPageNum) {
		// The dialog is shown only while isFrist is set; the success listener checks the same flag
		// before closing it.
		if (isFrist) {
			DialogUtils.showProgressDialog("正在加载", GXQMActivity.this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("pageNum", currPageNum + "");
		param.put("pageSize", Constant.PAGE_SIZE + "");

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				GXQMActivity.this);
		request.HttpVolleyRequestPost("http://app2.api-server.example/globle/api/signature/list", param, BaseData.class,
				QianDaoBean.class, successgetListenen(), failgetListenen());
	}

	private Response.ErrorListener failgetListenen() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page did not come: the pull ends, and the next pull-up asks for it again.
				lv_qiandao_list.onRefreshComplete();
				// A failed page 3 sets currPageNum back to 2, so the next pull-up asks for 3
				// again; page 1 is never lowered.
				if (currPageNum > 1) {
					currPageNum--;
				}
			}
		};
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if (isFrist) {
					DialogUtils.cancleProgressDialog();
				}
				lv_qiandao_list.onRefreshComplete();
				// A null or empty page changes nothing and leaves the current rows in place, even
				// on a page-1 reload.
				if (response.data.list != null && response.data.list.size() > 0) {
					// A first page that is not full calls loadFinish(false); otherwise reaching
					// totalPage calls loadFinish(true). With a page size of 10, a page 1 of 4 rows
					// takes the first branch, and page 3 of 3 takes the second.
					if (response.data.list.size() < Constant.PAGE_SIZE
							&& response.data.page.currentPage == 1) {
						lv_qiandao_list.loadFinish(false);
					} else if (response.data.page.currentPage == response.data.page.totalPage) {
						lv_qiandao_list.loadFinish(true);
					}

					// This reads the field, so a page-1 result replaces the rows and any later
					// page is appended to them.
					if (currPageNum == 1) {
						if(response.data.list.size()==0){
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						}
						list.clear();
					}
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}
}
