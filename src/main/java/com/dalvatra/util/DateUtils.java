/*
 * Static date helpers. They parse and format with a SimpleDateFormat built per call, and offer two
 * coarse relative-time renderers. formatTimeAgo counts seconds and goes up to years, while
 * formatRelativeTime counts milliseconds and stops at days. The setRefreshLabel overloads stamp
 * the current time onto each pull-to-refresh widget's header. No state is kept between calls.
 */
package com.dalvatra.util;

import android.annotation.SuppressLint;

import com.dalvatra.ui.widget.PullToRefreshExpandableListView;
import com.dalvatra.ui.widget.PullToRefreshGridView;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.ui.widget.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * The slash form drops leading zeros from month and day when formatting.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_FORMAT_SLASH = "yyyy/M/d";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The compact forms have no separators and give 14 and 12 digits.
	 */
	public static final String COMPACT_DATETIME_FORMAT = "yyyyMMddHHmmss";
	public static final String COMPACT_DATETIME_MINUTE_FORMAT = "yyyyMMddHHmm";

	/**
	 * Returns null when the input is null or unparseable. A new formatter per call avoids sharing
	 * SimpleDateFormat, which is not thread-safe, across threads. Uses the default locale and time
	 * zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String dateString, String pattern) {
		// Stays null when anything in the block throws, including a null dateString or an invalid
		// pattern, because the catch takes every Exception.
		Date date = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			date = formatter.parse(dateString);
		} catch (Exception e) {
			// Failures are printed only and never rethrown.
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Future dates give zero or negative seconds and land in the first bucket. The int cast limits
	 * the range to about 68 years.
	 */
	public static String formatTimeAgo(Date date) {
		// Integer division truncates, so 1999 ms ago counts as 1 second.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		return formatSecondsAgo((int) seconds);
	}

	/**
	 * Same as the Date overload, but takes epoch milliseconds directly.
	 */
	public static String formatTimeAgo(long date) {
		long seconds = (System.currentTimeMillis() - date) / 1000;
		return formatSecondsAgo((int) seconds);
	}

	/**
	 * A month is 30 days and a year 360 days. Examples: 90000 s gives 1 day; 34560000 s (400 days)
	 * gives 1 year.
	 */
	private static String formatSecondsAgo(int seconds) {
		String timeAgo;
		if (seconds <= 0) {
			// Zero or less gets a fixed label with no number.
			timeAgo = "\u521a\u521a";
		} else if (seconds > 0 && seconds < 60) {
			timeAgo = seconds + "\u79d2\u524d";
		} else if (seconds >= 60 && seconds < 60 * 60) {
			// For example, 3599 s gives 59 in the minutes bucket, and 3600 s moves to the hours
			// bucket as 1.
			timeAgo = Math.max(seconds / 60, 1) + "\u5206\u949f\u524d";
		} else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24) {
			timeAgo = seconds / (60 * 60) + "\u5c0f\u65f6\u524d";
		} else if (seconds >= 60 * 60 * 24 && seconds < 60 * 60 * 24 * 30) {
			// For example, 2591999 s divided by 86400 truncates to 29 days; 2592000 s starts the
			// month bucket.
			timeAgo = seconds / (60 * 60 * 24) + "\u5929\u524d";
		} else if (seconds >= 60 * 60 * 24 * 30 && seconds < 60 * 60 * 24 * 30
				* 12) {
			// The month bucket ends below 31104000 s, which is 360 days; 31103999 s gives 11.
			timeAgo = seconds / (60 * 60 * 24 * 30) + "\u6708\u524d";
		} else {
			timeAgo = seconds / (60 * 60 * 24 * 30 * 12) + "\u5e74\u524d";
		}
		return timeAgo;
	}

	public static Date parseDate(String dateString) {
		// SimpleDateFormat.parse(String) stops at the first character it cannot use, so text after
		// the date, such as a time, is ignored.
		return parseDate(dateString, DATE_FORMAT);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
		// Unlike parseDate, this throws on an invalid pattern instead of returning null.
		return dateFormatter.format(date);
	}

	public static String formatDateDefault(Date date) {
		return formatDate(date, DATE_FORMAT);
	}

	/**
	 * Thresholds are strictly greater-than, so exactly 86400000 ms still shows 24 hours. Future
	 * dates get the last label.
	 */
	public static String formatRelativeTime(Date date) {
		Long difftime = new Date().getTime() - date.getTime();

		// For example, 7200000 ms gives 2 in the hours bucket, 90000 ms gives 1 in the minutes
		// bucket, and exactly 3600000 ms stays at 60 minutes.
		return difftime > 86400000 ? (int) (difftime / 86400000) + "\u5929\u524d"
				: difftime > 3600000 ? (int) (difftime / 3600000) + "\u5c0f\u65f6\u524d"
						: difftime > 60000 ? (int) (difftime / 60000) + "\u5206\u949f\u524d"
								: "\u521a\u624d";
	}

	/**
	 * Label is a fixed prefix plus the current time in DATE_TIME_FORMAT. All overloads produce the
	 * same text.
	 */
	public static void setRefreshLabel(PullToRefreshExpandableListView view) {
		// Uses the wall-clock time of the call, so calling it right after a refresh records that
		// moment.
		String label = "\u6700\u8fd1\u66f4\u65b0:"
				+ formatDate(new Date(System.currentTimeMillis()),
						DateUtils.DATE_TIME_FORMAT);
		view.setLastUpdatedLabel(label);
	}

	public static void setRefreshLabel(PullToRefreshListView view) {
		String label = "\u6700\u8fd1\u66f4\u65b0:"
				+ formatDate(new Date(System.currentTimeMillis()),
						DateUtils.DATE_TIME_FORMAT);
		view.setLastUpdatedLabel(label);
	}

	public static void setRefreshLabel(PullToRefreshScrollView view) {
		String label = "\u6700\u8fd1\u66f4\u65b0:"
				+ formatDate(new Date(System.currentTimeMillis()),
						DateUtils.DATE_TIME_FORMAT);
		// setLastUpdatedLabel redraws the header at once, in refreshing or idle wording.
		view.setLastUpdatedLabel(label);
	}
	public static void setRefreshLabel(PullToRefreshGridView view) {
		String label = "\u6700\u8fd1\u66f4\u65b0:"
				+ formatDate(new Date(System.currentTimeMillis()),
						DateUtils.DATE_TIME_FORMAT);
		view.setLastUpdatedLabel(label);
	}
}
