/*
 * Binds a list of GoodsInfo fee records to pay_item rows in one of two modes, fixed at
 * construction by isJiLu. Each row shows a year-and-month prefix followed by the project name, an
 * amount with two decimals, and a selection icon driven by the record's isSelect value. The
 * adapter keeps the caller's list by reference, and setList appends to it and then refreshes the
 * view.
 */
package com.caldetro.xingfujiayuan.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.StringUtil;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
/**
 * 我的缴费Adapter
 */
public class PayAdapter extends BaseAdapter{

	// 上下文
	private Context mContext=null;
	//数据list集合
	private List<GoodsInfo> list;
	/**
	 * When true, rows show a paid record: the selection icon is hidden, the amount goes in
	 * tv_price and tv_status holds a fixed paid label. When false, the amount moves to tv_status
	 * and the icon is shown.
	 */
	private boolean isJiLu;
	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
	public PayAdapter(Context context,List<GoodsInfo> list,boolean isJiLu) {
		super();
		this.mContext = context;
		this.list=list;
		this.isJiLu=isJiLu;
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
					R.layout.pay_item, parent, false);
		TextView tv_goods_name=(TextView) ViewHolder.get(convertView, R.id.tv_goods_name);
		TextView tv_price=(TextView) ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_status=(TextView) ViewHolder.get(convertView, R.id.tv_status);
		ImageView iv_select=(ImageView) ViewHolder.get(convertView, R.id.iv_select);
	    SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日");
		// The pattern puts a four-digit year, 年, a two-digit month and 月 in the first eight
		// characters. substring(0, 8) therefore keeps the year and month and drops the day before
		// the project name is appended.
		String name=format.format(StringUtil.toDate(list.get(position).date)).substring(0, 8)+list.get(position).project;
		tv_goods_name.setText(name);
		// "0.00" always prints two decimals, so an amount of 12.5 shows as 12.50.
		DecimalFormat df=new DecimalFormat("0.00");
		// The layout params object is changed in place and set back on the view below, so the new
		// left margin takes effect.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) tv_goods_name.getLayoutParams();
		if(isJiLu){
			params.leftMargin=CommentUtils.dip2px(mContext, 10);
			iv_select.setVisibility(View.GONE);
			tv_price.setText("---￥"+df.format(list.get(position).amount));
			tv_status.setText("已支付");
			tv_status.setTextColor(mContext.getResources().getColor(R.color.blue));
		}else{
			params.leftMargin=0;
			iv_select.setVisibility(View.VISIBLE);
			tv_price.setText("");
			tv_status.setText("￥"+df.format(list.get(position).amount));
			tv_status.setTextColor(mContext.getResources().getColor(R.color.jiaofeistat));
		}
		tv_goods_name.setLayoutParams(params);
		// Any isSelect value other than 0 shows the selected icon.
		if(list.get(position).isSelect==0)
			iv_select.setImageResource(R.drawable.unselect);
		else
		   iv_select.setImageResource(R.drawable.isselect);
		return convertView;
	}

	
	public void setList(List<GoodsInfo> list) {
		// Adds the given records after the existing ones instead of replacing them. Because this
		// is the list passed to the constructor, the caller's list grows as well.
		this.list.addAll(list);
		notifyDataSetChanged();
	}
 

	
}
