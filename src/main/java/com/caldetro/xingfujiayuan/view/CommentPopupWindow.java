/*
 * Wraps a supplied view in a focusable popup of caller-chosen width and content height, drawn over
 * a translucent dark background.
 */
package com.caldetro.xingfujiayuan.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 自定义PopWindow
 */
public class CommentPopupWindow extends PopupWindow {

	public CommentPopupWindow(View view, int width) {
		super();
		setContentView(view);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 设置PopupWindow style 半透明效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// Alpha 0xb0 is 176 of 255, so the black is about 69% opaque.
		setBackgroundDrawable(dw);
	}
}
