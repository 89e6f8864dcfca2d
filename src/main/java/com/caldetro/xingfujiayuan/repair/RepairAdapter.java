/*
 * Binds repair records to the rows of a swipe list, each row with a right-side panel for deleting
 * that record. Rows are reused through convertView, and their subviews are fetched with
 * ViewHolder.get. Each bind sizes the right panel to the list's right-view width and attaches a
 * click handler. That handler hides the panel and then passes the row position to the listener,
 * which does the actual removal.
 */
package com.caldetro.xingfujiayuan.repair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Repair;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.util.List;

public class RepairAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list reference rather than a copy, so the activity's changes appear after
	 * notifyDataSetChanged.
	 */
	private List<Repair> list;
	private Context mContext = null;
	private IOnCustomClickListener mListener = null;
	private SwipeListView mListView;

	public RepairAdapter(Context context, SwipeListView  mListView,
			List<Repair> list,IOnCustomClickListener   mListener) {
		this.mContext = context;
		this.list = list;
		this.mListener = mListener;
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
		final View cview ;
		// A row is inflated only when no recycled row is supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.repair_item, parent, false);
		}
		cview = convertView;
		TextView tv_repair_name = ViewHolder.get(convertView, R.id.tv_repair_name);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_repair_content = ViewHolder.get(convertView, R.id.tv_repair_content);
		TextView tv_repair_type = ViewHolder.get(convertView, R.id.tv_repair_type);
		TextView tv_repair_ren = ViewHolder.get(convertView, R.id.tv_repair_ren);
		TextView tv_repair_phone = ViewHolder.get(convertView, R.id.tv_repair_phone);
		LinearLayout ll_paisong = ViewHolder.get(convertView, R.id.ll_paisong);
		// 已派送维修人员时才显示联系人信息
		if(list.get(position).operator != null &&list.get(position).operator.name != null){
			tv_repair_ren.setText("联系人:"+list.get(position).operator.name);
			tv_repair_phone.setText("联系电话:"+list.get(position).operator.mobile);
			ll_paisong.setVisibility(View.VISIBLE);	
		}else
			ll_paisong.setVisibility(View.GONE);	
		tv_repair_name.setText(list.get(position).info);
		// Keeps only the first ten characters; a shorter createDate makes substring throw
		// StringIndexOutOfBoundsException.
		tv_date.setText(list.get(position).createDate.substring(0, 10));
		tv_repair_content.setText(list.get(position).content);
		// repairType must be non-null for every record, or binding throws.
		tv_repair_type.setText(list.get(position).repairType.name);
	
		// A new listener is attached on every bind, so a recycled row always reports the position
		// it currently shows.
		final int currentPosition = position;
		View item_right = ViewHolder.get(convertView, R.id.item_right);
		// Giving the panel the list's right-view width makes it match the distance the list swipes
		// the row.
		int rightViewWidth = mListView.getRightViewWidth();
		LinearLayout.LayoutParams params_item = new LinearLayout.LayoutParams(
				rightViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(params_item);
		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebinds this row and collapses its right panel before the listener removes the
				// record.
				mListView.hiddenRight(getView(currentPosition, cview,parent));
				if (mListener != null) {
					mListener.onDeleteClick(v, currentPosition);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * The callback is implemented by the owning screen, which receives the tapped row's position
	 * in the shared list.
	 */
	public interface IOnCustomClickListener {
		public void onDeleteClick(final View v,int position);
	}
}
