/*
 * Feeds a ViewPager an effectively endless run of banner pages by mapping each page position onto
 * a fixed array of ImageViews and a list of images, both indexed by position modulo the array
 * length. Each shown page gets its picture loaded from the matching image's path.
 */
package com.caldetro.xingfujiayuan.me;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
	private ImageView[] mImageViews;
	private List<Image> list;
	public BannerAdapter(ImageView[] mImageViews,List<Image> list){
		this.mImageViews = mImageViews;
		this.list = list;
	}
	@Override
	public int getCount() {
		// 无限循环轮播
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view==object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
		Logger.e("销毁的Position", position+"");
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Logger.e("进去的Position", position + "");
		// 同一广告可能同时出现在相邻的几页里,已在别页显示时另建一个ImageView
		ImageView view = mImageViews[position % mImageViews.length].getParent() == null ? mImageViews[position % mImageViews.length] : new ImageView(container.getContext());
		((ViewPager)container).addView(view,0);
		ImageLoader.getInstance().displayImage(list.get(position % mImageViews.length).path, view,ImageUtils.getSpecialOptions());
		return view;
	}
}
