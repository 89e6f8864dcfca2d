/*
 * Adapter for the comments under a complaint. Each row is reused or inflated from
 * complain_comment_item, and then gets the writer's head picture, nickname, text and date. The
 * adapter keeps the caller's list itself rather than a copy, so later changes to that list are
 * what the rows show once the list redraws.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Comment;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The comments under a complaint: the writer's head and name, the text and the date.
 */
public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<Comment> list;

	public CommentAdapter(Context context, List<Comment> list) {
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
		// Only a null convertView is inflated. parent is passed for its layout parameters, but the
		// row is not attached to it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.complain_comment_item, parent, false);
		}
		ImageView iv_head = ViewHolder.get(convertView, R.id.iv_head);
		TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		Comment comment = list.get(position);
		// The default head is set on every call before any load. This way a reused row never keeps
		// the previous writer's picture, whether this comment has no head or its picture is still
		// loading.
		iv_head.setImageResource(R.drawable.complain_head);
		if (comment.head != null && comment.head.path != null) {
			ImageLoader.getInstance().displayImage(comment.head.path, iv_head);
		}
		tv_nickname.setText(comment.nickName);
		tv_content.setText(comment.content);
		tv_date.setText(comment.createDate);
		return convertView;
	}
}
