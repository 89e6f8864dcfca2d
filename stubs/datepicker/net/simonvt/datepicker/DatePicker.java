/*
 * Stand-in for android-datepicker (net.simonvt.datepicker), which no registry serves: Android's own
 * date picker under the name the app uses.
 */
package net.simonvt.datepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
	public DatePicker(Context context) {
		super(context);
	}
}
