/*
 * Stand-in for android-datepicker (net.simonvt.datepicker), which no registry serves: only the
 * members the app calls, a dialog around Android's date picker.
 */
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker picker;
	private final OnDateSetListener callBack;

	public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context);
		this.callBack = callBack;
		picker = new DatePicker(context);
		picker.init(year, monthOfYear, dayOfMonth, null);
		setView(picker);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		picker.clearFocus();
		// A null callBack throws here, whereas Android's DatePickerDialog skips the call when its
		// callback is null.
		callBack.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
	}
}
