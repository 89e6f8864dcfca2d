/*
 * Shows the signed-in user's free errand requests in a pull-to-refresh swipe list, filtered by a
 * service type and a status picked from two drop-down popups. onCreate builds the title bar, the
 * list, its adapter and both popups. initpop sets seType and stType to their first entries, and
 * every load reads their ids, so initpop must run before the first load in onResume. A header
 * pull, a popup pick and onResume restart at page 1, while a footer pull asks for the next page.
 * Each reply goes through loginSuccessListener, which replaces or extends the shared list and
 * tells the adapter to redraw.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyPaoTui;
import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.PullToRefreshView;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MianPaoTuiAcitivty extends BaseActivity{
	private SwipeListView list_swipe;
	
	private MianPaoTuiAdapter adapter;
	private LinearLayout ll_type;
	private LinearLayout ll_type2;
	private PopupWindow pop_1;
	private PopupWindow pop_2;
	/**
	 * Rows shown by the adapter, which is handed this same list object, so changes here appear
	 * once notifyDataSetChanged is called.
	 */
	private List<MyPaoTui> list=new ArrayList<MyPaoTui>();
	private TextView tv_type;
	private PullToRefreshView refresh_view;
	/**
	 * Page to ask for next, starting at 1; the reply handler treats page 1 as a fresh load that
	 * replaces the rows.
	 */
	private int currPageNum=1;
	private ImageView tv_photo_album;
	private TextView tv_type2;
	private int width;
	/**
	 * Current service-type filter, whose id is sent as serviceTypeId; the status filter below is
	 * sent as status.
	 */
	private Type seType;
	private Type stType;
	/**
	 * True from onCreate until the first onPause; while true, a load opens a progress dialog and
	 * its reply closes it.
	 */
	private boolean isFrist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianpaotui);
		initTitle();
		initView();
		isFrist=true;
		
	
	}
	@SuppressWarnings("deprecation")
	protected LayoutAnimationController getAnimationController() {
		int duration = 300;

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
	private void initView() {
		refresh_view = (PullToRefreshView) findViewById(R.id.refresh_view);

		list_swipe = (SwipeListView)findViewById(R.id.list_swipe);
		refresh_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						Logger.e("currPageNum",currPageNum+"下");
						// Back to page 1, so the reply clears the list before adding rows.
						currPageNum=1;
						getMessage(currPageNum,seType.id+"",stType.id+"");
					}
				});
		refresh_view
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page moves on before the request, so a reply for page 3 is appended
						// after pages 1 and 2.
						currPageNum++;
						Logger.e("currPageNum",currPageNum+"上");
						getMessage(currPageNum,seType.id+"",stType.id+"");
					}
				});
		MianPaoTuiAdapter.IOnCustomClickListener rightListener = new MianPaoTuiAdapter.IOnCustomClickListener() {
				@Override
				public void onDeleteClick(View v, int position) {
					// The id is read before the row is removed. The server delete is sent without
					// waiting for its reply, and the row leaves the screen at once.
					Deleate(list.get(position).id);
					list.remove(position);
					refresh();
				}
		};
		adapter = new MianPaoTuiAdapter(this, list_swipe,list, rightListener);
		list_swipe.setAdapter(adapter);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		ll_type.setOnClickListener(this);
		ll_type2.setOnClickListener(this);
		tv_photo_album = (ImageView) findViewById(R.id.tv_photo_album);
		tv_photo_album.measure(0, 0);
		ll_type.measure(0, 0);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type.measure(0, 0);
		// Screen width, read by initpop to size the popups, so it must be set before initpop runs.
		width = CommentUtils.getWidth(MianPaoTuiAcitivty.this);
		initpop();
	}
	private void refresh() {
		adapter.notifyDataSetChanged();
	}
	/**
	 * Reloads page 1 on every return to the screen, but only when a user is present; the first run
	 * comes right after onCreate.
	 */
	public void onResume() {
		super.onResume();
		if (CommentUtils.getUser()!=null) {
			currPageNum=1;
			getMessage(currPageNum,seType.id+"",stType.id+"");
		}
	}
	private void initTitle() {
		initTitleBarYou("免费跑腿");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("申请");
		tv_right.setOnClickListener(this);
	}
	

	private void initpop() {
		View arePop_view = View.inflate(this, R.layout.spinner_list, null);
		View housePop_view = View.inflate(this, R.layout.spinner_list, null);
		// Each popup is half of the screen width left after subtracting dip2px of 120. For
		// example, with width 1080 and dip2px giving 360, each popup is (1080 - 360) / 2 = 360 px
		// wide.
		pop_1 = new PopupWindow(arePop_view, (width - CommentUtils.dip2px(MianPaoTuiAcitivty.this, 120.0f)) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		pop_2 = new PopupWindow(housePop_view, (width - CommentUtils.dip2px(MianPaoTuiAcitivty.this, 120.0f)) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable with a background drawable, so a touch outside or the back key closes the
		// popup.
		pop_1.setFocusable(true);
		pop_1.setBackgroundDrawable(new BitmapDrawable());
		pop_2.setFocusable(true);
		pop_2.setBackgroundDrawable(new BitmapDrawable());
		ListView lv_select_list1 = (ListView) arePop_view.findViewById(R.id.lv_select_list);
		ListView lv_select_list2 = (ListView) housePop_view.findViewById(R.id.lv_select_list);
		// Service-type choices: id 99 is the first entry and the default, and the rest are sent as
		// ids 71 to 81.
		final List<Type> list_service = new ArrayList<Type>();
		Type type0=new Type(99, "全部", "FREESERVICETYPE");
		Type type11=new Type(71, "快递代管", "FREESERVICETYPE");
		Type type1=new Type(72, "大堂推车", "FREESERVICETYPE");
		Type type2=new Type(73, "接送服务", "FREESERVICETYPE");
		Type type3=new Type(74, "大事协助", "FREESERVICETYPE");
		Type type4=new Type(75, "花卉布置", "FREESERVICETYPE");
		Type type5=new Type(76, "借用服务", "FREESERVICETYPE");
		Type type6=new Type(77, "送水服务", "FREESERVICETYPE");
		Type type7=new Type(78, "洗衣送取", "FREESERVICETYPE");
		Type type8=new Type(79, "物品代购", "FREESERVICETYPE");
		Type type9=new Type(80, "物品移位", "FREESERVICETYPE");
		Type type10=new Type(81, "其他", "FREESERVICETYPE");
		list_service.add(type0);
		list_service.add(type11);
		list_service.add(type1);
		list_service.add(type2);
		list_service.add(type3);
		list_service.add(type4);
		list_service.add(type5);
		list_service.add(type6);
		list_service.add(type7);
		list_service.add(type8);
		list_service.add(type9);
		list_service.add(type10);
		seType=list_service.get(0);
		tv_type.setText(seType.name);
		// Status choices: ids 0 to 3 match the status strings MianPaoTuiAdapter switches on, and
		// 99 is the default first entry.
		final List<Type> list_st = new ArrayList<Type>();
		Type sttype0=new Type(99, "全部", "FREESERVICETYPE");
		Type sttype1=new Type(0, "申请中", "FREESERVICETYPE");
		Type sttype2=new Type(1, "进行中", "FREESERVICETYPE");
		Type sttype3=new Type(2, "拒绝", "FREESERVICETYPE");
		Type sttype4=new Type(3, "完成", "FREESERVICETYPE");
		list_st.add(sttype0);
		list_st.add(sttype1);
		list_st.add(sttype2);
		list_st.add(sttype3);
		list_st.add(sttype4);
		stType=list_st.get(0);
		tv_type2.setText(stType.name);
		// This local adapter shadows the field of the same name, so the list's adapter field is
		// left as it was.
		PaoTuiPopAdapter adapter = new PaoTuiPopAdapter(MianPaoTuiAcitivty.this, list_service);
		PaoTuiPopAdapter adapter2 = new PaoTuiPopAdapter(MianPaoTuiAcitivty.this, list_st);
		lv_select_list1.setAdapter(adapter);
		lv_select_list2.setAdapter(adapter2);
		// Picking a status keeps the chosen service type, restarts at page 1 and reloads; the
		// service-type list below does the same the other way round.
		lv_select_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				stType=list_st.get(position);
				tv_type2.setText(stType.name);
				pop_2.dismiss();
				currPageNum=1;
				getMessage(currPageNum,seType.id+"",stType.id+"");
			}
		});
		lv_select_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				seType=list_service.get(position);
				tv_type.setText(seType.name);
				currPageNum=1;
				getMessage(currPageNum,seType.id+"",stType.id+"");
				pop_1.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each filter header opens its popup under its label, and the right title button opens
		// ApplyPaotuiActivity.
		switch (v.getId()) {
		case R.id.ll_type:
			pop_1.showAsDropDown(tv_type, 0, 0);
			break;
		case R.id.ll_type2:
			pop_2.showAsDropDown(tv_type2, 0, 0);
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this, ApplyPaotuiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getMessage(int currPageNum,String serviceTypeId,String status) {
		// Uses the same flag as the reply handler, so a dialog opened here is closed there.
		if (isFrist) {
			DialogUtils.showProgressDialog("正在加载", MianPaoTuiAcitivty.this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		// userId is left out when nobody is signed in. The other four parameters are always sent,
		// with ids and page numbers as decimal strings.
		if (CommentUtils.getUser()!=null) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("serviceTypeId", serviceTypeId);
		param.put("status", status);
		param.put("pageNum", currPageNum+"");
		param.put("pageSize", Constant.PAGE_SIZE+"");
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		// MyPaoTui.class is passed so the rows in data.list come back as MyPaoTui, and the reply
		// goes to loginSuccessListener.
		request.HttpVolleyRequestPost("http://app.server.example/globle/api/workOrder/list", param , BaseData.class, MyPaoTui.class, loginSuccessListener(), null);
	}
	
	public void onPause() {
		super.onPause();
		// From here on, loads run without the progress dialog.
		isFrist=false;
	}
	/**
	 * Handles every list reply: it closes the dialog, merges the rows, sets the paging state and
	 * closes both refresh indicators.
	 */
	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseData response) {
				if (isFrist) {
					DialogUtils.cancleProgressDialog();
				}
				// Page 1 replaces the rows and shows a toast when none came back; later pages only
				// append.
				if (currPageNum==1) {
					if (response.data.list.size()==0) {
						ToastUtil.showToast(MianPaoTuiAcitivty.this, "暂无数据", Toast.LENGTH_SHORT);
					}
					list.clear();
				}
				// Pull-up paging is turned off when the server reports a single page.
				if (response.data.page.totalPage==1) {
					refresh_view.setPullUpAble(false);
				}else {
					refresh_view.setPullUpAble(true);
				}
				list.addAll((List<MyPaoTui>) response.data.list);
				// A short page marks the end. For example, if Constant.PAGE_SIZE were 10, a reply
				// of 7 rows would call isEnd and a full 10 would call unEnd.
				if (response.data.list.size()<Constant.PAGE_SIZE) {
					refresh_view.isEnd();
				}else {
					refresh_view.unEnd();
				}
				// Both refresh states are closed, whichever pull started the load.
				refresh_view.onFooterRefreshComplete();
				refresh_view.onHeaderRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		};
	}
	/**
	 * Posts the row id, plus userId when signed in, to the delete endpoint; the reply goes to a
	 * listener that does nothing with it.
	 */
	private void Deleate(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (CommentUtils.getUser()!=null) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("id", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app.server.example/globle/api/workOrder/delete", param , BaseData.class, null, deleateSuccessListener(), null);
	}
	private Response.Listener<BaseData> deleateSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
			
			}
		};
	}
	
}
