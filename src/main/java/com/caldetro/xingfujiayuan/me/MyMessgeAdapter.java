/*
 * Shows a list of MyMessage records as rows and opens a detail screen when a row is tapped.
 * getView inflates a row only when none is recycled and stores a holder in the row's tag. On each
 * call it then looks up the holder's text views, fills in the content, title and creation date,
 * tints the row by its read flag, and sets a click listener for that position.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyMessage;

import java.io.Serializable;
import java.util.List;

public class MyMessgeAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyMessage> list;

	public MyMessgeAdapter(Context mContext, List<MyMessage> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler viewHodler = null;
		// A recycled convertView already carries its holder as a tag, so only a fresh inflate
		// creates one.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mymessge_item, null);
			viewHodler = new ViewHodler();
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		// Only the exact strings "unread" and "read" change the background. Any other value leaves
		// whatever color the recycled row had before.
		if(list.get(position).ifRead.equals("unread")) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background));
		} else if(list.get(position).ifRead.equals("read")) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		viewHodler.tv_messs_content = (TextView) convertView.findViewById(R.id.tv_messs_content);
		viewHodler.tv_mess_time = (TextView) convertView.findViewById(R.id.tv_mess_time);
		viewHodler.tv_mess_title = (TextView) convertView.findViewById(R.id.tv_mess_title);
		viewHodler.tv_messs_content.setText(list.get(position).content);
		viewHodler.tv_mess_title.setText(list.get(position).title);
		viewHodler.tv_mess_time.setText(list.get(position).createDate);
		
		// A fresh listener is attached on every bind so it captures this call's final position.
		// The cast to Serializable throws ClassCastException unless MyMessage implements that
		// interface.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intetn = new Intent(mContext,MyMessgeDetailsActivity.class);
					intetn.putExtra("MyMessage",(Serializable)list.get(position));
					mContext.startActivity(intetn);
			}
		});
		

		return convertView;
	}

	/**
	 * Holder kept in the row's tag; iv_messs_content is never assigned in getView.
	 */
	class ViewHodler {
		ImageView iv_messs_content;
		TextView tv_messs_content;
		TextView tv_mess_title;
		TextView tv_mess_time;
	}

}
