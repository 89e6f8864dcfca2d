/*
 * Shows the shared image list as square thumbnails followed by one "add" cell, using a column
 * width passed in by the creator. Images flagged for deletion show a delete badge. When there are
 * five images, the add cell is hidden unless the last image is flagged.
 */
package com.caldetro.xingfujiayuan.repair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<Image> list;
	private int coloumWidth;

	public ImageGridAdapter(Context context, List<Image> list, int coloumWidth) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.coloumWidth = coloumWidth;
	}

	public int getCount() {

		// One extra item for the trailing add cell.
		return list.size() + 1;
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
		}
		final ImageView iv_image = (ImageView) ViewHolder.get(convertView, R.id.iv_image);
		ImageView iv_image_delete = (ImageView) ViewHolder.get(convertView, R.id.iv_image_delete);
		// A recycled view may be the add cell hidden at five images.
		iv_image.setVisibility(View.VISIBLE);
		// 在最后一张图片的位置设为相机
		if (position == list.size()) {
			if (list.size() > 0 && list.get(position - 1).isDelete) {
				iv_image.setImageResource(R.drawable.add_image);
			} else {
				iv_image.setImageResource(R.drawable.add_image);
				if (position == 5)
					iv_image.setVisibility(View.GONE);
			}
			// getCount() == 6 means five images; if the last one is flagged, the add cell hidden
			// just above is shown again so a tap can leave delete mode.
			if ((getCount() == 6 && list.get(position - 1).isDelete)) {
				iv_image.setImageResource(R.drawable.add_image);
				iv_image.setVisibility(View.VISIBLE);
			}
			iv_image_delete.setVisibility(View.INVISIBLE);
		} else {

			if (parent.getChildCount() == position) {
				ImageLoader.getInstance().displayImage("file:///" + list.get(position).path, iv_image);
				if (list.get(position).isDelete) {
					iv_image_delete.setVisibility(View.VISIBLE);
				} else {
					iv_image_delete.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Every cell is forced to a coloumWidth square, and CENTER_CROP fills it without
		// distortion.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
		params.width = coloumWidth;
		params.height = coloumWidth;
		iv_image.setLayoutParams(params);
		iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return convertView;

	}
}
