/*
 * Shows the given list of Type rows by name, using the row position as the id. The list is kept by
 * reference, and getView reuses the recycled row or inflates spinner_item, whose root must be a
 * TextView for the cast.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Type;

import java.util.List;

/** The rows of SelectPopupWindow: each type's name. */
public class TypeAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Type> list;

	public TypeAdapter(Context context, List<Type> list) {
		this.mContext = context;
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
			// Inflated with no parent, so the layout's root layout params are not applied.
			convertView = View.inflate(mContext, R.layout.spinner_item, null);
		}
		((TextView) convertView).setText(list.get(position).name);
		return convertView;
	}
}
