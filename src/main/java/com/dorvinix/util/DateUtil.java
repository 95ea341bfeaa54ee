package com.dorvinix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local dates as "yyyy-MM-dd" and times as "HH:mm:ss".
 */
public class DateUtil {
	private static final String DAY = "yyyy-MM-dd";

	public static String today() {
		return new SimpleDateFormat(DAY, Locale.US).format(new Date());
	}

	/** The day before day (as today() writes it); input that does not parse comes back unchanged. */
	public static String getSpecifiedDayBefore(String day) {
		SimpleDateFormat sdf = new SimpleDateFormat(DAY, Locale.US);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(day));
		} catch (ParseException e) {
			return day;
		}
		c.add(Calendar.DAY_OF_MONTH, -1);
		return sdf.format(c.getTime());
	}

	public static String getCurTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}
}
