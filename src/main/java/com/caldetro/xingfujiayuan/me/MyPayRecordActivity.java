/*
 * Shows the logged-in owner's payment records by reusing the house payment layout with its tab bar
 * and pay area hidden. onCreate wires a PayAdapter to the shared list. Each onResume posts the
 * user id to the record endpoint, and the success listener replaces the list contents and notifies
 * the adapter. The progress dialog appears on the first load only, because onPause turns its flag
 * off.
 */
package com.caldetro.xingfujiayuan.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.pay.PayAdapter;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPayRecordActivity extends BaseActivity {

	private ListView lv_payList;
	private List<GoodsInfo> list = new ArrayList<GoodsInfo>();

	private TextView tv_address;
	private PayAdapter adapter;
	/**
	 * True until the first onPause, so returning to this screen reloads without showing a dialog.
	 */
	private boolean showProgressDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_pay_ac);
		initTitleBarYou("我的缴费记录");
		initView();
	}

	private void initView() {

		findViewById(R.id.ll_tab_bg).setVisibility(View.GONE);
		findViewById(R.id.rl_pay).setVisibility(View.GONE);

		tv_address = (TextView) findViewById(R.id.tv_address);
		// Reads owner.address from the current user without a null check, so a user must be logged
		// in before this screen opens.
		tv_address.setText(CommentUtils.getUser().owner.address);

		lv_payList = (ListView) findViewById(R.id.lv_payList);

		adapter = new PayAdapter(getApplicationContext(), list, true);
		lv_payList.setAdapter(adapter);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lv_payList
				.getLayoutParams();
		// With the pay area gone, a zero bottom margin lets the list reach the bottom of its
		// RelativeLayout parent.
		layoutParams.bottomMargin = 0;
		lv_payList.setLayoutParams(layoutParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the records current after the user comes back from
		// another screen.
		getData();
	}

	private void getData() {
		if (showProgressDialog)
			DialogUtils.showProgressDialog("正在加载", this);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community-api.example/globle/api/owner/cost/record", param,
				BaseData.class, GoodsInfo.class, successgetListenen(), null);
	}

	@Override
	public void onPause() {
		super.onPause();
		showProgressDialog = false;
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData baseData) {
				DialogUtils.cancleProgressDialog();
				// Clearing first means repeated resumes replace the rows rather than duplicate
				// them. An empty result leaves the list empty and shows a toast.
				list.clear();
				if(baseData.data.list.size() == 0){
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
				}else{
					list.addAll(baseData.data.list);
				}
				adapter.notifyDataSetChanged();
			}
		};
	}
}
