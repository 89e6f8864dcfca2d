/*
 * Stands in for material-menu's MaterialMenuView (com.balysv.materialmenu, not served): the menu
 * button, which shows its state as a word instead of the animated icon. Only what the app calls.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaterialMenuView extends TextView {

	public MaterialMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("菜单");
	}

	public void animatePressedState(MaterialMenuDrawable.IconState state) {
		setText(state == MaterialMenuDrawable.IconState.ARROW ? "收起" : "菜单");
	}
}
