/*
 * Hosts three fragments in fl_main under a row of three tab labels. showTab swaps in the fragment
 * for a tag from 1 to 3 and recolours the labels so that only the chosen one looks on. The first
 * tab comes from the intent's "tag" extra, which defaults to 1. Later taps go through onClick,
 * where the service tab first checks for a signed-in user and then for an owner id, and shows a
 * dialog instead of switching when either is missing.
 */
package com.caldetro.xingfujiayuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.homeservice.HomeServiceFragment;
import com.caldetro.xingfujiayuan.me.MyFragment;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DigUtils;
import com.caldetro.xingfujiayuan.web.WebFragment;

/**
 * The tabbed main screen; the extra "tag" picks the tab: 1 the forum, 2 the community services
 * (owners only), 3 me.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Each fragment is made once per activity and reused by every replace. Their order matches
	 * tags 1, 2 and 3.
	 */
	private final Fragment[] fragments = {new WebFragment(), new HomeServiceFragment(), new MyFragment()};
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ac);
		tabs = new TextView[] {(TextView) findViewById(R.id.tv_tab_bbs),
				(TextView) findViewById(R.id.tv_tab_service), (TextView) findViewById(R.id.tv_tab_me)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(getIntent().getIntExtra("tag", 1));
	}

	/**
	 * tag is 1-based and must be 1 to 3. Tag 2, for example, puts fragments[1] in place and lights
	 * tabs[1] white on home_tab_on, while the others get text_dark on home_tab_off.
	 */
	private void showTab(int tag) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragments[tag - 1]).commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == tag - 1 ? R.color.home_tab_on : R.color.home_tab_off);
			tabs[i].setTextColor(getResources().getColor(i == tag - 1 ? R.color.white : R.color.text_dark));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_bbs:
			showTab(1);
			break;
		case R.id.tv_tab_me:
			showTab(3);
			break;
		case R.id.tv_tab_service:
			// The null check has to come first, because the next branch reads owner from the user.
			// A signed-out user gets the login dialog (mode 0), and a user without an owner id
			// gets the authentication dialog (mode 1).
			if (CommentUtils.getUser() == null) {
				DigUtils.DialogToast(this, getString(R.string.login_show), "登录", "取消", 0, null, 0, 0);
			} else if (CommentUtils.getUser().owner.id == null) {
				DigUtils.DialogToast(this, getString(R.string.authe_show), getString(R.string.authe_go),
						"取消", 1, null, 0, 0);
			} else {
				showTab(2);
			}
			break;
		}
	}
}
