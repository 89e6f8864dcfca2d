/*
 * Fills each bank_item row from a BankInfo with a bank icon, the name, two amount texts and a
 * selected or unselected mark. Rows reuse convertView, and their child views are found through
 * ViewHolder.get. Tapping the mark only passes the view and position to IOnCustomClickListener;
 * the adapter never changes isSelect itself. For the mark to change, the caller must update the
 * BankInfo in the shared list and call notifyDataSetChanged. getBankImg picks the icon by matching
 * the bank name exactly.
 */
package com.caldetro.xingfujiayuan.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.BankInfo;
import com.caldetro.xingfujiayuan.utils.ViewHolder;

import java.util.List;

public class BankAdapter extends BaseAdapter {

	private Context mContext = null ;
	private List<BankInfo> list ;
	private IOnCustomClickListener mListener = null ;
	
	
	/**
	 * The list is kept by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public BankAdapter(Context context , List<BankInfo> list, IOnCustomClickListener listener ){
		this.mContext = context ;
		this.list = list ;
		this.mListener = listener ;
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView  = LayoutInflater.from(mContext).inflate(R.layout.bank_item, parent, false);
		}
		
		ImageView iv_bank = (ImageView) ViewHolder.get(convertView, R.id.iv_bank);
		TextView tv_bank_name = (TextView) ViewHolder.get(convertView, R.id.tv_bank_name);
		TextView tv_dayAmount = (TextView) ViewHolder.get(convertView, R.id.tv_dayAmount);
		TextView tv_sumAmount = (TextView) ViewHolder.get(convertView, R.id.sumAmount);
		ImageView iv_select = (ImageView) ViewHolder.get(convertView, R.id.iv_select);
		
		iv_bank.setImageResource(getBankImg(list.get(position).getName()));
		tv_bank_name.setText(list.get(position).getName());
		tv_dayAmount.setText(list.get(position).getDayAmount());
		tv_sumAmount.setText(list.get(position).getSumAmount());
		// Only 0 shows the unselected image; any other value shows the selected one.
		if(list.get(position).isSelect==0){
			iv_select.setImageResource(R.drawable.unselect);
		}else{
			iv_select.setImageResource(R.drawable.isselect);
		}
		
		// A new listener is set on each bind, so a recycled row always reports the position it
		// currently shows.
		iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, taps on the mark are silently ignored.
				if(mListener!=null){
					mListener.onSelectClick(v, position);
				}
			}
		});
		return convertView;
	}
	
	public interface IOnCustomClickListener{
		/** select***/
		public void onSelectClick(View v,int pos);
	}
	
	/**
	 * Only four exact names change the icon; any other name keeps the default gongshang drawable.
	 * The name must not be null, because a switch on a null String throws NullPointerException.
	 */
	private int getBankImg(String bankName) {
		int res = R.drawable.gongshang;
		switch (bankName) {
		case "工商银行支付":
			res = R.drawable.gongshang;
			break;
		case "建设银行支付":
			res = R.drawable.jianshe;
			break;
		case "广发银行支付":
			res = R.drawable.guangfa;
			break;
		case "光大银行支付":
			res = R.drawable.guangda;
			break;
		}
		return res;
	}
}
