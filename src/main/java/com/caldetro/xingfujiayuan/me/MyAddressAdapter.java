/*
 * Renders saved addresses in a ListView and handles the edit and delete icons on each row. It
 * holds the same List instance the caller passes in, so removing a row here also removes it from
 * the owning activity's list. Each row's icons carry their position as a view tag, and onClick
 * reads it back to open ChangeAddressActivity for editing or to post a delete request and drop the
 * row.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyAddressBean;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;

import java.util.HashMap;
import java.util.List;

public class MyAddressAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private List<MyAddressBean> list;
	public MyAddressAdapter(Context context,List<MyAddressBean> list) {
		this.mContext = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public MyAddressBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0; click handling relies on the position tags instead.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		// Inflates the row and caches its child views in a holder only for new rows; recycled
		// views reuse the holder stored in their tag.
		if(convertView==null){
			convertView = View.inflate(mContext,R.layout.my_address_list_item, null);
			holder = new ViewHodler();
			holder.iv_change = (ImageView) convertView.findViewById(R.id.iv_change);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_youbian = (TextView) convertView.findViewById(R.id.tv_youbian);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		// The position tag is rewritten on every bind because recycled views move between
		// positions; without this, a click would act on the row the view showed before.
		holder.iv_change.setOnClickListener(this);
		holder.iv_change.setTag(position);
		holder.iv_delete.setOnClickListener(this);
		holder.iv_delete.setTag(position);
		// Each bean needs a non-null province and city, because their names are read directly.
		holder.tv_address.setText(list.get(position).province.name+list.get(position).city.name+list.get(position).address);
		holder.tv_youbian.setText(list.get(position).postcode);
		holder.tv_city.setText(list.get(position).province.name+"  "+list.get(position).city.name);
		return convertView;
	}
	@Override
	public void onClick(View v) {
		// Both icons get an Integer position tag in getView, so this unboxing expects every click
		// to come from one of them.
		int postion = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.iv_change:
			Intent intent = new Intent(mContext, ChangeAddressActivity.class);
			intent.putExtra("tag", 2);
			intent.putExtra("address", list.get(postion));
			mContext.startActivity(intent);
			break;
		case R.id.iv_delete:
			// The row is removed locally right after the request is posted, without waiting for
			// the server; the reply listener does nothing.
			Delete(list.get(postion).id);
			list.remove(postion);
			notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}
	class ViewHodler{
		ImageView iv_change ;
		ImageView iv_delete;
		TextView tv_city;
		TextView tv_address;
		TextView tv_youbian;
	}
	private void Delete(String id) {
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("id", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(mContext);
		request.HttpVolleyRequestPost("http://api.community.example/globle/api/commonAddress/delete", param, BaseData.class, null, loginSuccessListener(), null);
		
	}
	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				
			}
		};
	}

}
