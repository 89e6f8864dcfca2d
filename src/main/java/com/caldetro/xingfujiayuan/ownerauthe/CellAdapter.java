/*
 * Feeds the units to a spinner. Each row is the shared spinner_item layout, used directly as a
 * TextView and showing the unit's room.
 */
package com.caldetro.xingfujiayuan.ownerauthe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Cell;

import java.util.List;

/** The rows of HouseMessageActivity's unit drop-down: each unit's room. */
public class CellAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Cell> list;

	public CellAdapter(Context context, List<Cell> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Cell getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated. spinner_item's root must be a TextView for the cast
			// below.
			convertView = View.inflate(mContext, R.layout.spinner_item, null);
		}
		((TextView) convertView).setText(list.get(position).room);
		return convertView;
	}
}
