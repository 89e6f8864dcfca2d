/*
 * List adapter for the user's saved addresses. Each row is inflated from mall_address_item when it
 * is not reused. It shows a chosen or unchosen mark from isSelect, the name and mobile, and then
 * province, city and street run together. The adapter keeps the caller's list, so the caller
 * changes the choice by setting isSelect and redrawing the list.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyAddressBean;

import java.util.List;

/** The order screen's address rows; the row whose isSelect is 1 shows as chosen. */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyAddressBean> list;

	public AddressAdapter(Context mContext, List<MyAddressBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = View.inflate(mContext, R.layout.mall_address_item, null);
		}
		// Every view is set on every call because rows are reused. For example, isSelect 0 shows
		// weixuan even on a recycled row that showed xuan. The address's province and city must
		// not be null.
		MyAddressBean address = list.get(position);
		((ImageView) convertView.findViewById(R.id.iv_select))
				.setImageResource(address.isSelect == 1 ? R.drawable.xuan : R.drawable.weixuan);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(address.name + "  " + address.mobile);
		((TextView) convertView.findViewById(R.id.tv_address))
				.setText(address.province.name + address.city.name + address.address);
		return convertView;
	}
}
