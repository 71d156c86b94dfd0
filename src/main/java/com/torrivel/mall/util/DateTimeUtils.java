/*
 * Computes millisecond differences between dates, splits them into day, hour, minute and second
 * parts labelled with Chinese units, and parses or formats date strings. relative, countdown2 and
 * the one-argument relativeV2 and countdown measure against the current time, while the
 * two-argument forms take an explicit start. Each call creates its own SimpleDateFormat, so no
 * formatter state is shared between calls.
 */
package com.torrivel.mall.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    public static final long DAY = 24 * 3600 * 1000;
    public static final long HOUR = 3600 * 1000;
    public static final int MIN = 60 * 1000;
    public static final int SECOND = 1000;

    /**
     * Splits end minus now into remainders. For example, 90,061,000 ms gives 1 day, 3,661,000 ms
     * left, then 1 hour, 61,000 ms left, then 1 minute and 1 second. Zero parts become "". A past
     * end gives negative parts, because integer division truncates toward zero.
     */
    public static Map<TimeUnit, String> relative(Date end) {

        long diff = diff(end);
        Map<TimeUnit, String> timeMap = new HashMap<>();

        int day = (int) (diff / DAY);
        int hour = (int) ((diff - (day * DAY)) / (HOUR));
        int min = (int) ((diff - (day * DAY) - (hour * HOUR)) / (MIN));
        int sec = (int) ((diff - (day * DAY) - (hour * HOUR) - (min * MIN)) / SECOND);


        timeMap.put(TimeUnit.DAYS, day == 0 ? "" : day + "天");
        timeMap.put(TimeUnit.HOURS, hour == 0 ? "" : hour + "小时");
        timeMap.put(TimeUnit.MINUTES, min == 0 ? "" : min + "分");
        timeMap.put(TimeUnit.SECONDS, sec == 0 ? "" : sec + "秒");

        return timeMap;
    }

    public static Map<TimeUnit, String> relativeV2(Date end) {
        return relativeV2(new Date(), end);
    }

    /**
     * Unlike relative, only positive parts get a label, hours use the unit "时", and seconds are
     * always filled, even when 0 or negative.
     */
    public static Map<TimeUnit, String> relativeV2(Date start, Date end) {

        long diff = diff(start, end);
        Map<TimeUnit, String> timeMap = new HashMap<>();

        int day = (int) (diff / DAY);
        int hour = (int) ((diff - (day * DAY)) / (HOUR));
        int min = (int) ((diff - (day * DAY) - (hour * HOUR)) / (MIN));
        int sec = (int) ((diff - (day * DAY) - (hour * HOUR) - (min * MIN)) / SECOND);


        if (day > 0) {
            timeMap.put(TimeUnit.DAYS, day + "天");
        } else {
            timeMap.put(TimeUnit.DAYS, "");
        }
        if (hour > 0) {
            timeMap.put(TimeUnit.HOURS, hour + "时");
        } else {
            timeMap.put(TimeUnit.HOURS, "");
        }
        if (min > 0) {
            timeMap.put(TimeUnit.MINUTES, min + "分");
        } else {
            timeMap.put(TimeUnit.MINUTES, "");
        }
        timeMap.put(TimeUnit.SECONDS, sec + "秒");
        return timeMap;
    }

    /**
     * Gives the whole difference in a single unit, not a remainder. For example, 90,061,000 ms in
     * HOURS is "25时". Any TimeUnit other than these four returns "".
     */
    public static String relative(Date end, TimeUnit tu) {

        long diff = diff(end);
        StringBuilder sb = new StringBuilder();

        if (tu == TimeUnit.DAYS) {
            sb.append(diff / DAY).append("天");
        } else if (tu == TimeUnit.HOURS) {
            sb.append(diff / HOUR).append("时");
        } else if (tu == TimeUnit.MINUTES) {
            sb.append(diff / MIN).append("分");
        } else if (tu == TimeUnit.SECONDS) {
            sb.append(diff / SECOND).append("秒");
        }

        return sb.toString();
    }

    /**
     * Returns the argument minus the current time, so it is positive for future dates.
     */
    public static long diff(Date start) {
        return diff(new Date(), start);
    }

    /**
     * Returns the current time minus the argument, so it is positive for past dates.
     */
    public static long diffV2(Date end) {
        return diff(end, new Date());
    }

    public static long diff(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * Uses the default locale and time zone.
     */
    public static String convert(long timeMills, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        Calendar cNow = Calendar.getInstance();
        cNow.setTimeInMillis(timeMills);
        return f.format(cNow.getTime());
    }

    public static String convert(Date datetime, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(datetime);
    }

    /**
     * Parses with one pattern and re-formats with another. It returns null after printing the
     * stack trace when parsing fails.
     */
    public static String convert(String datetime, String parser, String convertor) {
        SimpleDateFormat f = new SimpleDateFormat(parser);
        try {
            Date date = f.parse(datetime);
            SimpleDateFormat converter = new SimpleDateFormat(convertor);
            return converter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty input, as judged by StringUtils.isEmpty, returns null. A parse failure throws a
     * RuntimeException instead of returning null.
     */
    public static String isoParser(String s, String format) {

        if (StringUtils.isEmpty(s)) {
            return null;
        }

        SimpleDateFormat dateFormatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA);
        // Turning a trailing "Z" into "+0000" lets a UTC suffix match the numeric offset pattern
        // Z. The input must also include milliseconds.
        String iso = s.replace("Z", "+0000");
        try {
            return new SimpleDateFormat(format).format(dateFormatIso.parse(iso));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parser(String datetime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date d = null;
        try {
            d = dateFormat.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String format(Date datetime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(datetime);
    }

    /**
     * Uses the same ISO parsing as the two-argument isoParser but returns the Date itself.
     */
    public static Date isoParser(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        SimpleDateFormat dateFormatsIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA);
        String iso = s.replace("Z", "+0000");
        try {
            return dateFormatsIso.parse(iso);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }


    public static String relativeNow(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String normal = sdf.format(date);
        Calendar cNow = Calendar.getInstance();
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        StringBuilder sb = new StringBuilder();
        // Only the day-of-year numbers are compared, and the year is ignored. 0, 1 and 2 pick the
        // three relative-day labels, and anything else keeps the plain "MM-dd HH:mm" text.
        int diff = cDate.get(Calendar.DAY_OF_YEAR) - cNow.get(Calendar.DAY_OF_YEAR);
        switch (diff) {
            case 0:
                // substring(6) drops the "MM-dd " prefix and keeps "HH:mm". For example, tomorrow
                // at 09:05 becomes "明天09:05".
                sb.append("今天").append(normal.substring(6));
                break;
            case 1:
                sb.append("明天").append(normal.substring(6));
                break;
            case 2:
                sb.append("后天").append(normal.substring(6));
                break;
            default:
                sb.append(normal);
        }
        return sb.toString();
    }

    /**
     * Joins the relativeV2 parts, so empty parts vanish. For example, 1 h 0 min 5 s left gives
     * "1时5秒".
     */
    public static String countdown(Date endTime) {

        Map<TimeUnit, String> countdownMap = DateTimeUtils.relativeV2(endTime);
        StringBuilder sb = new StringBuilder();
        sb.append(countdownMap.get(TimeUnit.DAYS))
                .append(countdownMap.get(TimeUnit.HOURS))
                .append(countdownMap.get(TimeUnit.MINUTES))
                .append(countdownMap.get(TimeUnit.SECONDS));
        return sb.toString();
    }

    public static String countdown(Date startTime, Date endTime) {

        Map<TimeUnit, String> countdownMap = DateTimeUtils.relativeV2(startTime, endTime);
        StringBuilder sb = new StringBuilder();
        sb.append(countdownMap.get(TimeUnit.DAYS))
                .append(countdownMap.get(TimeUnit.HOURS))
                .append(countdownMap.get(TimeUnit.MINUTES))
                .append(countdownMap.get(TimeUnit.SECONDS));
        return sb.toString();
    }

    /**
     * Formats the remainder after whole days as zero-padded HH:mm:ss, dropping the days. For
     * example, 90,061,000 ms gives "01:01:01".
     */
    public static String countdown2(Date dateTime) {

        long diff = diff(dateTime);

        int day = (int) (diff / DAY);
        int hour = (int) ((diff - (day * DAY)) / (HOUR));
        int min = (int) ((diff - (day * DAY) - (hour * HOUR)) / (MIN));
        int sec = (int) ((diff - (day * DAY) - (hour * HOUR) - (min * MIN)) / SECOND);

        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour).append(":");
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);

        return sb.toString();
    }
}
