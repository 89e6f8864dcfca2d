/*
 * Shows full-screen, one per page, the images that ComplainInfoActivity's grid sends in the
 * Intent, starting at the tapped position. init reads both extras and attaches the inner pager
 * adapter only when the list has items. The adapter reads the activity's imageList field directly,
 * builds an ImageView for each page, and tapping any image closes the activity.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 显示传过来的图片
 */
public class LookImageActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Falls back to 0 when the extra is absent.
	 */
	private int currentPosition = 0;
	private List<Image> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_image_ac);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.vp_pics_show_pager);
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
		imageList = (List<Image>) this.getIntent().getSerializableExtra("imageList");
	
		// With a null or empty list no adapter is set, so the pager shows nothing.
		if (null != imageList && imageList.size() != 0) {
			pagerAdapter = new ImagePagerAdapter(this);
			mViewPager.setAdapter(pagerAdapter);
			// This must follow setAdapter, since the pager has no pages before it.
			mViewPager.setCurrentItem(currentPosition);
		}

	}

	private class ImagePagerAdapter extends PagerAdapter {
		private Context mContext;

		public ImagePagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Safe to dereference because the adapter exists only for a non-empty list.
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(mContext);
			// Universal Image Loader fills the view in the background using each Image's path.
			ImageLoader.getInstance().displayImage(imageList.get(position).path, imageView, ImageUtils.getSpecialOptions());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					finish();
				}
			});
			
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast holds because instantiateItem always returns an ImageView.
			container.removeView((ImageView) object);
		}

	}
}
