package com.caldetro.xingfujiayuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.utils.CommentUtils;

/**
 * The screen every activity extends: the shared title bar (layout title_bar) and the click
 * listener that the screens hand to their views.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/** Shows title in the title bar, whose back button then finishes the screen. */
	public void initTitleBarYou(String title) {
		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText(title);
		tv_center.setVisibility(View.VISIBLE);
		findViewById(R.id.ibt_top_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibt_top_back) {
			finish();
		}
	}

	public void hiddenSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void gotoOtherActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** Sizes the image to the screen's width, keeping the picture's width:height. */
	public void setLayoutParams(ImageView imageView, int width, int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = CommentUtils.getWidth(this);
		params.height = params.width * height / width;
		imageView.setLayoutParams(params);
	}
}
