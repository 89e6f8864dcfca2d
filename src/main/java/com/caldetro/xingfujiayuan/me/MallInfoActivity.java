/*
 * Shows one product passed in the intent and, when the redeem button is pressed, passes that same
 * product on to the order screen. onCreate stores the "goods" extra in the goods field. It then
 * fills in the name, the points cost and the description, and loads the product's first picture if
 * it has one. onClick reuses that stored field, so it depends on onCreate having set it.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Goods;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A mall product (extra "goods"); its button leads to redeeming it in MallOrderActivity. */
public class MallInfoActivity extends BaseActivity {

	private Goods goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_info);
		initTitleBarYou("商品详情");
		// The cast expects the caller to have put a Goods under "goods". If the extra is missing,
		// goods is null and the next line throws.
		goods = (Goods) getIntent().getSerializableExtra("goods");
		((TextView) findViewById(R.id.tv_goods_name)).setText(goods.name);
		((TextView) findViewById(R.id.tv_goods_worth)).setText(goods.worth + "积分");
		((TextView) findViewById(R.id.tv_goods_content)).setText(goods.content);
		// Only the first picture is shown. A null or empty picture list leaves the image view as
		// the layout defines it.
		if (goods.images != null && goods.images.size() > 0) {
			ImageLoader.getInstance().displayImage(goods.images.get(0).path,
					(ImageView) findViewById(R.id.iv_goods), ImageUtils.getSpecialOptions());
		}
		// The activity itself is the listener, so the press arrives in onClick below.
		findViewById(R.id.btn_duihuan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first. Only the redeem button's id is handled here.
		super.onClick(v);
		if (v.getId() == R.id.btn_duihuan) {
			Intent intent = new Intent(this, MallOrderActivity.class);
			// The product goes on unchanged under the same key the order screen reads.
			intent.putExtra("goods", goods);
			startActivity(intent);
		}
	}
}
