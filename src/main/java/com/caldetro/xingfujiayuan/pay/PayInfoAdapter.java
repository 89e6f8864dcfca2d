/*
 * Binds GoodsInfo fee records to pay_info_item rows. Each row shows a year-and-month prefix with
 * the project name, and the amount with two decimals. The caller's list is kept by reference.
 */
package com.caldetro.xingfujiayuan.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.utils.StringUtil;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
/**
 * 我的缴费Adapter
 */
public class PayInfoAdapter extends BaseAdapter{

	// 上下文
	private Context mContext=null;
	//数据list集合
	private List<GoodsInfo> list;
	
	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
	public PayInfoAdapter(Context context,List<GoodsInfo> list) {
		super();
		this.mContext = context;
		this.list=list;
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
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pay_info_item, parent, false);
		TextView tv_goods_name=(TextView) ViewHolder.get(convertView, R.id.tv_goods_name);
		TextView tv_price=(TextView) ViewHolder.get(convertView, R.id.tv_price);
		SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日");
		DecimalFormat df=new DecimalFormat("0.00");
		// The first eight characters of the formatted date are the four-digit year, 年, the
		// two-digit month and 月, so the day is dropped.
		String name=format.format(StringUtil.toDate(list.get(position).date)).substring(0, 8)+list.get(position).project;
		tv_goods_name.setText(name);
		// Prints the bare amount with two decimals and no currency sign, so 8 becomes 8.00.
		tv_price.setText(df.format(list.get(position).amount));
		return convertView;
	}



 

	
}
