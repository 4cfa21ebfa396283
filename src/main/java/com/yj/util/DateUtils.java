/*
 * Formats and parses date strings with SimpleDateFormat, mostly in the "yyyy-MM-dd HH:mm:ss"
 * pattern, shifts dates by whole days and builds relative-time labels from string resources. The
 * two parseDate overloads differ on bad text: the pattern-taking one returns the current time,
 * while the other returns null. addDays and the relative-time methods use the pattern-taking
 * overload.
 */
package com.yj.util;

import android.content.Context;

import com.lantevan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	/**
	 * Holds the formatter built by the latest formatCurrentDate call; no other method reads it.
	 */
	private static SimpleDateFormat dateFormat;

	public static String formatCurrentDate(String format) {
		dateFormat = new SimpleDateFormat(format);

		return dateFormat.format(new Date());
	}

	public static String getCurrentDateTime() {

		return formatCurrentDate("yyyy-MM-dd HH:mm:ss");
	}

	public static Date parseDate(String dateString, String formatString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
		// Fallback result: when the text fails to parse, the caller gets the current time instead
		// of null.
		Date date = new Date();
		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss"; null when the text does not parse.
	 */
	public static Date parseDate(String dateString) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Parses theBeginTime and writes the result back in the same pattern. Calendar rolls months
	 * and years, so adding 1 to a month's last day gives the next month's first day. A negative
	 * dayCount moves back in time.
	 */
	public static String addDays(String theBeginTime, String format, int dayCount) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date theBeginTimeDate = DateUtils.parseDate(theBeginTime, format);
		Calendar theCa = new GregorianCalendar();
		theCa.setTime(theBeginTimeDate);
		theCa.add(Calendar.DATE, dayCount);
		return sdf.format(theCa.getTime());
	}

	public static String getRelativeTime(Context context, String dateStr) {
		Date currentDate = new Date();
		Date d = DateUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");

		// Differences under one minute become the "just" label. This includes future timestamps,
		// whose difference is negative, and unparseable text, because parseDate then returns the
		// current time.
		if (currentDate.getTime() - d.getTime() < 60000) {
			dateStr = context.getString(R.string.just);
		} else if (currentDate.getTime() - d.getTime() < 3600000) {
			// Minutes are truncated: a difference of 150000 ms gives 2. Text an hour old or older
			// is returned unchanged.
			dateStr = String.format(context.getString(R.string.minitus_left, (currentDate.getTime() - d.getTime()) / 60000));
		}

		return dateStr;
	}
	
	/**
	 * Same thresholds and resources as getRelativeTime.
	 */
	public static String getRelativeTimeLabel(Context context, String dateStr) {
		Date currentDate = new Date();
		Date d = DateUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");

		if (currentDate.getTime() - d.getTime() < 60000) {
			dateStr = context.getString(R.string.just);
		} else if (currentDate.getTime() - d.getTime() < 3600000) {
			dateStr = String.format(context.getString(R.string.minitus_left, (currentDate.getTime() - d.getTime()) / 60000));
		}

		return dateStr;
	}
}
