/*
 * Drops a list of Type entries down under a TextView and records the tapped entry in that view,
 * with its name as the text and its id as the tag. The popup and its TypeAdapter are built once in
 * the constructor. show() refreshes the rows before opening, and setInit() preselects the first
 * entry without opening anything.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Type;

import java.util.List;

public class SelectPopupWindow {

    private PopupWindow popupWindow;
    private TextView tv_display;
    private Context mContext;
    private int width;
    private TypeAdapter adapter;
    private List<Type> list;
    private CustomOnItemClickListener listener;

    public interface CustomOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SelectPopupWindow(Context mContext, TextView tv_display, List<Type> list, int width, CustomOnItemClickListener listener) {
        this.mContext = mContext;
        this.tv_display = tv_display;
        this.width = width;
        this.list = list;
        this.listener = listener;
        init();
    }

    private void init() {

        View pop_view = View.inflate(mContext, R.layout.spinner_list, null);
        ListView lv_select_list = (ListView) pop_view.findViewById(R.id.lv_select_list);
        adapter = new TypeAdapter(mContext, list);
        lv_select_list.setAdapter(adapter);
        lv_select_list.getLayoutParams().width = width;
        lv_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The optional listener runs before the text and tag are updated, so inside
                    // the callback the TextView still holds the previous choice.
                    listener.onItemClick(view, position);
                }
                tv_display.setText(list.get(position).name);

                tv_display.setTag(list.get(position).id);
                popupWindow.dismiss();
            }
        });

        // The popup and the ListView both take the caller's width, while the height wraps the
        // rows.
        popupWindow = new PopupWindow(pop_view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    public void show() {
        // Rows are re-read on every show, not only at construction.
        adapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(tv_display, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setInit() {
        // An empty list leaves the TextView's text and tag as they were.
        if (list.size() > 0) {
            tv_display.setText(list.get(0).name);
            tv_display.setTag(list.get(0).id);
        }
    }
}
