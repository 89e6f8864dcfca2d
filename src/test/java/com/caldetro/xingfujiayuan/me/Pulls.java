package com.caldetro.xingfujiayuan.me;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;

/** Rows of the area's lists, and pulls with finger moves (the screen must be tall enough to show them all). */
final class Pulls {

	/** The rows, without the header and footer views the list holds. */
	static int rows(AbsListView list) {
		return list.getAdapter().getCount() - (list instanceof ListView
				? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0);
	}

	/** The text of view id in row i. */
	static String text(AbsListView list, int i, int id) {
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return ((TextView) list.getAdapter().getView(first + i, null, list).findViewById(id)).getText().toString();
	}

	/** Pulls from the end (the next page) or from the start (page 1 again). */
	static void pull(PullToRefreshBase<? extends AbsListView> view, boolean fromEnd) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y += fromEnd ? -60 : 60;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
