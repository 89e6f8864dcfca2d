/*
 * Draws each Footer in the shared list as a row holding a date and a content text. Rows are
 * recycled through a ViewHodler kept in the view's tag. The first and last rows show extra marks,
 * and isPaptui chooses which Footer field fills the date.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Footer;

import java.util.List;

public class MyFootMarkAdapter extends BaseAdapter {
	private Context mContext;
	private List<Footer> list;
	private boolean isPaptui;

	/**
	 * The list is kept as the caller's own object, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	public MyFootMarkAdapter(Context mContext, List<Footer> list, boolean isPaptui) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.isPaptui = isPaptui;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.myfootmark_item, null);
			viewHodler = new ViewHodler();
			viewHodler.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHodler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHodler.iv_yuan = (ImageView) convertView
					.findViewById(R.id.iv_yuan);
			viewHodler.top = convertView.findViewById(R.id.top);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// 最上面的线隐藏
		if (position == 0) {
			convertView.findViewById(R.id.top).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.top).setVisibility(View.GONE);
		}
		// 下面的橘点隐藏
		if (position == list.size() - 1) {
			((ImageView) convertView.findViewById(R.id.iv_yuan))
					.setVisibility(View.VISIBLE);
		} else {
			((ImageView) convertView.findViewById(R.id.iv_yuan))
					.setVisibility(View.GONE);
		}
		// When true the date shows time, and when false it shows createDateStr. content is shown
		// in both cases.
		if(isPaptui){
			viewHodler.tv_date.setText(list.get(position).time);
			viewHodler.tv_title.setText(list.get(position).content);
		}else{
			viewHodler.tv_date.setText(list.get(position).createDateStr);
			viewHodler.tv_title.setText(list.get(position).content);
		}

		return convertView;
	}

	static final class ViewHodler {
		TextView tv_title, tv_date;
		ImageView iv_yuan;
		View top;
	}
}
