/*
 * Grid adapter for errand photos. Each cell is built in code as a square ImageView, 90 dp on a
 * side and cropped to fill. The image loader then fills it from the image's path using the cached,
 * RGB_565 options.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The photos of a finished errand: one square cell per image, loaded from its path. */
public class PaoTuiImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Image> list;

	public PaoTuiImageAdapter(Context context, List<Image> list) {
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
		// A recycled cell is already a set-up ImageView, so the setup below runs only for new
		// cells.
		ImageView iv_image = (ImageView) convertView;
		if (iv_image == null) {
			iv_image = new ImageView(mContext);
			// For example, at density 2.0 the size is (int)(90 × 2 + 0.5) = 180 px per side.
			int side = CommentUtils.dip2px(mContext, 90);
			// AbsListView.LayoutParams is the parameter type that list and grid children use.
			iv_image.setLayoutParams(new AbsListView.LayoutParams(side, side));
			iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Every call starts a load, including for recycled cells, so a reused cell gets the photo
		// for its current position.
		ImageLoader.getInstance().displayImage(list.get(position).path, iv_image,
				ImageUtils.getSpecialOptions());
		return iv_image;
	}
}
