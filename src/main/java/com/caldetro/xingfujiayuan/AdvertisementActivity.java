/*
 * Fetches the community's ad pictures with a POST to picture/list as soon as the screen is built,
 * and turns the answer into pages of a ViewPager. The response callback builds one blank ImageView
 * per ad and hands the views, together with a same-length list of the ads' Images, to
 * BannerAdapter.
 */
package com.caldetro.xingfujiayuan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.bean.StartImage;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.me.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The community's ad pictures (picture/list), one page each. */
public class AdvertisementActivity extends BaseActivity {

	private ViewPager vp_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		initTitleBarYou("社区广告");
		// The pager is looked up before the request goes out, so the callback can reach it.
		vp_ad = (ViewPager) findViewById(R.id.vp_ad);
		new HttpVolleyRequest<BaseData>(this).HttpVolleyRequestPost(
				"http://app2.community.example/globle/api/picture/list", new HashMap<String, String>(),
				BaseData.class, StartImage.class, new Response.Listener<BaseData>() {
					@Override
					public void onResponse(BaseData response) {
						List<StartImage> ads = response.data.list;
						// An empty list returns here and leaves the pager without an adapter, so
						// only the title bar has content.
						if (ads.isEmpty()) {
							return;
						}
						// Both lists grow in step, one entry per ad. For example, three ads give
						// three ImageViews and three Images, at indexes 0 to 2.
						ImageView[] views = new ImageView[ads.size()];
						List<Image> images = new ArrayList<Image>();
						for (int i = 0; i < views.length; i++) {
							views[i] = new ImageView(AdvertisementActivity.this);
							images.add(ads.get(i).image);
						}
						vp_ad.setAdapter(new BannerAdapter(views, images));
					}
				}, null);
	}
}
