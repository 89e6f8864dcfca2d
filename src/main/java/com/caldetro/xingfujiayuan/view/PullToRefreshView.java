/*
 * Wraps the AdapterView found among its inflated children and adds hidden header and footer labels
 * around it. onInterceptTouchEvent records where a touch went down and takes over a vertical drag.
 * It takes a downward drag as a pull-down when the list is at its top, and an upward drag as a
 * pull-up when the list is at its bottom and paging is still open. onTouchEvent then shows the
 * matching label with a hint. On release past the threshold it fires the header or footer listener
 * and leaves the label showing until the matching Complete method hides it. downY and pull carry
 * the gesture state from the first method to the second.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a list: pulling down at its top reloads (header), pulling up at its bottom loads the next
 * page (footer) until isEnd() or setPullUpAble(false).
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	private final TextView header, footer;
	/**
	 * touchSlop is the smallest move that counts as a pull. threshold is 50dp, for example 100 px
	 * at density 2, and a release beyond it triggers the refresh.
	 */
	private final int touchSlop, threshold;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean pullUpAble = true, end;
	private float downY;
	/**
	 * This is set in onInterceptTouchEvent and read in onTouchEvent. It is cleared on each down
	 * and after each release or cancel.
	 */
	private int pull = PULL_NONE;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
	}

	private static TextView label(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there are several AdapterViews, the last one found wins; with none, atTop() and
		// atBottom() always report true.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		// The header is inserted at index 0 so it sits above the list, and the footer is appended
		// after it. This runs after the scan, once the XML children exist.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setPullUpAble(boolean pullUpAble) {
		this.pullUpAble = pullUpAble;
	}

	/** Every page is loaded: no more pulling up. */
	public void isEnd() {
		end = true;
	}

	public void unEnd() {
		end = false;
	}

	public void onHeaderRefreshComplete() {
		// Only hides the label; its loading text stays until the next pull overwrites it.
		header.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		footer.setVisibility(View.GONE);
	}

	private boolean atTop() {
		// && binds tighter than ||. An absent or empty list counts as at the top; otherwise the
		// first row must be position 0 and must not be scrolled above the top padding.
		return adapterView == null || adapterView.getChildCount() == 0
				|| adapterView.getFirstVisiblePosition() == 0
						&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean atBottom() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		// Both checks are needed: the last item must be visible, and its bottom must lie inside
		// the padded height, so a partly cut-off last row does not count.
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down is only recorded and not intercepted, so the list still receives it for clicks
		// and scrolling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = PULL_NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// A positive dy means the finger moved down. A pull-down needs a header listener; a
			// pull-up also needs pullUpAble set and isEnd() not called.
			if (dy > touchSlop && atTop() && headerListener != null) {
				pull = PULL_DOWN;
			} else if (dy < -touchSlop && atBottom() && pullUpAble && !end && footerListener != null) {
				pull = PULL_UP;
			}
		}
		// Returning true takes the rest of the gesture away from the list, and later events come
		// to onTouchEvent.
		return pull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		boolean past = Math.abs(dy) > threshold;
		// When pull is not PULL_DOWN, the footer is used.
		TextView label = pull == PULL_DOWN ? header : footer;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pull != PULL_NONE) {
				label.setVisibility(View.VISIBLE);
				// Past the threshold, both directions show the same text; below it, the hint
				// depends on the direction.
				label.setText(past ? "松开刷新" : pull == PULL_DOWN ? "下拉刷新" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like a release. Below the threshold the label is just hidden
			// again, and no listener is called.
			if (pull != PULL_NONE && past) {
				label.setText(pull == PULL_DOWN ? "正在刷新..." : "正在加载...");
				if (pull == PULL_DOWN) {
					headerListener.onHeaderRefresh(this);
				} else {
					footerListener.onFooterRefresh(this);
				}
			} else {
				label.setVisibility(View.GONE);
			}
			pull = PULL_NONE;
			return true;
		default:
			return true;
		}
	}
}
