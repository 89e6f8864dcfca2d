/*
 * Score screen with two tabs, earned-score records and redemption records, sharing one paged
 * pull-to-refresh list and one adapter. isDuihuan chooses which endpoint onResume and the tab
 * clicks load. A pull gesture instead chooses by adapter.isJilu, which each success listener sets
 * to match the data it just added. Pull-down resets currPageNum to 1 and pull-up advances it. On
 * page 1 the success listeners replace the list, on later pages they append, and the failure
 * listener steps the page back.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.bean.Score;
import com.caldetro.xingfujiayuan.bean.ScoreHistory;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreActivity extends BaseActivity {

	private PullToRefreshListView lv_payList;// 根据不同的类型去显示不同的内容
	/**
	 * Holds Score items or ScoreHistory items, depending on which request answered last.
	 */
	private List<Object> list = new ArrayList<Object>();
	private ScoreAdapter adapter;

	private TextView tv_score_in;
	private TextView tv_score_out;
	private LinearLayout ll_tab_bg;
	private Button btn_pay;
	private TextView tv_score_ac;
	/**
	 * Shared by the refresh listener, the tab clicks and all response listeners. The listeners
	 * read this field when a response arrives, not the page the request carried.
	 */
	private int currPageNum = 1;
	private TextView tv_status;
	private TextView tv_score;

	private TextView tv_content;
	private TextView tv_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_ac);
		initView();
	}

	private void initView() {
		
		initTitleBarYou("积分记录");
		ll_tab_bg = (LinearLayout) findViewById(R.id.ll_tab_bg);
		tv_score_in = (TextView) findViewById(R.id.tv_score_in);
		tv_score_in.setOnClickListener(this);
		tv_score_out = (TextView) findViewById(R.id.tv_score_out);
		tv_score_out.setOnClickListener(this);
		lv_payList = (PullToRefreshListView) findViewById(R.id.lv_payList);
		
		// Inflated without a parent and added as a list header. Its column labels and status
		// column change with the tab.
		LinearLayout hearderLayout = (LinearLayout) LayoutInflater.from(ScoreActivity.this)
				.inflate(R.layout.score_head,null);
		tv_status = (TextView) hearderLayout.findViewById(R.id.tv_status);
		tv_score = (TextView) hearderLayout.findViewById(R.id.tv_score);
		tv_content = (TextView) hearderLayout.findViewById(R.id.tv_content);
		tv_date = (TextView) hearderLayout.findViewById(R.id.tv_date);
		
		tv_status.setVisibility(View.GONE);

		lv_payList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means a pull-down, so paging restarts. A pull-up from page 2 asks
				// for page 3.
				if (lv_payList.isHeaderShown()) {
					currPageNum = 1;
				} else {
					currPageNum++;
				}
				// Uses the type of data last loaded, so a pull stays on the tab whose rows are on
				// screen.
				if(adapter.isJilu){ //判断获取的数据类型
					getMessage(currPageNum);
				}else{
					getScoreMessage(currPageNum);
				}
			}
		});
		ListView refreshableView = lv_payList.getRefreshableView();
		refreshableView.addHeaderView(hearderLayout);
		lv_payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// isJilu starts true, matching the earned-score tab that the first onResume loads.
		adapter = new ScoreAdapter(this, list, true);
		refreshableView.setAdapter(adapter);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		tv_score_ac = (TextView) findViewById(R.id.tv_score_ac);
	}

	@Override
	public void onResume() {
		super.onResume();
		// TDApplication.score is re-read on every resume, so the value updates after returning
		// from ScoreMallActivity.
		tv_score_ac.setText("积分值:" + TDApplication.score);
		currPageNum = 1;
		lv_payList.setMode(PullToRefreshBase.Mode.BOTH);
		// isDuihuan defaults to false, so the first resume loads earned-score records. Later
		// resumes reload the last chosen tab from page 1.
		if (isDuihuan) {
			getScoreMessage(currPageNum);
		} else {
			getMessage(currPageNum);
		}
	}

	/**
	 * 为true时显示兑换记录，否则显示积分记录
	 */
	private boolean isDuihuan;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			startActivity(new Intent(getApplicationContext(), ScoreMallActivity.class));
			break;
		case R.id.tv_score_in: // 积分记录
			// The request goes out before the tab styling changes. The old rows stay visible until
			// the response clears them, because currPageNum is now 1.
			isDuihuan = false;
			currPageNum = 1;
			lv_payList.setMode(PullToRefreshBase.Mode.BOTH);
			getMessage(currPageNum);
			ll_tab_bg.setBackgroundResource(R.drawable.pay_tab1);
			tv_score_in.setTextColor(getResources().getColor(R.color.white));
			tv_status.setVisibility(View.GONE);
			tv_score.setText("积分");
			tv_date.setText("时间");
			tv_score_out.setTextColor(getResources().getColor(R.color.blue));
			break;
		case R.id.tv_score_out: // 兑换记录
			// The redemption tab reveals the status column and relabels the score and date
			// headers.
			isDuihuan = true;
			currPageNum = 1;
			lv_payList.setMode(PullToRefreshBase.Mode.BOTH);
			getScoreMessage(currPageNum);
			ll_tab_bg.setBackgroundResource(R.drawable.pay_tab2);
			tv_score_out.setTextColor(getResources().getColor(R.color.white));
			tv_score.setText("兑换积分");
			tv_date.setText("兑换时间");
			tv_status.setVisibility(View.VISIBLE);
			tv_score_in.setTextColor(getResources().getColor(R.color.blue));
			break;
		default:
			break;
		}
	}


	/**
	 * 获取积分记录
	 * 
	 * @param currPageNum
	 */
	private void getMessage(int currPageNum) {

		HashMap<String, String> param = new HashMap<String, String>();
		// Without a logged-in user the request is sent with no userId, only the paging values.
		if (CommentUtils.getUser() != null) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("pageNum", currPageNum + "");
		// The page size is sent as a string alongside the page number, and the success listeners
		// compare response sizes against the same PAGE_SIZE.
		param.put("pageSize", Constant.PAGE_SIZE + "");

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community-api.example/globle/api/mall/score/list", param,
				BaseData.class, Score.class, loginSuccessListener(), failListener());
	}

	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				lv_payList.onRefreshComplete();
				// Replacing a null list with an empty one lets the size checks and addAll below
				// run without null handling.
				if (response.data.list == null) { // an empty result may come without a list
					response.data.list = new ArrayList<Object>();
				}
				if(response.data.list.size() == 0 && currPageNum == 1){
					list.clear();
				}
				if (response.data.list != null && response.data.list.size() > 0) {
					// A first page shorter than PAGE_SIZE calls loadFinish(false). Otherwise,
					// reaching totalPage calls loadFinish(true).
					if (response.data.list.size() < Constant.PAGE_SIZE && response.data.page.currentPage.intValue() == 1) { // 说明已经是最后一页
						lv_payList.loadFinish(false); //已经加载完毕，数据已经显示完全
					}else if(response.data.page.currentPage == response.data.page.totalPage){
						lv_payList.loadFinish(true); //已经加载完毕，数据已经显示完全
					}
					if (currPageNum == 1) { // 说明是刷新
						if(response.data.list.size() == 0){
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						}
						list.clear();
					}
				}
				// Page 1 replaces the rows and later pages append. For example, page 1 with 10
				// rows followed by page 2 with 4 rows leaves 14.
				if (currPageNum == 1) { // 说明是刷新
					list.clear();
				}
				// Marks the adapter as showing earned-score records, which also steers the next
				// pull refresh to getMessage.
				adapter.isJilu = true;
				list.addAll(response.data.list);
				adapter.notifyDataSetChanged();
				lv_payList.onRefreshComplete();
			}
		};
	}

	/**
	 * 获取积分兑换历史
	 * 
	 * @param currPageNum
	 */
	private void getScoreMessage(int currPageNum) {

		HashMap<String, String> param = new HashMap<String, String>();
		if (CommentUtils.getUser() != null) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("pageNum", currPageNum + "");
		param.put("pageSize", Constant.PAGE_SIZE + "");

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community-api.example/globle/api/mall/order/list", param,
				BaseData.class, ScoreHistory.class,
				getScoreSuccessListener(), failListener());
	}

	private Response.ErrorListener failListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// the page did not come: the pull ends, and the next pull-up asks for it again
				lv_payList.onRefreshComplete();
				// The page counter never goes below 1, so a failed pull-down stays on page 1.
				if (currPageNum > 1) {
					currPageNum--;
				}
			}
		};
	}

	/**
	 * Same flow as loginSuccessListener, but for ScoreHistory rows. It sets isJilu false, so pulls
	 * then call getScoreMessage.
	 */
	private Response.Listener<BaseData> getScoreSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				lv_payList.onRefreshComplete();
				if (response.data.list == null) { // an empty result may come without a list
					response.data.list = new ArrayList<Object>();
				}
				if(response.data.list.size() == 0 && currPageNum == 1){
					list.clear();
				}
				if (response.data.list != null && response.data.list.size() > 0) {
					if (response.data.list.size() < Constant.PAGE_SIZE && response.data.page.currentPage.intValue() == 1) { // 说明已经是最后一页
						lv_payList.loadFinish(false);
					}else if(response.data.page.currentPage == response.data.page.totalPage){
						lv_payList.loadFinish(true);
					}
					if (currPageNum == 1) { // 说明是刷新
						if(response.data.list.size() == 0){
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						}
						list.clear();
					}
				}
				if (currPageNum == 1) { // 说明是刷新
					list.clear();
				}
				// Logs the page contents before they are merged into the shared list.
				Logger.e("数据：", response.data.list.toString());
				list.addAll(response.data.list);
				adapter.isJilu = false;
				adapter.notifyDataSetChanged();
				lv_payList.onRefreshComplete();
			}
		};
	}

}
