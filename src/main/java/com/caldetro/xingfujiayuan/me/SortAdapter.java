package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.utils.SortModel;

import java.util.List;

/**
 * The city list: each row shows its letter as a header when it is the first of that letter ("#",
 * the hot cities, as 热门城市).
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context mContext, List<SortModel> list) {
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
			convertView = View.inflate(mContext, R.layout.city_sort_item, null);
		}
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		TextView tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
		String letters = list.get(position).sortLetters;
		if (position == getPositionForSection(letters.charAt(0))) {
			tv_letter.setText(letters.equals("#") ? "热门城市" : letters);
			tv_letter.setVisibility(View.VISIBLE);
		} else {
			tv_letter.setVisibility(View.GONE);
		}
		tv_city_name.setText(list.get(position).getName());
		return convertView;
	}

	/** The first row under the letter ch, or -1 when there is none. */
	public int getPositionForSection(int ch) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sortLetters.charAt(0) == ch) {
				return i;
			}
		}
		return -1;
	}
}
