/*
 * Binds Complain rows to a swipeable list item that shows status, category name, text and the
 * first image, or a default drawable when there is no image. It reads the list it was given
 * directly, so the owner's edits show once notifyDataSetChanged runs. Taps on the comment icon and
 * on the swiped right-side panel report the row position back through IOnCustomClickListener.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.caldetro.xingfujiayuan.view.SwipeListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ComplainAdapter extends BaseAdapter {

	private Context mContext = null;
	private IOnCustomClickListener mListener;
	/**
	 * The same list object the owning activity fills; the adapter never copies it.
	 */
	private List<Complain> list;
	private SwipeListView mListView;

	public interface IOnCustomClickListener {
		public void onCommentClick(View v, int position);

		public void onDeleteClick(View v, int position);
	}

	public ComplainAdapter(Context context, IOnCustomClickListener listener,
			List<Complain> list, SwipeListView mListView) {
		this.mContext = context;
		this.mListener = listener;
		this.list = list;
		this.mListView = mListView;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.complain_item, parent, false);
		}
		TextView tv_status_str = (TextView) ViewHolder.get(convertView,
				R.id.tv_status_str);
		TextView tv_type = (TextView) ViewHolder
				.get(convertView, R.id.tv_type);
		TextView tv_content = (TextView) ViewHolder.get(convertView,
				R.id.tv_content);
		ImageView iv_complain = (ImageView) ViewHolder.get(convertView,
				R.id.iv_complain);

		tv_status_str.setText(list.get(position).statusStr);
		// Each row needs a non-null service so its name can be read.
		tv_type.setText(list.get(position).service.name);
		tv_content.setText(list.get(position).content);
		if (list.get(position).images != null
				&& list.get(position).images.size() > 0) {
			ImageLoader.getInstance().displayImage(
					list.get(position).images.get(0).path, iv_complain);
		} else {
			iv_complain.setImageResource(R.drawable.complain);
		}

		ImageView iv_comment = (ImageView) ViewHolder.get(convertView,
				R.id.iv_comment);
		// The position is stored in the tag and read back on click, because the view is reused for
		// other rows.
		iv_comment.setTag(position);
		iv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCommentClick(v, (Integer) v.getTag());
				}
			}
		});

		final int currentPosition = position;
		final View cview = convertView;
		View item_right = ViewHolder.get(convertView, R.id.item_right);
		// The right panel is sized to the swipe width that the list view reports, at full row
		// height.
		int rightViewWidth = mListView.getRightViewWidth();
		LinearLayout.LayoutParams paramRight = new LinearLayout.LayoutParams(
				rightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(paramRight);
		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebinds this row onto its own view, then asks the list to slide the panel closed
				// before reporting the delete.
				mListView.hiddenRight(getView(currentPosition, cview, parent));
				if (mListener != null) {
					mListener.onDeleteClick(v, currentPosition);
				}
			}
		});
		return convertView;
	}

}
