/*
 * Lists the logged-in user's saved addresses and offers an add button in the title bar that opens
 * ChangeAddressActivity with tag 1. The list is reloaded from the server on every onResume, so
 * additions and edits made elsewhere appear on return. isFrist makes only the load that follows
 * onCreate show a progress dialog; onPause clears it, so later reloads run without one.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyAddressBean;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAddressListActivity extends BaseActivity {
	
	private ListView lv_address;
	private List<MyAddressBean> list = new ArrayList<MyAddressBean>();
	private MyAddressAdapter adapter;
	/**
	 * True from onCreate until the first onPause; it gates the progress dialog.
	 */
	private boolean isFrist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_address_list);
		initTitle();
		initView();
		// Set after initView but before onResume, which triggers the first load, so that load
		// shows the dialog.
		isFrist = true;
	}
	
	private void initTitle() {
		initTitleBarYou("常用地址");
		TextView tv_right = this.findId(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("");
		// setCompoundDrawables draws nothing without bounds, so the icon's bounds are first set
		// from its minimum size.
		Drawable drawable = getResources().getDrawable(R.drawable.tianjia);
		drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_right.setCompoundDrawables(drawable, null, null, null);
		tv_right.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		getMessage();
	}

	private void initView() {
		lv_address = this.findId(R.id.lv_address);
		adapter = new MyAddressAdapter(this,list);
		lv_address.setAdapter(adapter);
	}
	/**
	 * The generic cast lets callers assign the found view to any View subtype without writing a
	 * cast; a wrong type fails with ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findId(int viewId) {
		return (T)this.findViewById(viewId);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent(this,ChangeAddressActivity.class);
			intent.putExtra("tag",  1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void getMessage() {
		if(isFrist)DialogUtils.showProgressDialog("正在加载", this);
		HashMap<String,String> param = new HashMap<String,String>();
		// Needs a logged-in user, because getUser().id is read without a null check.
		param.put("userId", CommentUtils.getUser().id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://api.community.example/globle/api/commonAddress/list", param, BaseData.class, MyAddressBean.class, loginSuccessListener(), null);
	}
	@Override
	public void onPause() {
		super.onPause();
		isFrist = false;
	}
	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				if(isFrist)DialogUtils.cancleProgressDialog();
				// Cleared before refilling so each reload replaces the rows; the adapter holds
				// this same list and is notified even when the server returns no list, which
				// empties the view.
				list.clear();
				if(response.data.list==null){
					adapter.notifyDataSetChanged();
					return;
				}
				list.addAll(response.data.list);
				adapter.notifyDataSetChanged();
			}

		};
	}

}
