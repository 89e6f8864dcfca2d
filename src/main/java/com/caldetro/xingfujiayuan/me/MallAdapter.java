/*
 * Grid adapter for mall products. Each cell shows the first of the product's pictures, its name,
 * and its worth followed by 积分 (points), so a worth of 200 reads "200积分". Cells are inflated only
 * when not reused, and every view is reset on each call.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Goods;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The mall grid's cells: a product's first picture, its name and its worth in points. */
public class MallAdapter extends BaseAdapter {

	private Context mContext;
	private List<Goods> list;

	public MallAdapter(Context mContext, List<Goods> list) {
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
			// Inflated without a parent, so the root's layout parameters from mall_item are not
			// applied.
			convertView = View.inflate(mContext, R.layout.mall_item, null);
		}
		Goods goods = list.get(position);
		ImageView iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
		((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.name);
		((TextView) convertView.findViewById(R.id.tv_goods_worth)).setText(goods.worth + "积分");
		// The default picture is set before any load. A product with null or empty images keeps it
		// rather than a recycled cell's picture.
		iv_goods.setImageResource(R.drawable.mall_goods_default);
		if (goods.images != null && goods.images.size() > 0) {
			// Only the first image is shown, with the display options from
			// ImageUtils.getSpecialOptions.
			ImageLoader.getInstance().displayImage(goods.images.get(0).path, iv_goods,
					ImageUtils.getSpecialOptions());
		}
		return convertView;
	}
}
