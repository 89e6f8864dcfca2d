package com.caldetro.xingfujiayuan.me;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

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
		AppTestBase.drag(view, x, y, x, y + (fromEnd ? -600 : 600));
	}
}
