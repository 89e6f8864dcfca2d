/*
 * Tracks one touch at a time. A down records its origin and the row under it, and closes any other
 * open row. A mostly horizontal move beyond the touch slop marks the touch as swiping and takes it
 * from the children. Each move then scrolls that row's content horizontally, clamped to
 * 0..rightViewWidth. On release the row snaps fully open if it has moved past half that width, and
 * closed otherwise. shownView is the single row left open.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left when swiped, showing their right part (item_right, a delete
 * button as wide as getRightViewWidth()) laid out past the row's right edge.
 */
public class SwipeListView extends ListView {

	private final int rightViewWidth;
	private final int touchSlop;
	private boolean isSwipe = true;
	private float downX, downY;
	private View downView, shownView;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80dp, for example 160 px at density 2.
		rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setIsSwipe(boolean isSwipe) {
		this.isSwipe = isSwipe;
	}

	/** Slides the row back, hiding its right part. */
	public void hiddenRight(View row) {
		// Scrolling the row's own content back to 0 hides the part laid out past its right edge.
		row.scrollTo(0, 0);
		if (shownView == row) {
			shownView = null;
		}
	}

	private void showRight(View row) {
		row.scrollTo(rightViewWidth, 0);
		shownView = row;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// Off any row, pointToPosition gives -1 and getChildAt returns null for the resulting
			// out-of-range index, so downView is null and no swipe can start.
			downView = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			// Touching another row closes the open one; touching the open row leaves it open so it
			// can be dragged shut.
			if (shownView != null && shownView != downView) {
				hiddenRight(shownView);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startsSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The horizontal distance must exceed both the slop and the vertical distance. For
		// example, with dx=-30, dy=10 and slop 16, a swipe starts. Once set, swiping stays true
		// until release.
		if (isSwipe && downView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			swiping = true;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// startsSwipe is checked here too, because moves can reach onTouchEvent without passing
		// through onInterceptTouchEvent.
		if (action == MotionEvent.ACTION_MOVE && (swiping || startsSwipe(ev))) {
			int start = downView == shownView ? rightViewWidth : 0;
			// Moving left raises x. With a width of 160 and a closed row, a 100 px move left gives
			// x=100, a 200 px move gives 160, and a move right gives 0. An open row starts at 160.
			int x = (int) Math.max(0, Math.min(rightViewWidth, start + downX - ev.getX()));
			downView.scrollTo(x, 0);
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
			swiping = false;
			// With a width of 160, a row scrolled to 81 or more snaps open, and one at 80 or less
			// closes.
			if (downView.getScrollX() > rightViewWidth / 2) {
				showRight(downView);
			} else {
				hiddenRight(downView);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
