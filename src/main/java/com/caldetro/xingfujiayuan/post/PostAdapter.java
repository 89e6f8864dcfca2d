/*
 * Turns each parcel into a list row showing the express company, the received date, an optional
 * delivery date and a status/action pair derived from status and takeWay. It also wires a tap on
 * the row to the screen that matches that pair. The list is the caller's own instance, so
 * PostActivity's changes show once it notifies.
 */
package com.caldetro.xingfujiayuan.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Post;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.util.List;

public class PostAdapter extends BaseAdapter {
	/**
	 * Same instance PostActivity fills and clears, not a copy.
	 */
	private List<Post> list;
	private LayoutInflater layoutInflater;
	private Context context;

	public PostAdapter(Context context, List<Post> list) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override public int getCount() {
		return list.size();
	}

	@Override public Object getItem(int position) {
		return null;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	@Override public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Recycled rows are reused, so every field below is set again (or reset) for each
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.post_item, parent, false);
		}
		final TextView child_title = ViewHolder.get(convertView,
				R.id.child_title);
		TextView tv_get_time = ViewHolder.get(convertView, R.id.tv_get_time);
		final TextView tv_action = ViewHolder.get(convertView, R.id.tv_action);
		final TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
		TextView tv_paisong_time = ViewHolder.get(convertView,
				R.id.tv_paisong_time);
		TextView child_work = ViewHolder.get(convertView, R.id.child_work);
		TextView child_rest = ViewHolder.get(convertView, R.id.child_rest);
		LinearLayout child_detil = ViewHolder.get(convertView, R.id.child_detil);
		// Reset to hidden first because a recycled row may have shown it, and only status "1"
		// shows it.
		child_detil.setVisibility(View.GONE);
		// Status "0" is new: delivery shows waiting for delivery, self-pickup shows waiting for
		// pickup, anything else shows a new parcel with no action. Status "1" is in progress and
		// status "3" is finished.
		if (list.get(position).status.equals("0")) {
			tv_status.setText("新快递");
			if (list.get(position).takeWay.equals("SEND")) {
				tv_action.setText("预约上门");
				tv_status.setText("等待派件");
			} else if (list.get(position).takeWay.equals("MYSELF")) {
				tv_action.setText("到物业自取");
				tv_status.setText("等待取件");
			} else {
				tv_status.setText("新快递");
				tv_action.setText("");
			}
		} else if (list.get(position).status.equals("1")) {
			child_detil.setVisibility(View.VISIBLE);
			if (list.get(position).takeWay.equals("SEND")) {
				tv_status.setText("派件中");
				tv_action.setText("预约上门");
			} else if (list.get(position).takeWay.equals("MYSELF")) {
				tv_status.setText("等待取件");
				tv_action.setText("到物业自取");
			}
		} else if (list.get(position).status.equals("3")) {
			tv_status.setText("已完成");
			tv_action.setText("");
		}
		// Re-set on each bind so the captured position matches this row. For status "0", "NEW"
		// opens the service choice and "SEND" opens details with status 1. For status "1",
		// "MYSELF" opens the pickup screen with takeNum and "SEND" opens details with status 2.
		// Status "3" opens details with status 3 for "MYSELF" and 4 for "SEND", and other pairs
		// open nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				if (list.get(position).status.equals("0")) {
					if (list.get(position).takeWay.equals("NEW")) {

						Intent intent = new Intent(context,
								ChooseServiceActivity.class);
						intent.putExtra("post", list.get(position));
						context.startActivity(intent);

					} else if (list.get(position).takeWay.equals("SEND")) {

						Intent intent = new Intent(context,
								PostDetailActivity.class);
						intent.putExtra("post", list.get(position));
						intent.putExtra("status", 1);
						context.startActivity(intent);
					}
				} else if (list.get(position).status.equals("1")) {
					if (list.get(position).takeWay.equals("MYSELF")) {

						Intent intent = new Intent(context,
								PostZiquAcitivity.class);
						intent.putExtra("post", list.get(position));
						intent.putExtra("takeNum", list.get(position).takeNum);
						context.startActivity(intent);
					} else if (list.get(position).takeWay.equals("SEND")) {

						Intent intent = new Intent(context,
								PostDetailActivity.class);
						intent.putExtra("post", list.get(position));
						intent.putExtra("status", 2);
						context.startActivity(intent);
					}
				} else if (list.get(position).status.equals("3")) {

					Intent intent = new Intent(context,
							PostDetailActivity.class);
					intent.putExtra("post", list.get(position));
					if (list.get(position).takeWay.equals("MYSELF")) {
						intent.putExtra("status", 3);
					} else if (list.get(position).takeWay.equals("SEND")) {
						intent.putExtra("status", 4);
					}
					context.startActivity(intent);
				}

			}
		});
		child_title.setText(list.get(position).expressCompany.name);
		// Keeps the first ten characters of createDate, so it must be at least that long.
		tv_get_time.setText(list.get(position).createDate.substring(0, 10));

		// An empty deliveryDate hides the line; otherwise the first ten characters are shown.
		if (!(list.get(position).deliveryDate.equals(""))) {
			tv_paisong_time.setVisibility(View.VISIBLE);
			tv_paisong_time.setText("派件时间："
					+ list.get(position).deliveryDate.substring(0, 10));
		} else {
			tv_paisong_time.setVisibility(View.GONE);
		}

		// The work and rest days are set only when the parcel carries options.
		if ((list.get(position).options) != null) {
			child_rest.setText(list.get(position).options.restDay);
			child_work.setText(list.get(position).options.workDay);
		}

		return convertView;
	}

}
