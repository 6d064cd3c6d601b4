/*
 * Converts between epoch milliseconds, Calendar, Date and display strings, using the default time
 * zone and locale because every Calendar and SimpleDateFormat here is created with defaults.
 * Compact digit strings (yyyyMMddHHmm, yyyyMMdd) are built by zero-padding single Calendar fields,
 * while slash and Chinese-labelled formats go through SimpleDateFormat. getDateFormatType
 * classifies a start/end pair, and getStartTime and getEndTime use that class to shorten the end
 * label when it shares the day or month with the start. Hour and minute text is assembled from
 * fields read by currentDateTime, in 24- or 12-hour form as chosen by getTime.
 */
package com.travel.woqu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 时间显示
 * </p>
 * <p>
 * 1< 完成24小时时间和12小时时间的控制
 * 2< 是否跨天的校验
 * </p>
 */
public class DateUtil {
	public static final String TIME_FROMAT = "yyyy-MM-dd HH-mm";
	public static final long ONE_M = 60000L;
	public static final long ONE_H = 3600000L;
	public static final long ONE_D = 86400000L;
	/**
	 * Thirty days, 30 × ONE_D; getIntervalTime uses it as the cutoff for showing a day count.
	 */
	public static final long ONE_MONTH = 2592000000L;

	public static final String DATE_FORMAT_2 = "yyyy/MM/dd";
	public static final String DATE_FORMAT_3 = "yyyy/MM/dd HH:mm";
	public static final String SINGLE_DAY_START_FORMAT = "MM月dd日 HH:mm";
	public static final String SINGLE_DAY_END_FORMAT = "HH:mm";

	public static final String MULTI_DAY_START_FORMAT = "MM月dd日 HH:mm";
	public static final String MULTI_DAY_END_FORMAT = "dd日 HH:mm";

	public static final String CROSS_MONTH_START_FORMAT = "MM月dd日 HH:mm";
	public static final String CROSS_MONTH_END_FORMAT = "MM月dd日 HH:mm";

	/**
	 * Selectors for getTime: only 0 picks the 24-hour form, and any other value, not just
	 * HOURS_12_MAKE, gives the 12-hour form.
	 */
	public static final int HOURS_24_MAKE = 0;

	public static final int HOURS_12_MAKE = 1;

	private static final long FACTOR_Days2Millis = 86400000L;

	/**
	 * 获取日期字符串
	 * 
	 * @param date 毫秒数
	 * @return yyyyMMddHHmm 类型的字符串
	 */
	public static String getDateFromTimestamp(long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		return getStringByCalendar(c);
	}

	public static String getAfterDayReturnCalendarStr(int fewDay) {
		Calendar ca = Calendar.getInstance();// 得到当前日历对象
		// add carries over into the month and year, so 31 Dec plus one day gives 1 Jan of the next
		// year.
		ca.add(Calendar.DATE, fewDay);// 日历对象向后fewDay天
		String year = String.valueOf(ca.get(Calendar.YEAR));
		String month = String.valueOf(ca.get(Calendar.MONTH) + 1);
		String day = String.valueOf(ca.get(Calendar.DATE));
		// Padding is decided by parsing the field text back to int; the month is already 1-based
		// after the +1, so March yields "03".
		if (Integer.parseInt(day) < 10) {
			day = "0" + day;
		}
		if (Integer.parseInt(month) < 10) {
			month = "0" + month;
		}
		day = year + month + day;
		return day;
	}

	public static boolean isFirstDayOfMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH) == 1;
	}

	public static boolean isLastDayOfMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取指定天的毫秒数
	 * 
	 * @param days
	 * @return 指定天数的毫秒数
	 */
	public static long getMilliSecondByDay(int days) {
		// days is widened to long before the multiply, so 2 gives 172,800,000 with no int
		// overflow.
		return days * FACTOR_Days2Millis;
	}

	public static long getMilliSecondByHourAndMins(int hour, int min) {
		return hour * 60 * 60 * 1000 + min * 60 * 1000;
	}

	/**
	 * 根据calender得到String
	 * 
	 * @param calendar
	 * @return yyyyMMddHHmm 类型的字符串
	 */
	public static String getStringByCalendar(Calendar calendar) {
		String month;
		String day;
		String hour;
		String minite;
		// Calendar.MONTH is 0-based, hence the +1; every field below is padded to two digits, so
		// month 3, day 7, 9:05 gives the year followed by 03070905.
		int m = calendar.get(Calendar.MONTH) + 1;
		if (m >= 10) {
			month = m + "";
		} else {
			month = "0" + m;
		}
		int d = calendar.get(Calendar.DATE);
		day = "";
		if (d >= 10) {
			day += d;
		} else {
			day = "0" + d;
		}
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		if (h < 10) {
			hour = "0" + h;
		} else {
			hour = h + "";
		}
		int mi = calendar.get(Calendar.MINUTE);
		if (mi < 10) {
			minite = "0" + mi;
		} else {
			minite = mi + "";
		}
		// The int year comes first but month is a String, so + concatenates the parts rather than
		// adding them.
		String s = calendar.get(Calendar.YEAR) + month + day + hour + minite;
		return s;
	}

	public static String getDayStringByCalendar(Calendar calendar) {
		String month;
		String day;
		int m = calendar.get(Calendar.MONTH) + 1;
		if (m >= 10) {
			month = m + "";
		} else {
			month = "0" + m;
		}
		int d = calendar.get(Calendar.DATE);
		day = "";
		if (d >= 10) {
			day += d;
		} else {
			day = "0" + d;
		}
		String s = calendar.get(Calendar.YEAR) + month + day;
		return s;
	}

	/**
	 * A new SimpleDateFormat is built on each call; an invalid pattern makes its constructor throw
	 * IllegalArgumentException.
	 */
	public static String getTimeByFormat(long ms, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(ms));
	}

	public static String getDayByMS(long ms) {
		Calendar calendary = Calendar.getInstance();
		calendary.setTimeInMillis(ms);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_2);
		return sdf.format(calendary.getTime());
	}

	public static enum DATE_FORMAT_TYPE {

		/**
		 * 同一天的时间
		 * （2012年７月２１日12:15～2012年7月21日21:59）
		 */
		SINGLE_DAY,

		/**
		 * 不同天的时间
		 * （2012年７月２１日12:15～2012年7月31日21:59）
		 */
		MULTI_DAY,

		/**
		 * 不同月的时间
		 * （2012年７月３１日12:15～2012年8月31日21:59）
		 */
		CROSS_MONTH,
	}

	/**
	 * Same calendar day is checked first; otherwise same year and month gives MULTI_DAY, and
	 * anything else, including the same month in different years, gives CROSS_MONTH.
	 */
	public static DATE_FORMAT_TYPE getDateFormatType(long start, long end) {
		return isSameDay(start, end) ? DATE_FORMAT_TYPE.SINGLE_DAY : isSameMonth(start, end) ? DATE_FORMAT_TYPE.MULTI_DAY : DATE_FORMAT_TYPE.CROSS_MONTH;
	}

	public static String getStartTime(long start, long end) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		String str;
		DATE_FORMAT_TYPE formatType = getDateFormatType(start, end);
		SimpleDateFormat sdf;
		if (formatType == DATE_FORMAT_TYPE.SINGLE_DAY) {
			sdf = new SimpleDateFormat(SINGLE_DAY_START_FORMAT);
		} else if (formatType == DATE_FORMAT_TYPE.MULTI_DAY) {
			sdf = new SimpleDateFormat(MULTI_DAY_START_FORMAT);
		} else {
			sdf = new SimpleDateFormat(CROSS_MONTH_START_FORMAT);
		}
		str = sdf.format(calendar.getTime());
		return str;
	}

	/**
	 * Formats end only: for SINGLE_DAY just HH:mm is shown because the date is already in the
	 * start label, and for MULTI_DAY only day and time because the month is shared.
	 */
	public static String getEndTime(long start, long end) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(end);
		String str;
		DATE_FORMAT_TYPE formatType = getDateFormatType(start, end);
		SimpleDateFormat sdf;
		if (formatType == DATE_FORMAT_TYPE.SINGLE_DAY) {
			sdf = new SimpleDateFormat(SINGLE_DAY_END_FORMAT);
		} else if (formatType == DATE_FORMAT_TYPE.MULTI_DAY) {
			sdf = new SimpleDateFormat(MULTI_DAY_END_FORMAT);
		} else {
			sdf = new SimpleDateFormat(CROSS_MONTH_END_FORMAT);
		}
		str = sdf.format(calendar.getTime());
		return str;
	}

	private static boolean isSameDay(long start, long end) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTimeInMillis(start);
		cal2.setTimeInMillis(end);
		// Year and day-of-year must both match, so the same date in different years is not the
		// same day.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean isSameMonth(long start, long end) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTimeInMillis(start);
		cal2.setTimeInMillis(end);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
	}

	public static String getDayStringByCalendar(Long timeMillis) {
		String month;
		String day;
		String s;
		// A zero timestamp yields the fixed placeholder string instead of formatting the epoch;
		// other values give yyyyMMdd built as in getDayStringByCalendar(Calendar).
		if (timeMillis == 0) {
			s = "19800000";
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);
			int m = calendar.get(Calendar.MONTH) + 1;
			if (m >= 10) {
				month = m + "";
			} else {
				month = "0" + m;
			}
			int d = calendar.get(Calendar.DATE);
			day = "";
			if (d >= 10) {
				day += d;
			} else {
				day = "0" + d;
			}
			s = calendar.get(Calendar.YEAR) + month + day;
		}
		return s;
	}

	public static String getCurrentTime() {
		return getStringByCalendar(Calendar.getInstance());
	}

	/**
	 * @return 获取当前时间的毫秒数
	 */
	public static long getCurrentTimeInMillis() {

		return Calendar.getInstance().getTimeInMillis();
	}

	public static int getGapDays2Current(long timeInMillis1, long timeInMillis2) {
		// Integer division truncates toward zero, so a 47-hour gap gives 1 and a gap of minus 47
		// hours gives -1.
		int gapDays = (int) ((timeInMillis2 - timeInMillis1) / FACTOR_Days2Millis);
		return gapDays;
	}

	public static int getGapDays2Current(long timeInMillis) {
		long currten = getCurrentTimeInMillis();
		// Positive when timeInMillis is in the past; counts whole 24-hour blocks, not calendar
		// days, so 23:00 yesterday seen at 08:00 today gives 0.
		int gapDays = (int) ((currten - timeInMillis) / FACTOR_Days2Millis);
		return gapDays;
	}

	public static boolean isToday(long milliseconds) {
		return isSameDay(System.currentTimeMillis(), milliseconds);
	}

	public static boolean isAfterToday(Date targetDate) {
		String target = DateUtil.parseFormat(targetDate);
		// Both sides are zero-padded yyyy/MM/dd, so string order matches date order; a null date
		// formats as the empty string, which sorts first, so the result is false.
		return getCurrentDate().compareTo(target) < 0;
	}

	public static String parseFormat2YMDHM(Date date) {
		String s;
		if (date == null) {
			s = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_3);
			s = sdf.format(date);
		}
		return s;
	}

	/**
	 * 获取日期
	 * 
	 * @param date
	 *            Date的对象
	 * @return yyyy/MM/dd 类型的日期
	 */
	public static String parseFormat(Date date) {
		String s;
		if (date == null) {
			s = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_2);
			s = sdf.format(date);
		}
		return s;
	}

	public static boolean isYesterday(long milliseconds) {
		Calendar yesterday = Calendar.getInstance();
		// add rolls back across month and year boundaries before the day comparison.
		yesterday.add(Calendar.DATE, -1);
		return isSameDay(yesterday.getTimeInMillis(), milliseconds);
	}

	public static int getCurrentDay() {
		return currentDateTime(System.currentTimeMillis(), Calendar.DATE);
	}

	public static int getCurrentMonth() {
		// Returns Calendar.MONTH unchanged, so the value is 0-based with January as 0; getMonth
		// behaves the same.
		return currentDateTime(System.currentTimeMillis(), Calendar.MONTH);
	}

	public static int getDay(long time) {
		return currentDateTime(time, Calendar.DATE);
	}

	public static int getMonth(long time) {
		return currentDateTime(time, Calendar.MONTH);
	}

	private int getYear(long time) {
		return currentDateTime(time, Calendar.YEAR);
	}

	private static int getHourOf24(long time) {
		return currentDateTime(time, Calendar.HOUR_OF_DAY);
	}

	private static int getHourOf12(long time) {
		// Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12.
		int hour = currentDateTime(time, Calendar.HOUR);
		if (hour == 0) {
			hour = 12;
		}

		return hour;
	}

	private static int getMinute(long time) {
		return currentDateTime(time, Calendar.MINUTE);
	}

	private static int currentDateTime(long time, int type) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(type);
	}

	/**
	 * In 12-hour form the hour is left unpadded (9:05), while in 24-hour form it is padded
	 * (09:05); minutes always get two digits.
	 */
	private static String getTimeStr(int hour, int minute, boolean is12) {
		StringBuilder temp = new StringBuilder();
		if (is12) {
			temp.append(hour);
		} else {
			temp.append(toTwoDigits(hour));
		}
		temp.append(":");
		temp.append(toTwoDigits(minute));
		return temp.toString();

	}

	private static String toTwoDigits(int digit) {
		// Pads single non-negative digits only, so 7 becomes "07" and 12 stays "12".
		return digit >= 10 ? "" + digit : "0" + digit;
	}

	public static String getTime(long time, int timeFormat) {
		return timeFormat == HOURS_24_MAKE ? getTimeOf24(time) : getTimeOf12(time);
	}

	private static String getTimeOf12(long time) {
		// The AM/PM marker text comes from the default locale through the "aa" pattern and is
		// placed before the time, as marker, space, then 3:07.
		return getAmPm(time) + " " + getTimeStr(getHourOf12(time), getMinute(time), true);
	}

	private static String getAmPm(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("aa");
		return sf.format(new Date(time));
	}

	private static String getTimeOf24(long time) {
		return getTimeStr(getHourOf24(time), getMinute(time), false);
	}

	public static String getCurrentDate() {
		return getCurrentDate("yyyy/MM/dd");
	}

	public static String getCurrentDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(Calendar.getInstance().getTime());
	}

	public static String getAfterDate(int afterDay) {
		return getAfterDate(afterDay, "yyyy/MM/dd");
	}

	public static String getAfterDate(int afterDay, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, afterDay);
		return sdf.format(calendar.getTime());
	}

	public static Date stringToDate(String dateString, String formatStr) {
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		Date date;
		// Empty input and unparseable text both give null; a parse error is only printed, so
		// callers must check the result for null.
		if (StringUtil.isEmpty(dateString)) {
			date = null;
		} else {
			try {
				date = format.parse(dateString);
			}
			catch (ParseException e) {
				e.printStackTrace();
				date = null;
			}
		}
		return date;
	}

	/**
	 * 转换生日的日期
	 * 
	 * @return "1911/02/02" 日期的字符串
	 */
	public static String parseDate2Birthday(Date birthday) {
		String s;
		// Unlike parseFormat, a null date gives null here rather than an empty string.
		if (birthday != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			s = format.format(birthday);
		} else {

			s = null;
		}
		return s;
	}

	public static String getIntervalTime(long time) {
		// A future time makes the interval negative and so yields "刚刚"; 90 minutes ago is
		// 5,400,000 ms, at least ONE_H, and 5,400,000 / ONE_H truncates to 1, giving "1小时前".
		long interval = System.currentTimeMillis() - time;

		return interval < DateUtil.ONE_M ? "刚刚" : interval < DateUtil.ONE_H ? interval / DateUtil.ONE_M + "分钟前"
				: interval < DateUtil.ONE_D ? interval / DateUtil.ONE_H + "小时前"
						: interval < DateUtil.ONE_MONTH ? interval / DateUtil.ONE_D + "天前"
								: "很久很久以前";
	}
}
