/*
 * Renders each progress event of a complaint as a row showing status, time, description, contact,
 * phone and message. It keeps the caller's list by reference instead of copying it, so the caller
 * adds events and then calls notifyDataSetChanged, as ComplainInfoActivity does. Rows come from
 * process_item and are reused when the list offers a recycled view.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.util.List;

/**
 * @Title: ProcessAdapter.java
 * @Package com.caldetro.xingfujiayuan.complain
 * @Description: 投诉进度适配器
 * 
 */
public class ProcessAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Complain.EventDetails> list;

	public ProcessAdapter(Context context, List<Complain.EventDetails> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so row data is reachable only through the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when there is no recycled row, passing false because the ListView attaches
		// the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.process_item, parent, false);
		}
		TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_describe = ViewHolder.get(convertView,R.id.tv_describe);
		TextView tv_contacts = ViewHolder.get(convertView,R.id.tv_contacts);
		TextView tv_tel = ViewHolder.get(convertView,R.id.tv_tel);
		TextView tv_message = ViewHolder.get(convertView,R.id.tv_message);

		// Every field is set on each call, so a recycled row never keeps text from an earlier
		// event.
		tv_status.setText(list.get(position).status);
		tv_time.setText(list.get(position).time);
		tv_describe.setText(list.get(position).describe);
		tv_contacts.setText(list.get(position).contacts);
		tv_tel.setText(list.get(position).tel);
		tv_message.setText(list.get(position).message);
		
		return convertView;
	}
}
