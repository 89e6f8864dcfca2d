/*
 * Drops a list of map values down under a TextView and records the tapped entry, with the value as
 * the text and the matching key as the tag. A row position is matched to a value through a list
 * copied from map.values() at construction, and to a key through map.keySet() at tap time. Both
 * follow the map's iteration order, so the map must not change after construction or a value can
 * be paired with another key.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.repair.SpinnerAdapter;
import com.caldetro.xingfujiayuan.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpinnerPopupWindow {

	private PopupWindow popupWindow;
	private TextView tv_display;
	private Context mContext;
	private int width;
	private SpinnerAdapter adapter;
	private Map<String, String> map;
	private Adapter adaptera;
	private List<String> list;
	private MyOnItemClickListener itme;

	public interface MyOnItemClickListener {
		void onItemClic(View view, int position);
	}

	public SpinnerPopupWindow(Context mContext, TextView tv_display,
			Map<String, String> map, int width, MyOnItemClickListener itme) {

		this.mContext = mContext;
		this.tv_display = tv_display;
		this.map = map;
		this.width = width;
		this.itme = itme;
		// Snapshot of the values in the map's iteration order; setInit and the tap handler index
		// it by row position.
		list = new ArrayList<String>(map.values());
		init();
	}

	public SpinnerPopupWindow(Context mContext, TextView tv_display,
			Adapter adaptera, int width, MyOnItemClickListener itme) {

		this.mContext = mContext;
		this.tv_display = tv_display;
		this.width = width;
		this.itme = itme;
		this.adaptera = adaptera;
	}

	/**
	 * Same as the first constructor but with no item listener, so taps only update the TextView.
	 */
	public SpinnerPopupWindow(Context mContext, TextView tv_display,
			Map<String, String> map, int width) {

		this.mContext = mContext;
		this.tv_display = tv_display;
		this.map = map;
		this.width = width;
		list = new ArrayList<String>(map.values());
		init();
	}

	private void init() {

		View pop_view = View.inflate(mContext, R.layout.spinner_list, null);
		ListView lv_select_list = (ListView) pop_view
				.findViewById(R.id.lv_select_list);
		adapter = new SpinnerAdapter(mContext, map);
		lv_select_list.setAdapter(adapter);
		lv_select_list.getLayoutParams().width = width;
		lv_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itme != null) {
					itme.onItemClic(view, position);
				}
				tv_display.setText(list.get(position));
				// Example: for a map iterating "1"→"Pipes", "2"→"Lights", tapping position 1 shows
				// Lights and sets the tag to "2".
				tv_display.setTag(map.keySet().toArray()[position]);
				Logger.e("HAHAHAHA", map.keySet().toArray()[position] + "type");
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(pop_view, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public void show() {
		adapter.notifyDataSetChanged();
		popupWindow.showAsDropDown(tv_display, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setInit() {
		// With an empty map the TextView is left untouched; otherwise the first value and first
		// key are shown and stored.
		if (list.size() > 0) {
			tv_display.setText(list.get(0));
			tv_display.setTag(map.keySet().toArray()[0]);
		}
	}
}
