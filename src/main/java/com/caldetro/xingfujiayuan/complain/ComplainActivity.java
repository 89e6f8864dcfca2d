/*
 * Shows a paged list of complaint, praise or suggestion events fetched by POST, filtered by a tab
 * type and a service category, with pull-to-refresh paging. getData builds each request from the
 * shared fields type, serviceId and currPageNum, and successgetListenen merges each page into the
 * list that ComplainAdapter also holds, so the list and the adapter must keep the same object.
 * Adapter callbacks either open an inline comment bar, whose send button posts through comment(),
 * or delete a row through Deleate. Row taps open ComplainInfoActivity and the title bar action
 * opens AddComplainActivity; every return to this screen reloads from page 1.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.PullToRefreshView;
import com.caldetro.xingfujiayuan.view.SelectPopupWindow;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplainActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_send_comment;
	private TextView tv_right, tv_jy, tv_by, tv_ts, tv_line, tv_zan, tv_service_type;
	private LinearLayout ll_input_comment;
	private EditText et_comment;
	/**
	 * Shared with ComplainAdapter by reference, so every page load and delete edits this list in
	 * place and then notifies the adapter.
	 */
	private List<Complain> list = new ArrayList<Complain>();
	private SwipeListView list_swipe;
	private PullToRefreshView refresh_view;
	/**
	 * 1-based page index sent as pageNum; any filter change or header refresh resets it to 1, and
	 * a footer pull increments it.
	 */
	private int currPageNum = 1;
	/**
	 * Tab filter sent as the type parameter; onClick compares against it, so tapping the tab that
	 * is already active does nothing.
	 */
	private String type = Constant.TYPE_COMPLAIN;
	private List<Type> typeList = new ArrayList<Type>();
	private SelectPopupWindow typeWindow;
	private LinearLayout ll_tab_bg;
	/**
	 * Holds the chosen category id as a string; "0" means all categories and is sent as an empty
	 * value.
	 */
	private String serviceId;// 投诉和表扬分类
	/**
	 * True at start so the first load shows a progress dialog; onPause clears it so reloads on
	 * return stay silent, and picking a category sets it again. Tab switches and pulls leave it
	 * unchanged.
	 */
	private boolean showProgressDialog = true;
	private boolean isMy;
	/**
	 * Replaced in onCreate by the url extra, which getData posts to.
	 */
	private String url = "http://app2.community.example/globle/api/event/list";

	/**
	 * adapter评论和删除菜单监听
	 */
	private ComplainAdapter.IOnCustomClickListener mListener;
	private ComplainAdapter adapter;
	/**
	 * Row last chosen for commenting or opening; comment() and its response read it.
	 */
	private Complain complain;
	private SelectPopupWindow.CustomOnItemClickListener listtener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_ac);
		url = getIntent().getStringExtra("url");
		// IsMy turns off swiping in initView, so the delete panel cannot be reached in that mode.
		isMy = getIntent().getBooleanExtra("IsMy", false);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return, for example from AddComplainActivity. It keeps the current tab
		// and category and starts again at page 1.
		currPageNum = 1;
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		showProgressDialog = false;
	}

	private void initView() {
		initTitleBarYou("投诉表扬");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("新增");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);

		ll_tab_bg = (LinearLayout) findViewById(R.id.ll_tab_bg);
		tv_ts = (TextView) findViewById(R.id.tv_ts);
		tv_ts.setOnClickListener(this);
		tv_by = (TextView) findViewById(R.id.tv_by);
		tv_by.setOnClickListener(this);
		tv_jy = (TextView) findViewById(R.id.tv_jy);
		tv_jy.setOnClickListener(this);

		ll_input_comment = (LinearLayout) findViewById(R.id.ll_input_comment);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
		btn_send_comment.setOnClickListener(this);
		tv_line = (TextView) findViewById(R.id.tv_line);

		et_comment = (EditText) findViewById(R.id.et_comment);

		/**
		 * 选择服务分类
		 */
		tv_service_type = (TextView) findViewById(R.id.tv_service_type);
		tv_service_type.setOnClickListener(this);
		// A row's index in this list is its popup position, and id 0 stands for all categories.
		typeList.add(new Type(0, "全部", "SERVICE"));
		typeList.add(new Type(21, "保洁绿化", "SERVICE"));
		typeList.add(new Type(22, "设施设备", "SERVICE"));
		typeList.add(new Type(23, "社区安全", "SERVICE"));
		typeList.add(new Type(24, "物业人员", "SERVICE"));
		listtener = new SelectPopupWindow.CustomOnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				currPageNum = 1;
				showProgressDialog = true;
				// Maps the popup position to that Type's id, e.g. position 2 gives "22" for the
				// next request.
				serviceId = Integer.toString(typeList.get(position).id);
				getData();
			}
		};
		// The popup width is the screen width less 12dp converted to pixels.
		int width = CommentUtils.getWidth(this) - CommentUtils.dip2px(this, 12);
		typeWindow = new SelectPopupWindow(getApplicationContext(),
				tv_service_type, typeList, width, listtener);
		typeWindow.setInit();
		// Starts on the all entry, so the first request sends an empty serviceId.
		serviceId = Integer.toString(typeList.get(0).id);

		refresh_view = (PullToRefreshView) findViewById(R.id.refresh_view);
		mListener = new ComplainAdapter.IOnCustomClickListener() {

			@Override
			public void onCommentClick(View v, int position) {
				ll_input_comment.setVisibility(View.VISIBLE);
				tv_line.setVisibility(View.VISIBLE);
				// Remembers the row so that the send button, which has no position of its own,
				// knows which event to comment on.
				complain = list.get(position);
			}

			@Override
			public void onDeleteClick(View v, int position) {
				// The delete request is sent and the row is dropped locally at once, without
				// waiting for the response.
				Deleate(Integer.toString(list.get(position).id));
				list.remove(position);
				refresh();
			}
		};

		refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				currPageNum = 1;
				getData();
			}
		});
		refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page; the response appends rather than clears because
				// currPageNum is no longer 1.
				currPageNum++;
				getData();
			}
		});

		list_swipe = (SwipeListView) findViewById(R.id.list_swipe);
		if (isMy) {
			list_swipe.setIsSwipe(false);
		} else {
			list_swipe.setIsSwipe(true);
		}
		adapter = new ComplainAdapter(getApplicationContext(), mListener, list,
				list_swipe);
		list_swipe.setAdapter(adapter);
		list_swipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the comment bar is open, a row tap only closes the bar and the keyboard;
				// the detail page opens on the next tap.
				if (ll_input_comment.getVisibility() == View.VISIBLE) {
					ll_input_comment.setVisibility(View.GONE);
					tv_line.setVisibility(View.GONE);
					hiddenSoftInput(et_comment);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ComplainInfoActivity.class);
					complain = list.get(position);
					intent.putExtra("complain", complain);
					startActivity(intent);
				}
			}
		});
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_ts:
			// Each tab branch swaps the background and highlights its own label, then reloads page
			// 1 under the new type while keeping the current category.
			if (!type.equals(Constant.TYPE_COMPLAIN)) {
				ll_tab_bg.setBackgroundResource(R.drawable.tab1);
				tv_ts.setTextColor(getResources().getColor(R.color.white));
				tv_by.setTextColor(getResources().getColor(R.color.blue));
				tv_jy.setTextColor(getResources().getColor(R.color.blue));
				type = Constant.TYPE_COMPLAIN;
				currPageNum = 1;
				getData();
			}
			break;
		case R.id.tv_by:
			if (!type.equals(Constant.TYPE_PRAISE)) {
				ll_tab_bg.setBackgroundResource(R.drawable.tab2);
				tv_by.setTextColor(getResources().getColor(R.color.white));
				tv_ts.setTextColor(getResources().getColor(R.color.blue));
				tv_jy.setTextColor(getResources().getColor(R.color.blue));
				type = Constant.TYPE_PRAISE;
				currPageNum = 1;
				getData();
			}
			break;
		case R.id.tv_jy:
			if (!type.equals(Constant.TYPE_SUGGEST)) {
				ll_tab_bg.setBackgroundResource(R.drawable.tab3);
				tv_jy.setTextColor(getResources().getColor(R.color.white));
				tv_ts.setTextColor(getResources().getColor(R.color.blue));
				tv_by.setTextColor(getResources().getColor(R.color.blue));
				type = Constant.TYPE_SUGGEST;
				currPageNum = 1;
				getData();
			}
			break;
		case R.id.tv_service_type:
			typeWindow.show();
			break;
		case R.id.btn_send_comment:
			// Input that is only whitespace counts as empty and is refused.
			if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
				ToastUtil.showToast(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT);
			} else {
				ll_input_comment.setVisibility(View.GONE);
				tv_line.setVisibility(View.GONE);
				hiddenSoftInput(et_comment);
				comment();
			}
			break;
		case R.id.tv_right:
			startActivity(new Intent(getApplicationContext(),
					AddComplainActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取列表
	 */
	private void getData() {
		if (showProgressDialog) {
			DialogUtils.showProgressDialog("正在加载", this);
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		// The all entry (id 0) is sent as an empty serviceId and any other id is sent as it is;
		// parseInt runs only on non-empty values.
		if (!TextUtils.isEmpty(serviceId) && (Integer.parseInt(serviceId) == 0)) {
			param.put("serviceId", "");
		} else {
			param.put("serviceId", serviceId);
		}
		Logger.e("ID=", serviceId);
		param.put("type", type);
		param.put("pageNum", Integer.toString(currPageNum));
		param.put("pageSize", Constant.PAGE_SIZE.toString());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost(url, param, BaseData.class,
				Complain.class, successgetListenen(), null);
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				// Page 1 replaces the list and later pages append to it; the empty notice appears
				// only when the first page is empty.
				if (currPageNum == 1) {
					if (response.data.list.size() == 0) {
						ToastUtil.showToast(ComplainActivity.this,
								"暂无数据", Toast.LENGTH_SHORT);
					}
					list.clear();
				}
				// Pull-up paging is allowed only when the server reports more than one page.
				if (response.data.page.totalPage == 1) {
					refresh_view.setPullUpAble(false);
				} else {
					refresh_view.setPullUpAble(true);
				}
				list.addAll(response.data.list);
				// A page shorter than PAGE_SIZE marks the end of the data, while a full page
				// leaves more to load.
				if (response.data.list.size() < Constant.PAGE_SIZE) {
					refresh_view.isEnd();
				} else {
					refresh_view.unEnd();
				}
				// Both refresh indicators are closed, whichever of them started the load.
				refresh_view.onFooterRefreshComplete();
				refresh_view.onHeaderRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * 评论
	 */
	private void comment() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("eventId", Integer.toString(complain.id));
		// Comments sent from the list always carry a score of 0.
		param.put("score", "0");
		param.put("content", et_comment.getText().toString().trim());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/event/comment",
				param, BaseData.class, null, commentListenen(), null);
	}

	private Response.Listener<BaseData> commentListenen() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				Intent intent = new Intent(getApplicationContext(),
						ComplainInfoActivity.class);
				// The draft is cleared only after success, and then the commented event's detail
				// page is shown.
				et_comment.setText("");
				intent.putExtra("complain", complain);
				startActivity(intent);

			}
		};
	}

	private void Deleate(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (CommentUtils.getUser() != null) {
			param.put("userId", CommentUtils.getUser().id);
		}
		param.put("eventId", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/event/delete", param,
				BaseData.class, null, deleateSuccessListener(), null);
	}

	private Response.Listener<BaseData> deleateSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {

			}
		};
	}

}
