/*
 * Builds a vertical panel with a title label, a DatePicker, a 24-hour TimePicker and a row of two
 * equal-width labels, all set from the given Date. A change in either picker goes through
 * changed(), which reads both pickers and passes the full current date and time to the one
 * registered listener. The two public labels get no click handling here, so the owner has to
 * attach it.
 */
package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldetro.xingfujiayuan.R;

import java.util.Calendar;
import java.util.Date;

/** DateTimePickerDialog's content: a title, date and time pickers, OK and cancel. */
public class DateTimePicker extends LinearLayout {

	/**
	 * month is zero-based, as Calendar.MONTH and DatePicker.getMonth() both give it, so January
	 * arrives as 0.
	 */
	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour,
				int minute);
	}

	/**
	 * Public so the owner can set their click listeners; tv_quxiao sits on the left and tv_queding
	 * on the right.
	 */
	public final TextView tv_queding;
	public final TextView tv_quxiao;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private OnDateTimeChangedListener listener;

	public DateTimePicker(Context context, Date date, String title) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		Calendar c = Calendar.getInstance();
		// date must not be null, because Calendar.setTime reads its time.
		c.setTime(date);
		TextView tv_title = button(context, title);
		addView(tv_title);
		datePicker = new DatePicker(context);
		datePicker.setCalendarViewShown(false);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						changed();
					}
				});
		addView(datePicker);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		// These are set before the time listener is registered, so setting the start time does not
		// call changed().
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				changed();
			}
		});
		addView(timePicker);
		LinearLayout buttons = new LinearLayout(context);
		tv_quxiao = button(context, "取消");
		tv_queding = button(context, "确定");
		// Zero width with weight 1 splits the row's width evenly between the two labels.
		buttons.addView(tv_quxiao, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(tv_queding, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons);
	}

	private static TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		tv.setTextSize(16);
		return tv;
	}

	/**
	 * Both pickers are read at call time, so a date change still reports the current hour and
	 * minute, and a time change still reports the current date. With no listener set, the change
	 * is dropped.
	 */
	private void changed() {
		if (listener != null) {
			listener.onDateTimeChanged(this, datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
		}
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		this.listener = listener;
	}
}
