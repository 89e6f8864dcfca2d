package com.caldetro.xingfujiayuan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates as the server and the pickers write them. */
public class StringUtil {

	/** The picked date and time: "yyyy-MM-dd HH:mm". */
	public static String getStringDate(Long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** The day of a "yyyy-MM-dd..." text, or null when it has none. */
	public static Date toDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The time of a "yyyy-MM-dd HH:mm..." text, or null when it has none. */
	public static Date toDates(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.trim().replaceAll("\\s+", " "));
		} catch (ParseException e) {
			return null;
		}
	}
}
