/*
 * Places menu items on a circle. setMenuResource builds one child per icon from three parallel
 * arrays. onMeasure sizes the view and limits each child to a third of its shorter side. onLayout
 * then spreads the children evenly around the ring, starting at the top and going clockwise. A
 * click hands the item's index to the listener.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

/**
 * The home screen's ring of services: each item (layout circle_menu_item) is an icon with its title
 * and shadow title, spread evenly round a circle from the top.
 */
public class CircleMenuLayout extends ViewGroup {

	public interface OnMenuClickListener {
		void onMenuClick(int pos);
	}

	private OnMenuClickListener listener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * titles and shadowTitles need at least icons.length entries. Each call replaces the items
	 * added by the call before.
	 */
	public void setMenuResource(int[] icons, int[] titles, int[] shadowTitles) {
		removeAllViews();
		for (int i = 0; i < icons.length; i++) {
			View item = LayoutInflater.from(getContext()).inflate(R.layout.circle_menu_item, this, false);
			((ImageView) item.findViewById(R.id.iv_menu_icon)).setImageResource(icons[i]);
			((TextView) item.findViewById(R.id.tv_menu_title)).setText(titles[i]);
			((TextView) item.findViewById(R.id.tv_menu_shadow)).setText(shadowTitles[i]);
			// A final copy of i gives each click listener its own index.
			final int pos = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read when the click happens, so a listener set after the menu
					// is built still gets clicks.
					if (listener != null) {
						listener.onMenuClick(pos);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 300 dp is the preferred size. resolveSize lets an exact size or a smaller limit from the
		// parent win.
		int side = CommentUtils.dip2px(getContext(), 300);
		int width = resolveSize(side, widthMeasureSpec);
		int height = resolveSize(side, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// AT_MOST lets each child be smaller, but never larger than a third of the shorter side.
		int child = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 3, MeasureSpec.AT_MOST);
		measureChildren(child, child);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The radius moves each child's centre inward by half its larger side, so the child
			// stays inside the view.
			double radius = Math.min(r - l, b - t) / 2.0 - Math.max(w, h) / 2.0;
			// The angle starts at -π/2, the top. Because y grows downward, rising angles go
			// clockwise. With 4 children: i=0 is at the top, i=1 (angle 0) at the right, i=2 at
			// the bottom, i=3 at the left.
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			// Works in coordinates relative to this view: the centre plus the cosine offset, minus
			// half the child's width so the child is centred on that point.
			int x = (int) ((r - l) / 2.0 + radius * Math.cos(angle)) - w / 2;
			int y = (int) ((b - t) / 2.0 + radius * Math.sin(angle)) - h / 2;
			child.layout(x, y, x + w, y + h);
		}
	}
}
