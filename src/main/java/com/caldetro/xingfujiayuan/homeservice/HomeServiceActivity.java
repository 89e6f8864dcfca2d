package com.caldetro.xingfujiayuan.homeservice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** The community services hub on a screen of its own. */
public class HomeServiceActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new HomeServiceFragment()).commit();
	}
}
