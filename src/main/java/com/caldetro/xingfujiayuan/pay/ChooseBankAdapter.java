/*
 * Renders the MyBankBean cards in a SwipeListView: name, card code, and an icon found by treating
 * icon as a field name in R.drawable. Each row's right-hand delete area is sized to the list's
 * getRightViewWidth, so it matches the swipe distance. Tapping that area first asks the list to
 * hide the swiped-open part of that row, then reports the position to IOnCustomClickListener.
 * ChooseBankActivity uses this to delete the card and refresh.
 */
package com.caldetro.xingfujiayuan.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyBankBean;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.lang.reflect.Field;
import java.util.List;

public class ChooseBankAdapter extends BaseAdapter {

	private IOnCustomClickListener mListener = null;

	private Context mContext = null;
	/**
	 * The list view is kept to read the right view's width and to call hiddenRight on a row.
	 */
	private SwipeListView mListView ;
	private List<MyBankBean> list;

	public ChooseBankAdapter(Context context,SwipeListView listView, List<MyBankBean> list,
			IOnCustomClickListener listener) {
		this.mContext = context;
		this.mListView = listView;
		this.list = list;
		this.mListener = listener;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.choosebank_item, parent, false);
		}

		ImageView iv_bank = (ImageView) ViewHolder.get(convertView,
				R.id.iv_bank);
		TextView tv_bank_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_bank_name);
		TextView tv_bank_number = (TextView) ViewHolder.get(convertView,
				R.id.tv_bank_number);

		tv_bank_name.setText(list.get(position).name);
		tv_bank_number.setText(list.get(position).code);
		// icon must exactly match a public field name in R.drawable; otherwise
		// getResourceByReflect falls back to a default.
		iv_bank.setImageResource(getResourceByReflect(list.get(position).icon));
		
		final int currentPosition = position;
		final View cview = convertView;
		final View item_right =ViewHolder.get(convertView, R.id.item_right); 
		int w = mListView.getRightViewWidth();
		// LinearLayout.LayoutParams is used because item_right's parent is expected to be a
		// LinearLayout; the width is set again on each bind, so recycled rows follow the list's
		// current value.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp1);
		item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Since cview is not null, getView rebinds the same row view without inflating and
				// returns it, and that view is passed to hiddenRight. This closes the row before
				// the listener removes its item.
				mListView.hiddenRight(getView(currentPosition, cview, parent));
				if(mListener != null){
					mListener.onDeleteClick(v, currentPosition);
				}
			}
		});
		return convertView;
	}

	public interface IOnCustomClickListener {
		/** 删除 **/
		public void onDeleteClick(View v, int position);
	}

	// 从Drawable文件夹中获取图片
	public int getResourceByReflect(String imageName) {
		Class drawable = R.drawable.class;
		Field field = null;
		int r_id;
		try {
			// getField only finds public fields, and R.drawable fields are static, so getInt
			// ignores the String argument and reads the static id.
			field = drawable.getField(imageName);
			r_id = field.getInt(field.getName());
		} catch (Exception e) {
			r_id = R.drawable.jianshe;
			Logger.e("ERROR"
					, "PICTURE NOT　FOUND！");
		}

		return r_id;
	}
}
