/*
 * Shows a confirmation screen for exchanging a mall item for points. It displays the Goods passed
 * in the intent, compares the item's worth with the user's point balance, and lists the user's
 * saved addresses to choose from. The address list is refetched on each resume into the shared
 * list field that AddressAdapter renders, so an address added through ChangeAddressActivity
 * appears on return. Tapping a row stores its id in addressId. The pay button sends the buy
 * request only after canDuihuan confirms a logged-in user and a chosen address, and a successful
 * reply closes the screen.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Goods;
import com.caldetro.xingfujiayuan.bean.MyAddressBean;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallOrderActivity extends BaseActivity {

	

	private AddressAdapter adapter;
	private ListView lv_addList;
	private TextView tv_content,tv_right;
	private TextView tv_add_address;
	/**
	 * Backing list handed to AddressAdapter by reference; the response listener refills it in
	 * place, so the adapter shows the new rows after notifyDataSetChanged.
	 */
	private List<MyAddressBean> list = new ArrayList<MyAddressBean>();
	private TextView tv_order_name,tv_date,tv_order_content,tv_score_xiaohao,tv_sum_score,tv_has_score;
	private Goods goods;
	/**
	 * Id of the tapped address; it stays null until a row is clicked, which makes canDuihuan
	 * refuse the exchange.
	 */
	private String addressId;
	/**
	 * Point balance; it stays 0 when no user is logged in.
	 */
	private int score;
	private TextView tv_sum_lbl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mall_order);
		// Expects a serializable Goods under the key "goods"; initView reads its fields directly,
		// so the screen cannot start without one.
		goods = (Goods) this.getIntent().getSerializableExtra("goods");
		if(CommentUtils.getUser()!=null)
		score=CommentUtils.getHscore(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(CommentUtils.getUser()!=null)
		getMessage();
	}
	
	private void getMessage() {
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("userId", CommentUtils.getUser().id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://api.community.example/globle/api/commonAddress/list", param, BaseData.class, MyAddressBean.class, getsuccesslistener(), null);
		
		
	}
	private Response.Listener<BaseData> getsuccesslistener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// Clearing first makes each resume replace the rows rather than append duplicates.
				list.clear();
				if(response.data.list==null)
					return;
				list.addAll(response.data.list);
				adapter.notifyDataSetChanged();
			}
		};
	}

	private void initView() {
		initTitleBarYou("积分商城");
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		tv_right = (TextView) this.findViewById(R.id.tv_right);
		tv_right.setText("");
		tv_right.setVisibility(View.VISIBLE);
		lv_addList = (ListView) this.findViewById(R.id.lv_addList);
		adapter = new AddressAdapter(this, list);
		lv_addList.setAdapter(adapter);
		lv_addList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks only the tapped row as selected and records its id for the buy request.
				addressId = selectOneAddress(position);
				addressId = list.get(position).id;
				Logger.e("addressId", addressId+"不为空哦亲");
			}
		});
		tv_sum_lbl = (TextView) this.findViewById(R.id.tv_sum_lbl);
		tv_add_address = (TextView) this.findViewById(R.id.tv_add_address);
		tv_add_address.setOnClickListener(this);
		Button btn_pay = (Button) this.findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		tv_order_name = (TextView) this.findViewById(R.id.tv_order_name);
		tv_date = (TextView) this.findViewById(R.id.tv_date);
		tv_order_content = (TextView) this.findViewById(R.id.tv_order_content);
		tv_score_xiaohao = (TextView) this.findViewById(R.id.tv_score_xiaohao);
		tv_sum_score = (TextView) this.findViewById(R.id.tv_sum_score);
		tv_has_score = (TextView) this.findViewById(R.id.tv_has_score);
		tv_order_name.setText(goods.name);
		tv_order_content.setText(goods.content);
		tv_date.setText(goods.createDate);
		tv_score_xiaohao.setText(goods.worth);
		tv_sum_score.setText(score +"");
		// Worked example: a score of 80 and a worth of 100 give -20, so the shortage tip is shown
		// and the balance rows are hidden; a score of 120 gives 20, which is shown as the
		// remaining points. goods.worth must parse as an int, or parseInt throws
		// NumberFormatException.
		if (score-(Integer.parseInt(goods.worth))<0) {
			tv_content.setText("温馨提示:您的积分不足");
			tv_has_score.setVisibility(View.GONE);
			tv_sum_score.setVisibility(View.GONE);
			tv_sum_lbl.setVisibility(View.GONE);
		}
		String hasscore = (score-(Integer.parseInt(goods.worth)))+"";
		tv_has_score.setText(hasscore);
	}
	/**
	 * Returns true only with a logged-in user and a non-empty addressId; a missing address shows a
	 * toast, while a missing user returns false without any message.
	 */
	private boolean canDuihuan() {
		boolean flag = false;
		if (CommentUtils.getUser()!=null) {
			if(TextUtils.isEmpty(addressId))ToastUtil.showToast(MallOrderActivity.this, "请选择地址", Toast.LENGTH_SHORT);
			else flag=true;
		}
		return flag;
	}
	private void duihuan(String addressId) {
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("productId", goods.id);
		param.put("addressId", addressId);
		Logger.e("参数：", "userId:"+CommentUtils.getUser().id+"productId:"+goods.id+"addressId"+addressId);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://api.community.example/globle/api/mall/products/buy", param, BaseData.class, null, loginSuccessListener(), null);
		
		
	}
	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {
			

			@Override
			public void onResponse(BaseData response) {
				// Any response delivered to this listener confirms the exchange and closes the
				// screen via finish().
				ToastUtil.showToast(MallOrderActivity.this, "兑换成功", Toast.LENGTH_SHORT);
				CommentUtils.getHscore(MallOrderActivity.this);
				finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_add_address:
			Intent intent = new Intent(this,ChangeAddressActivity.class);
			// Tag 1 is the same extra that MyAddressListActivity sends when adding an address;
			// MyAddressAdapter sends tag 2 together with an existing address for editing.
			intent.putExtra("tag",  1);
			startActivity(intent);
			break;

		case R.id.btn_pay:
			if(canDuihuan())duihuan(addressId);
			break;
		default:
			break;
		}

	}

	/**
	 * Sets isSelect to 1 on the row at positon and to 0 on every other row, refreshes the list and
	 * returns that row's id; positon must be a valid index, because list.get throws otherwise,
	 * even on an empty list.
	 */
	private String selectOneAddress(int positon) {
		if(list.size()>0){

			for (int i = 0; i < list.size(); i++) {
				if(i == positon){
					list.get(i).setIsSelect(1);
				}else{
					list.get(i).setIsSelect(0);
				}
			}
		}
		adapter.notifyDataSetChanged();
		return list.get(positon).id;
	}

}
