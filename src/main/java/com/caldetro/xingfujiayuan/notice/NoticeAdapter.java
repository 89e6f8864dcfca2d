/*
 * Adapter for the notice list. It holds the caller's list rather than a copy, so each call reads
 * whatever the list holds at that moment. Recycled rows are reused, and their child views are
 * found through ViewHolder, which caches them in the row's tag.
 */
package com.caldetro.xingfujiayuan.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Notice;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.util.List;

/** The rows of the notice list: each notice's title and date. */
public class NoticeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The assignment keeps a reference, so changes the caller makes to this list show up the next
	 * time rows are read.
	 */
	private List<Notice> list;

	public NoticeAdapter(Context context, List<Notice> list) {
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
			// Passing the parent with false gives the row layout parameters from the list without
			// attaching it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false);
		}
		// After the first lookup, a recycled row gets its views from the tag cache instead of from
		// findViewById.
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		tv_title.setText(list.get(position).title);
		tv_date.setText(list.get(position).createDate);
		return convertView;
	}
}
