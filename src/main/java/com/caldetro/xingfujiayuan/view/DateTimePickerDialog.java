/*
 * Hosts a DateTimePicker view in a dialog styled MyDialog and keeps a Calendar in step with every
 * change the picker reports. The confirm button hands that Calendar's millisecond time to the
 * registered listener, and any other clicked view dismisses the dialog.
 */
package com.caldetro.xingfujiayuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.caldetro.xingfujiayuan.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

	private DateTimePicker mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	/**
	 * Starts at the current time but is reset to the constructor's date at the end of the
	 * constructor, so confirming before any change returns that date.
	 */
	private Calendar mDate = Calendar.getInstance();

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(Dialog dialog, long date);
	}

	public DateTimePickerDialog(Context context, long date,String dialogTitle) {
		super(context, R.style.MyDialog);
		Date day = new Date(date);
		mDateTimePicker = new DateTimePicker(context, day,dialogTitle);
		setContentView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DateTimePicker view,
												  int year, int month, int day, int hour, int minite) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DATE, day);
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minite);
						// Seconds are cleared on each change, while the millisecond field keeps
						// whatever the initial date carried.
						mDate.set(Calendar.SECOND, 0);
						updateTitle(mDate.getTimeInMillis());
					}
				});
		mDateTimePicker.tv_queding.setOnClickListener(this);
		mDateTimePicker.tv_quxiao.setOnClickListener(this);
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
	}

	private void updateTitle(long date) {
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override
	public void onClick(View v) {
		// Confirm does not dismiss the dialog, and it does nothing when no listener is set; the
		// listener receives the dialog so it can close it.
		if(v.equals(mDateTimePicker.tv_queding)){
			if (mOnDateTimeSetListener != null) {
				mOnDateTimeSetListener.OnDateTimeSet(this,
						mDate.getTimeInMillis());
			}
		}else{
			dismiss();
		}
	}
}
