/*
 * Detail screen for one notice. It fills the title, date, source and content from the "notice"
 * extra. The picture view is made visible and loaded only when the notice carries an image that
 * has a path.
 */
package com.caldetro.xingfujiayuan.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Notice;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One notice or activity, as the list hands it over in "notice".
 */
public class NoticeInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_info);
		initTitleBarYou("社区公告");
		// If the extra is missing this is null, and the setText calls that follow throw.
		Notice notice = (Notice) getIntent().getSerializableExtra("notice");
		((TextView) findViewById(R.id.tv_title)).setText(notice.title);
		((TextView) findViewById(R.id.tv_date)).setText(notice.createDate);
		((TextView) findViewById(R.id.tv_comefrom)).setText(notice.comefrom);
		((TextView) findViewById(R.id.tv_content)).setText(notice.content);
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		// Both checks are needed because either the image or its path can be absent. In both cases
		// the view keeps the visibility its layout gives it.
		if (notice.image != null && notice.image.path != null) {
			iv_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(notice.image.path, iv_image);
		}
	}
}
