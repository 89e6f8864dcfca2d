/*
 * Fills each score_item row from a list whose elements are all Score objects when isJilu is true
 * and all ScoreHistory objects otherwise; getView casts by that flag, so the list and the flag
 * must agree or the cast throws ClassCastException. In the Score mode the row shows date, score
 * text and content with the status view hidden. In the other mode the status is shown as a review
 * state, and the content comes from the product name.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Score;
import com.caldetro.xingfujiayuan.bean.ScoreHistory;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {

	private Context mContext = null;

	private List<Object> list;

	/**
	 * Public and read on every getView call, so changing it requires a list of the matching type
	 * and then a refresh.
	 */
	public boolean isJilu;

	public ScoreAdapter(Context context, List<Object> list, boolean isJilu) {
		this.mContext = context;
		this.list = list;
		this.isJilu = isJilu;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the texts and visibility it got for its last position, so every
		// branch below sets them again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.score_item, parent, false);
		}
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_score = ViewHolder.get(convertView, R.id.tv_score);
		TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		if (isJilu) {
			Score score = (Score) list.get(position);
			if (score.status.equals("0")) {
				tv_status.setText("增加积分");
			} else if (score.status.equals("1")) {
				tv_status.setText("减少积分");
			} else if (score.status.equals("2")) {
				tv_status.setText(score.status);
			}
			// The status text chosen above is hidden in this mode.
			tv_status.setVisibility(View.GONE);
			tv_date.setText(score.createDate);
			tv_score.setText(score.scoreStr);
			tv_content.setText(score.content);
		} else {
			ScoreHistory score= (ScoreHistory) list.get(position);
			if (score.status.equals("0")) {
				tv_status.setText("未审核");
			} else if (score.status.equals("1")) {
				tv_status.setText("完成");
			} else if (score.status.equals("2")) {
				tv_status.setText("申请失败");
			}
			tv_date.setText(score.createDate);
			tv_score.setText(score.score);
			tv_content.setText(score.product.name);
			// Visibility must be set again here because a recycled row may come from the Score
			// mode, where the status view was hidden.
			tv_status.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
