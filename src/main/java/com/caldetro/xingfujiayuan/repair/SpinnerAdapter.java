/*
 * Turns a map into spinner rows. The constructor copies the map's values into a list once, in the
 * map's iteration order. Changes made to the map later are not seen.
 */
package com.caldetro.xingfujiayuan.repair;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rows of SpinnerPopupWindow: the map's values, in the order of its keys. */
public class SpinnerAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> list;

	public SpinnerAdapter(Context context, Map<String, String> map) {
		this.mContext = context;
		// Keys are dropped here. A row's position is the only link back to the map.
		this.list = new ArrayList<String>(map.values());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the displayed string itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.spinner_item, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
