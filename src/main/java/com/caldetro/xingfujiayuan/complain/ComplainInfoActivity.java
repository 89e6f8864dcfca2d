/*
 * Shows one complaint passed in the launching Intent under "complain": a list header holds its
 * service name, text, praise count, progress events and image grid, and below it sits a comment
 * list that is paged from the server. initView builds the widgets and their adapters over the
 * shared lists eventList, imageList and commentList. initData then fills those lists and requests
 * the first comment page, so it must run after initView. currPageNum decides whether a page
 * replaces or extends the comments, and each response decides whether pull-up loading stays on.
 * Tapping the praise icon flips its tag and the count locally, then posts the tag as the action.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Comment;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: ComplainInfoActivity.java
 * @Package com.caldetro.xingfujiayuan.complain
 * @Description: 投诉详情
 * 
 */
public class ComplainInfoActivity extends BaseActivity {

	private TextView tv_type;
	private TextView tv_content;
	private TextView tv_praise_count;
	private ImageView iv_praise;
	private Complain complain;
	private ListView lv_processList;
	private List<Complain.EventDetails> eventList = new ArrayList<Complain.EventDetails>();
	private ProcessAdapter processAdapter;

	private List<Image> imageList = new ArrayList<Image>();
	private GridView gv_images;
	private ImageGridAdapter imageAdapter;
	private TextView tv_image_lbl;
	/**
	 * Starts at 1 and is raised before each pull-up request; page 1 replaces the comment list and
	 * later pages append to it.
	 */
	private int currPageNum = 1; // 列表加载（分页查询）
	private PullToRefreshListView mPullToRefreshListView;
	private Button btn_comment;
	private ListView lv_commentList;

	private List<Comment> commentList = new ArrayList<Comment>();
	private CommentAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_info);
		initView();
		initData();

	}

	/**
	 * 加载控件
	 */
	private void initView() {

		initTitleBarYou("投诉表扬");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// Raised before the request, so getCommentList asks for the next page.
						currPageNum++;
						getCommentList();// 获取评论列表
					}

				});
		commentAdapter = new CommentAdapter(getApplicationContext(), commentList);
		
		lv_commentList = mPullToRefreshListView.getRefreshableView();
		// Pulling stays off until a response shows that more than one page exists.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 刚进来是disabled
		
		RelativeLayout hearderLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.complain_info_head, null);
		// The header is added before setAdapter, which older Android versions require.
		lv_commentList.addHeaderView(hearderLayout);
		lv_commentList.setAdapter(commentAdapter);
		
		tv_content = (TextView) hearderLayout.findViewById(R.id.tv_content);
		tv_praise_count = (TextView) hearderLayout
				.findViewById(R.id.tv_praise_count);
		iv_praise = (ImageView) hearderLayout.findViewById(R.id.iv_praise);
		iv_praise.setOnClickListener(this);
		tv_type = (TextView) hearderLayout.findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_image_lbl = (TextView) hearderLayout.findViewById(R.id.tv_image_lbl);
		// Measuring with unspecified specs gives the label a measured width before layout, for use
		// in the cell width below.
		tv_image_lbl.measure(0, 0);

		processAdapter = new ProcessAdapter(getApplicationContext(), eventList);
		lv_processList = (ListView) hearderLayout
				.findViewById(R.id.lv_processList);
		lv_processList.setAdapter(processAdapter);

		gv_images = (GridView) hearderLayout.findViewById(R.id.gv_images);
		gv_images.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Cell width is (CommentUtils.getWidth minus the label width minus 40dp in pixels) divided
		// by 3; for example (1080 - 120 - 120) / 3 = 280 pixels per image.
		imageAdapter = new ImageGridAdapter(getApplicationContext(),
				imageList, (com.caldetro.xingfujiayuan.utils.CommentUtils
						.getWidth(ComplainInfoActivity.this)
						- tv_image_lbl.getMeasuredWidth() - CommentUtils
							.dip2px(ComplainInfoActivity.this, 40)) / 3);
		gv_images.setAdapter(imageAdapter);
		
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(
						getApplicationContext(),
						LookImageActivity.class);
				intent.putExtra("currentPosition", position);
				// The cast holds because imageList is an ArrayList; the position lets
				// LookImageActivity open at the tapped image.
				intent.putExtra("imageList", (Serializable) imageList);
				startActivity(intent);
			}
		});
		
		
		
		// Unlike the views above, the button comes from the activity layout, not the header.
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void initData() {

		// The extra and its service, eventDetails and images are dereferenced without checks, so
		// any of them being null throws here.
		complain = (Complain) getIntent().getSerializableExtra("complain");
		tv_type.setText(complain.service.name);
		tv_praise_count.setText(Integer.toString(complain.praise)); 
		tv_content.setText(complain.content);
		// Tag "0" marks the complaint as not praised and "1" as praised; check and praise both
		// read this tag.
		if(complain.isPraise==0){
			iv_praise.setTag("0");
		}else{
			iv_praise.setTag("1");
		}
		
		// These are the same list objects the adapters hold, so adding and notifying is enough to
		// redraw.
		eventList.addAll(complain.eventDetails);
		processAdapter.notifyDataSetChanged();
		
		imageList.addAll(complain.images);
		imageAdapter.notifyDataSetChanged();

		// currPageNum is still 1 here, so the response replaces the comment list.
		getCommentList();// 获取评论列表
	}
	
	/**
	 * 赞一下的方法
	 */
	public void check() {
		// Tag "0" becomes "1" and the count rises by one. Tag "1" becomes "0" and the count drops
		// by one. The count is shown before the server replies.
		if (iv_praise.getTag().equals("0")) {
			iv_praise.setTag("1");
			complain.setPraise(complain.getPraise()+1);
		} else {
			iv_praise.setTag("0");
			complain.setPraise(complain.getPraise()-1);
		}
		// The complaint object itself now carries the changed count, which later goes to
		// ComplainCommentActivity.
		tv_praise_count.setText(Integer.toString(complain.praise));
		
	}

	/**
	 * 获得评论列表
	 */
	private void getCommentList() {
		// The dialog is closed in the success listener.
		DialogUtils.showProgressDialog("正在加载", ComplainInfoActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("eventId", Integer.toString(complain.id));
		param.put("pageNum", Integer.toString(currPageNum));
		param.put("pageSize", Constant.PAGE_SIZE.toString());

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				ComplainInfoActivity.this);

		request.HttpVolleyRequestPost("http://api.example/globle/api/event/comment/list", param,
				BaseData.class, Comment.class, successgetListenen(), null);
	}
	
	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				
				DialogUtils.cancleProgressDialog();
				
				mPullToRefreshListView.onRefreshComplete();
				
				// A first page shorter than PAGE_SIZE turns on pull-up only when totalPage is
				// above 1; with totalPage 1 the mode stays DISABLED. If currentPage and totalPage
				// compare equal, loading is marked finished and pulling is turned off; otherwise
				// more pages remain.
				if(data.data.list.size()<Constant.PAGE_SIZE.intValue()&&data.data.page.currentPage.intValue()==1){
					
					if(data.data.page.totalPage.intValue()>1){
						mPullToRefreshListView.loadFinish(false);
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					}
					
				}else if(data.data.page.currentPage==data.data.page.totalPage){
					mPullToRefreshListView.loadFinish(true);
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}else{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
				}
				// For example, after two pulls currPageNum is 3 and the new comments are appended.
				if(currPageNum==1){
					commentList.clear();
				}
				commentList.addAll(data.data.list);
				commentAdapter.notifyDataSetChanged();
				
			}
		};
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_praise:
			// check runs first, so praise sends the tag as it is after the toggle.
			check();
			praise();
			break;
		case R.id.btn_comment:
			Intent intent = new Intent(
					getApplicationContext(),
					ComplainCommentActivity.class);
			intent.putExtra("complain", complain);
			startActivity(intent);
			break;
		}
	}

	private void praise() { 
		Log.e("tag", iv_praise.getTag().toString());
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("eventId", Integer.toString(complain.id));
		// The action is "1" after praising and "0" after withdrawing.
		param.put("action", iv_praise.getTag().toString());
		
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				ComplainInfoActivity.this);

		request.HttpVolleyRequestPost("http://api.example/globle/api/event/praise",
				param, BaseData.class, null,
				praiseListenen(), null);
	}

	private Response.Listener<BaseData> praiseListenen() {
		return new Response.Listener<BaseData>() {

			// The reply is ignored, so the locally shown count is never checked against the
			// server.
			@Override
			public void onResponse(BaseData data) {
			}
		};
	}
}
