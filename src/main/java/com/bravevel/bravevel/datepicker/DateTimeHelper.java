/*
 * Static helpers that parse and format dates with four fixed patterns, build midnight-based
 * calendar values, and turn a date into relative labels. Parsing and formatting share the static
 * formatter fields, and judgeValidDate changes FORMATTER's leniency for one call before restoring
 * it. relativeDate measures distance from today's midnight in whole 24-hour blocks.
 * getRelativeDate measures elapsed time from now and builds its text from string resources.
 */
package com.bravevel.bravevel.datepicker;

import android.content.Context;

import com.bravevel.bravevel.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理类
 * 
 */
public class DateTimeHelper{

	/**
	 * Day-offset codes returned by relativeDate; OLDER_DAY covers more than two days back and
	 * AFTER_DAY three or more days ahead.
	 */
	public static final int DAY_BEFROR_YESTERDAY = -2;// 前天
	public static final int YESTERDAY = -1;// 昨天
	public static final int TODAY = 0;// 今天
	public static final int TOMORROW = 1;// 明天
	public static final int DAY_AFTER_TOMORROW = 2;// 后天
	public static final int AFTER_DAY = 3;// 其它天
	public static final int OLDER_DAY = -3;
	
	
	public static final SimpleDateFormat FORMATTER3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public static final SimpleDateFormat FORMATTER2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	public static final DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	public static final SimpleDateFormat FORMATTER4 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

	/**
	 * 将字符串解析为日期，依次尝试yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd格式
	 * 
	 * @param s
	 *            需要解析的字符串
	 * @return Date 解析后的日期，失败或为空时返回null
	 */
	public static Date parseDate(String s) throws ParseException {
		if (s == null || "".equals(s)) {
			return null;
		}
		Date date = null;
		try {
			// The longest pattern is tried first because SimpleDateFormat.parse stops once its
			// pattern is matched and ignores trailing text. A shorter pattern tried first would
			// accept a full timestamp and drop its seconds. When all three fail, the first
			// failure's stack trace is printed and null is returned.
			date = FORMATTER3.parse(s);
		} catch (Exception e1) {
			try {
				date = FORMATTER.parse(s);
			} catch (Exception e2) {
				try {
					date = FORMATTER2.parse(s);
				} catch (Exception e3) {
					e1.printStackTrace();
				}
				
			}
		}

		return date;
	}
	
	/**
	 * 将日期类型转换为yyyy-MM-dd HH:mm:ss时间类型字符串
	 * @param date
	 * @return
	 */
	public static String parseDate(Date date) {
		if (date == null) {
			return null;
		}
		return FORMATTER3.format(date);
	}
	
	/**
	 * 将日期类型转换为yyyy-MM-dd时间类型字符串
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static String parseYMD(Date date) throws ParseException {
		if (date == null) {
			return null;
		}
		return FORMATTER2.format(date);
		
	}

	/**
	 * 获取当前时间的yyyy-MM-dd HH:mm:ss格式字符串
	 * 
	 * @return String 当前时间
	 */
	public static String getToday() {
		Date today = new Date();
		return FORMATTER3.format(today);
	}

	/**
	 * 获取当天零点的日期
	 * 
	 * @return Date 零点日期
	 */
	public static Date getTodayZero() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// 提高精度
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Calendar getCalendarTodayZero() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Date getAnyDayZero(int sum) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Midnight is set before shifting, so sum -1 gives the start of yesterday and 2 the start
		// of the day after tomorrow.
		calendar.add(Calendar.DATE, sum);
		return calendar.getTime();
	}

	/**
	 * 当前时间加上指定的天数和小时数
	 * @return Date
	 */
	public static Date getTimeBefore(int sumDay, int sumHour) {
		Calendar calendar = Calendar.getInstance();
		// Both amounts are added, so negative values move back: (-1, -3) gives 27 hours before
		// now.
		calendar.add(Calendar.DATE, sumDay);
		calendar.add(Calendar.HOUR_OF_DAY, sumHour);
		return calendar.getTime();
	}

	public static Calendar getCalendarAnyDayZero(int sum) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DATE, sum);
		return calendar;
	}

	/**
	 * 判断日期与今天相差的天数类型
	 */
	public static int relativeDate(Date date) {
		int type = -1;
		if (date != null) {
			Calendar toDay = Calendar.getInstance();
			toDay.setTime(date);
			Calendar zero = getCalendarTodayZero();
			// The offset is measured from today's midnight, not from now, and each band is one day
			// of 86400000 ms. A date 25 hours after midnight gives 90000000 and falls in the
			// TOMORROW band; a null date returns -1.
			long between = toDay.getTimeInMillis() - zero.getTimeInMillis();
			if (between >= 0 && between < 86400000) {
				type = TODAY;
			} else if (between >= 86400000 && between < 172800000) {
				type = TOMORROW;
			} else if (between >= 172800000 && between < 259200000) {
				type = DAY_AFTER_TOMORROW;
			} else if (between < 0 && between >= -86400000) {
				type = YESTERDAY;
			} else if (between < -86400000 && between >= -172800000) {
				type = DAY_BEFROR_YESTERDAY;
			} else if (between < -172800000) {
				type = OLDER_DAY;
			} else if (between >= 259200000) {
				type = AFTER_DAY;
			}
		}
		return type;
	}

	public static String getRelativeDate(Date date, Context context) {
		if (date == null) {
			return null;
		}
		Date now = new Date();

		String created_at_prefix = context
				.getString(R.string.tweet_created_at_beautify_prefix);
		String created_at_beautify_sec = context
				.getString(R.string.tweet_created_at_beautify_sec);
		String created_at_beautify_min = context
				.getString(R.string.tweet_created_at_beautify_min);
		String created_at_beautify_hour = context
				.getString(R.string.tweet_created_at_beautify_hour);
		String created_at_beautify_day = context
				.getString(R.string.tweet_created_at_beautify_day);
		String created_at_beautify_suffix = context
				.getString(R.string.tweet_created_at_beautify_suffix);

		String created_at_beautify_year = context
				.getString(R.string.tweet_created_at_beautify_year);

		String s;

		long since = now.getTime() - date.getTime();

		long sincesecond = since / 1000;

		// A future date gives a negative span, so it is clamped to 0 and shown as seconds.
		if (sincesecond < 0) {
			sincesecond = 0;
		}
		// Each unit is floored from the one before it: 5400000 ms is 5400 s, then 90 minutes, then
		// 1 hour, giving prefix, 1, the hour text and the suffix. The seconds case leaves out the
		// prefix, and years count as 365-day blocks.
		if (sincesecond < 60) {
			s = sincesecond + created_at_beautify_sec
					+ created_at_beautify_suffix;
		} else {
			long sinceminitus = sincesecond / 60; // minitus
			if (sinceminitus < 60) {
				s = created_at_prefix + sinceminitus
						+ created_at_beautify_min
						+ created_at_beautify_suffix;
			} else {
				long sincehour = sinceminitus / 60; // hour
				if (sincehour < 24) {
					s = created_at_prefix + sincehour
							+ created_at_beautify_hour
							+ created_at_beautify_suffix;
				} else {
					long sinceday = sincehour / 24; // day
					if (sinceday < 365) {
						s = created_at_prefix + sinceday
								+ created_at_beautify_day
								+ created_at_beautify_suffix;
					} else {
						long sinceyear = sinceday / 365;
						s = created_at_prefix + sinceyear
								+ created_at_beautify_year
								+ created_at_beautify_suffix;
					}
				}
			}
		}
		return s;
	}

	public static long getNowTimeMillis() {
		return Calendar.getInstance().getTime().getTime();
	}

	/**
	 * 将时间转换成简短的时间。 例如：传进来的时间是“2013-07-11 10:23:23”，
	 * 如果是今天，那么返回“今天10:23”；如果是昨天，那么返回“昨天10:23”；
	 * 否则返回yyyy-MM-dd格式的字符串
	 */
	public static String convertDate(String date) {

		String value = "";
		try {
			if (date == null || date.isEmpty())
				return value;
			// The input must start with a yyyy-MM-dd date. Its first 10 characters are compared
			// with today's and yesterday's dates in the same format, and a match becomes a label
			// plus characters 11 to 15, the HH:mm part. Any other date returns just those 10
			// characters.
			value = date.substring(0, 10);
			Calendar now = Calendar.getInstance();

			String d2 = parseYMD(now.getTime());
			// Rolling the same calendar back one day after formatting today yields yesterday's
			// string, so d2 must be read first.
			now.add(Calendar.DATE, -1);
			String d1 = parseYMD(now.getTime());

			if (value.equals(d2)) {
				value = "今天" + date.substring(11, 16);
			} else if (value.equals(d1)) {
				value = "昨天" + date.substring(11, 16);
			} 
		} catch (ParseException e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}

	/** 
	 * 判断字符串是否为日期字符串 
	 *  
	 * @param date 
	 *            日期字符串 
	 * @return true or false 
	 */  
	
	public static boolean judgeValidDate(String date) {  
	    boolean convertSuccess = true;  
	    // 日期格式为yyyy-MM-dd HH:mm
	    try {  
	        // 设置lenient为false.  
	        // 否则SimpleDateFormat会比较宽松地验证日期，比如2007-02-29会被接受，并转换成2007-03-01  
	        FORMATTER.setLenient(false);  
	        // Trailing text after the minutes is not checked, so a string that also carries
	        // seconds passes.
	        FORMATTER.parse(date);  
	        System.out.println("该日期合法");
	    } catch (Exception e) {  
	        // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对  
	        convertSuccess = false;  
	        e.printStackTrace();
	    } finally {  
	        // Runs even on failure, so other users of the shared FORMATTER get lenient parsing
	        // back.
	        FORMATTER.setLenient(true);  
	    }  
	    return convertSuccess;  
	}  
	
	/** 
     *  
     * @param time 毫秒时间
     * @return yyyy-MM-dd HH:mm格式的字符串
     */  
    public static String parseDate(long time){  
    	 // Formats epoch milliseconds to minute precision, so seconds are dropped.
    	 Date date = new Date(time);  
         return FORMATTER.format(date);  
    }  
}
