/*
 * Shows the mianze layout, and the title comes from the "tag" extra: "1" gives the fee-standard
 * title, "2" the withholding-agreement title, and any other value sets no title.
 */
package com.caldetro.xingfujiayuan.repair;

import android.os.Bundle;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;

public class PayRuleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianze);
		initTitle();
	}

	private void initTitle() {
		if (getIntent().getStringExtra("tag").equals("1"))
			initTitleBarYou("收费标准");
		else if (getIntent().getStringExtra("tag").equals("2"))
			initTitleBarYou("代扣协议");
	}
}
