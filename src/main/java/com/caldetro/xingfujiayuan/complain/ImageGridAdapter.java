/*
 * Grid adapter for a complaint's pictures from the server. Each cell is inflated once from
 * image_grid_item, forced to a square of coloumWidth, given the placeholder, and then filled from
 * the Image's path by the shared ImageLoader. coloumWidth is fixed when the adapter is built, so
 * the caller works it out from the grid's column width.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows a complaint's pictures from the server, one square cell of coloumWidth each.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<Image> list;
	private int coloumWidth;

	public ImageGridAdapter(Context context, List<Image> list, int coloumWidth) {
		this.context = context;
		this.list = list;
		this.coloumWidth = coloumWidth;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		// Width and height both take coloumWidth. With 240, for example, every image view is 240
		// by 240.
		ViewGroup.LayoutParams params = iv_image.getLayoutParams();
		params.width = coloumWidth;
		params.height = coloumWidth;
		iv_image.setLayoutParams(params);
		// The placeholder goes in before the load, so a reused cell does not show the previous
		// picture while the new one arrives.
		iv_image.setImageResource(R.drawable.complain);
		ImageLoader.getInstance().displayImage(list.get(position).path, iv_image);
		return convertView;
	}
}
