/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), which no registry serves: only the
 * members the app calls. A plain list instead of a spinning wheel: a tap on an item stands for a
 * scroll that stops on it (scrolling started, the current item changes, scrolling finished).
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends ListView {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(AbstractWheel.this);
				}
				setCurrentItem(position);
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(AbstractWheel.this);
				}
			}
		});
	}

	/** The layout sizes this list; the count is not used. */
	public void setVisibleItems(int count) {
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return viewAdapter.getItemsCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = viewAdapter.getItem(position, convertView, parent);
				view.setBackgroundColor(position == currentItem ? Color.LTGRAY : Color.TRANSPARENT);
				return view;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range and unchanged indexes are ignored; a change is told to the changing listeners. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}
}
