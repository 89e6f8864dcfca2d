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
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(mImageViews[position % mImageViews.length]);
		Logger.e("销毁的Position", position+"");
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Logger.e("进去的Position", position + "");
		((ViewPager)container).addView(mImageViews[position % mImageViews.length],0);
		ImageLoader.getInstance().displayImage(list.get(position % mImageViews.length).path, mImageViews[position % mImageViews.length],ImageUtils.getSpecialOptions());
		return mImageViews[position % mImageViews.length];
	}
}
