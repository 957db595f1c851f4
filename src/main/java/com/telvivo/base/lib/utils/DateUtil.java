/*
 * Formats, parses and compares dates held as java.util.Date values, epoch numbers or strings in
 * fixed patterns such as yyyy-MM-dd HH:mm:ss, and builds relative-time and elapsed-time labels in
 * Chinese. It also validates numeric strings and colors characters in a TextView. Each call builds
 * its own SimpleDateFormat in the default locale and time zone, so no formatter state is shared
 * between calls. Most parse paths catch ParseException and return a fallback such as the current
 * time, null, zero or false, so a caller must know each method's fallback. getReleaseTime relies
 * on the midnight helpers, and getDistanceTimesForDay builds on StrToDate2, DateToStr, daysBetween
 * and the lenient isInteger parsers.
 */
package com.telvivo.base.lib.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {

    /**
     * Day-only pattern shared by getDistanceTimesForDay, dateComparator and dateDifference1.
     */
    public static final String DATE_PATTEN = "yyyy-MM-dd";

    /**
     * Picks a label by how long ago createDate was: under a minute, under an hour as whole minutes
     * (at least 1), since today's midnight as today plus HH:mm, since yesterday's midnight as
     * yesterday plus HH:mm, since January 1 as MM-dd HH:mm, and otherwise the full date. Each
     * bound is "now minus a midnight", so comparing the age against it is the same as comparing
     * createDate with that midnight. An age exactly equal to a bound matches none of the strict
     * comparisons and falls to the last branch.
     */
    public static String getReleaseTime(Date createDate) {
        String str = "";
        Date now = new Date();
        long time = now.getTime() - createDate.getTime();
        if (time < ONE_MINUTE) {
            long seconds = toSeconds(time);
            str = "刚刚";
        } else if (time < ONE_HOUR) {
            long minute = toMinutes(time);
            minute = minute == 0 ? 1 : minute;
            str = minute + "分钟前";
        } else if (time < now.getTime() - getTodayDateAtZeroAM(now).getTime()) {
            str = "今天" + DateToStr(createDate, "HH:mm");
        } else if (time > now.getTime() - getTodayDateAtZeroAM(now).getTime() &&
                time < now.getTime() - getYestodayDateAtZeroAM(now).getTime()) {
            str = "昨天" + DateToStr(createDate, "HH:mm");
        } else if (time > now.getTime() - getYestodayDateAtZeroAM(now).getTime() &&
                time < now.getTime() - getCurrentYearAtZeroAM(now).getTime()) {
            str = DateToStr(createDate, "MM-dd HH:mm");
        } else {
            str = DateToStr(createDate, "yyyy-MM-dd HH:mm");
        }
        return str;
    }
    /**
     * Declared after getReleaseTime, but static constants are set when the class loads, so the
     * order in the file does not matter.
     */
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * The conversion chain below truncates at each step, so every result is a floor of the elapsed
     * time in that unit.
     */
    private static long toSeconds(long date) {
        return date / 1000;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }


    private static long toHours(long date) {
        return toMinutes(date) / 60;
    }


    private static long toDays(long date) {
        return toHours(date) / 24;
    }


    private static long toMonths(long date) {
        return toDays(date) / 30;
    }


    private static long toYears(long date) {
        return toMonths(date) / 365;
    }

    /**
     * Returns the absolute gap between two yyyy-MM-dd HH:mm:ss strings as whole days plus leftover
     * hours, for example a 26-hour gap gives day 1 and hour 26, so hour1 is 2 and the result is
     * "1天2小时". Gaps under a day, and unparsable input, leave day at 0 and give "0天".
     * ParseException is caught inside, so the declared throws never fires from the parse calls.
     */
    public static String getDistanceTimesForHour(String stime, String etime) throws ParseException {
        String str = "";
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            Date s = sd.parse(stime);
            Date e = sd.parse(etime);
            if (s.getTime() < e.getTime()) {
                diff = e.getTime() - s.getTime();
            } else {
                diff = s.getTime() - e.getTime();
            }
            day = diff / nd;
            // hour and min include the full days converted to that unit, so hour1 below subtracts
            // day * 24 again to get the hours left after whole days.
            hour = diff % nd / nh + day * 24;
            min = diff % nd % nh / nm + day * 24 * 60;
            sec = diff % nd % nh % nm / ns;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long day1 = day;
        long hour1 = hour - day * 24;
        if (day1 > 0 && hour1 > 0) {
            str = day + "天" + (hour - day * 24) + "小时";
        } else {
            str = day + "天";
        }
        return str;
    }



    /**
     * Returns "years,days": whole years from stime to the day after etime, and the days left past
     * the last anniversary. With stime on 03-10 of year Y and etime on 05-01 of Y+3, value is
     * 05-02 of Y+3, chday is 3 and chm is 2, so the result is 3 plus the days from 03-10 to 05-02
     * of Y+3, that is "3,53". Short, missing, unparsable or reversed input gives "0,0".
     */
    public static String getDistanceTimesForDay(String stime, String etime) throws ParseException {
        // The length check guards the substring calls, which need at least the ten date
        // characters.
        if(stime == null || (stime != null && stime.length() < 11)){
            return 0 + "," + 0;
        }
        String strStime = stime.substring(0, 10);
        int stimey = isInteger(strStime.substring(0, 4));
        int stimem = isInteger(strStime.substring(5, 7));
        int stimed = isInteger(strStime.substring(8, 10));
        if (etime != null && etime.length() >= 11) {
            Date eDate = StrToDate2(etime);
            Date sDate = StrToDate2(stime);
            if (eDate == null || sDate == null) {
                return 0 + "," + 0;
            }
            Calendar cl = Calendar.getInstance();
            cl.setTime(eDate);
            // The end date is moved forward one day so the end day itself counts, and value keeps
            // only the yyyy-MM-dd part.
            cl.add(Calendar.DATE, 1);
            String value = DateUtil.DateToStr(cl.getTime(), DATE_PATTEN);
            long l = (eDate.getTime() - sDate.getTime());
            if (l < 0) {
                return 0 + "," + 0;
            } else {
                int etimey = isInteger(value.substring(0, 4));
                int etimem = isInteger(value.substring(5, 7));
                int etimed = isInteger(value.substring(8, 10));
                int chday = (etimey - stimey);
                int chm = (etimem - stimem);
                int chd = (etimed - stimed);
                if (chm > 0) {
                    return chday + "," + daysBetween((etimey) + "-" + oneToTwo(stimem) + "-" + oneToTwo(stimed), value);
                } else if (chm == 0) {
                    if (chd >= 0) {
                        return chday + "," + daysBetween((etimey) + "-" + oneToTwo(stimem) + "-" + oneToTwo(stimed), value);
                    } else {
                        if (chday > 0) {
                            chday = chday - 1;
                        } else {
                            chday = 0;
                        }
                        return chday + "," + daysBetween((etimey - 1) + "-" + oneToTwo(stimem) + "-" + oneToTwo(stimed), value);
                    }
                } else {
                    if (chday > 0) {
                        chday = chday - 1;
                    } else {
                        chday = 0;
                    }
                    return chday + "," + daysBetween((etimey - 1) + "-" + oneToTwo(stimem) + "-" + oneToTwo(stimed), value);
                }
            }
        } else {
            return 0 + "," + 0;
        }
    }



    /**
     * Returns the absolute whole-day gap between two yyyy-MM-dd strings, with the order of the
     * arguments making no difference. A parse failure is printed and yields 0, the same as equal
     * dates. Only day is returned, so hour, min and sec do not affect the result.
     */
    public static int daysBetween(String stime, String etime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            Date s = sd.parse(stime);
            Date e = sd.parse(etime);
            if (s.getTime() < e.getTime()) {
                diff = e.getTime() - s.getTime();
            } else {
                diff = s.getTime() - e.getTime();
            }
            day = diff / nd;
            hour = diff / nh - 24 * day;
            min = diff / nm;
            sec = diff / ns;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) day;
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07" while 123 stays "123".
     */
    public static String oneToTwo(int cr) {
        return String.format("%02d", cr);
    }

    /**
     * Pads a single character with a leading zero, turns null or empty into "00", and returns
     * longer strings unchanged.
     */
    public static String oneToTwo(String cr) {
        if (TextUtils.isEmpty(cr)) {
            return "00";
        }
        if (cr.length() == 1) {
            return "0" + cr;
        }
        return cr;
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss string as yyyy/MM/dd, and empty input formats the current
     * date because StrToDate returns now for it.
     */
    public static String getCustomDate(String date) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDate.format(StrToDate2(date));
    }

    /**
     * Unlike getCustomDate, empty input returns an empty string before any parsing is tried.
     */
    public static String getCustomDate2(String date) {
        if (TextUtils.isEmpty(date)) return "";
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDate.format(StrToDate2(date));
    }

    /**
     * times holds epoch seconds, so it is scaled to milliseconds before formatting, and a
     * non-numeric string throws NumberFormatException.
     */
    public static String sec2Date(String times, String format) {
        return new SimpleDateFormat(format).format(new Long(times) * 1000);
    }

    /**
     * Same as sec2Date, except times is already in epoch milliseconds.
     */
    public static String hSec2Date(String times, String format) {
        return new SimpleDateFormat(format).format(new Long(times));
    }

    public static Date StrToDate2(String str) {
        return StrToDate(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Setting DATE to a value below 1 relies on the lenient default Calendar, which rolls the
     * surplus back into earlier months, so the 2nd minus 5 days lands in the previous month.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * Setting DATE past the month's end rolls forward into the next month in the same lenient way.
     */
    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * Shifts the current time by add hours, and a negative add moves it back.
     */
    public static String getCurrentHourAfter(int add) {
        long date = new Date().getTime();
        Date date1 = new Date(date + add * 60 * 60 * 1000);
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date1);
    }

    /**
     * Formats with Locale.ENGLISH, unlike getCurrentHourAfter, which uses the default locale.
     */
    public static String getCurrentHourBefor(int minus) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long date = new Date().getTime();
        Date date1 = new Date(date - minus * 60 * 60 * 1000);
        return df.format(date1);
    }



    /**
     * Empty or null input returns the current time, while text that does not match format returns
     * null, so callers must handle both outcomes.
     */
    public static Date StrToDate(String s, String format) {
        if(TextUtils.isEmpty(s)){
            return new Date();
        }
        SimpleDateFormat sfmt = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = sfmt.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Each call builds a new SimpleDateFormat, so the shared formatter's lack of thread safety
     * never comes into play.
     */
    public static String DateToStr(Date d, String formate) {
        SimpleDateFormat sfmt = new SimpleDateFormat(formate);
        return sfmt.format(d);
    }

    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getCurreDateFormat(String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * The formatted year is read back through isInteger, which maps non-numeric text to 0. Leading
     * zeros in the month and day variants below parse normally, so "05" gives 5.
     */
    public static Integer getCurrentDate_Year() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return isInteger(sdf.format(date));
    }

    public static Integer getCurrentDate_MM() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        return isInteger(sdf.format(date));
    }


    public static Integer getCurrentDate_dd() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        return isInteger(sdf.format(date));
    }


    public static String getCurrentDate2() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String getCurrentDate3() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Same contract as StrToDate: empty input returns now, and a failed parse returns null.
     */
    public static Date str2Date(String str, String formate) {
        if (TextUtils.isEmpty(str)) {
            return new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        Date date = null;
        try {
            date = sdf.parse(str);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves back one calendar day, formats the result, replaces the trailing HH:mm:ss (the last 8
     * characters of the 19-character pattern) with 00:00:00, and parses it back to get local
     * midnight. A failed parse returns null.
     */
    public static Date getYestodayDateAtZeroAM(Date currDate) {
        Date date = null;

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(currDate);
        calendar.add(Calendar.DATE, -1);
        Date date2 = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(date2);

        String d1 = dateString.substring(0, dateString.length() - 8) + "00:00:00";
        try {
            date = sdf.parse(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    public static Date getTodayDateAtZeroAM(Date currDate) {
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(currDate);

        String d1 = dateString.substring(0, dateString.length() - 8) + "00:00:00";
        try {
            date = sdf.parse(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Keeps only the first 5 characters (yyyy-) of the 19-character string and appends 01-01
     * 00:00:00, which gives January 1 of the same year at midnight.
     */
    public static Date getCurrentYearAtZeroAM(Date currDate) {
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(currDate);

        String d1 = dateString.substring(0, dateString.length() - 14) + "01-01 00:00:00";
        try {
            date = sdf.parse(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Returns tomorrow's midnight as a yyyy-MM-dd HH:mm:ss string, not as a Date.
     */
    public static String getTomorrowDateAtZeroAM() {
        Date currDate = new Date();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(currDate);
        calendar.add(Calendar.DATE, 1);
        Date date2 = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(date2);

        String d1 = dateString.substring(0, dateString.length() - 8) + "00:00:00";
        return d1;
    }

    public static boolean dateComparator(String date, String date2) {
        return dateComparator(date, date2, DATE_PATTEN);
    }

    public static boolean dateComparator2(String date, String date2) {
        return dateComparator(date, date2, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns true when date is earlier than or equal to date2, and false when it is later or when
     * either string fails to parse in format.
     */
    public static boolean dateComparator(String date, String date2, String format) {
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date d1 = df.parse(date);
            Date d2 = df.parse(date2);
            if (d1.getTime() > d2.getTime()) {
                return false;
            } else {
                long time = d1.getTime();
                long time2 = d2.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static long dateDifference1(String date, String date2) {
        return dateDifference(date, date2, DATE_PATTEN);
    }

    public static long dateDifference2(String date, String date2) {
        return dateDifference(date, date2, "yyyy-MM-dd HH:mm:ss");
    }


    public static String getDateYear(Date date) {
        return DateUtil.DateToStr(date, "yyyy-MM-dd");
    }

    public static String getDateYear2(Date date) {
        return DateUtil.DateToStr(date, "yyyy.MM.dd");
    }

    public static String getDateYear3(Date date) {
        return DateUtil.DateToStr(date, "yyyy.MM.dd HH:mm");
    }

    public static String getDateYear4(Date date) {
        return DateUtil.DateToStr(date, "yyyy.MM.dd HH:mm:ss");
    }

    public static String getDateYear5(Date date) {
        return DateUtil.DateToStr(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateYear6(Date date) {
        return DateUtil.DateToStr(date, "MM月dd日");
    }

    public static String getDateYear7(Date date) {
        return DateUtil.DateToStr(date, "yyyy年MM月dd日 HH:mm");
    }

    public static String getDateYear8(Date date) {
        return DateUtil.DateToStr(date, "yyyy年MM月dd日");
    }

    /**
     * Returns the signed whole minutes from date to date2, positive when date2 is later. Any parse
     * failure gives 0, which looks the same as equal times.
     */
    public static long dateDifference(String date, String date2, String format) {
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date d1 = df.parse(date);
            Date d2 = df.parse(date2);
            long diff = d2.getTime() - d1.getTime();
            long mins = (diff) / (1000 * 60);
            return mins;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Both arguments are epoch seconds. Only the day-of-year numbers are subtracted, so the years
     * of the two dates play no part in the result.
     */
    public static int daysOfTwo(long Milliseconds1, long Milliseconds2) {
        Date fDate = new Date(Milliseconds1 * 1000);
        Date oDate = new Date(Milliseconds2 * 1000);
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(fDate);
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        aCalendar.setTime(oDate);
        int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
        return day2 - day1;
    }

    /**
     * True only when data is strictly greater than data2 as integers. Integer.parseInt throws
     * NumberFormatException for non-integer text, and the trim call requires non-null strings.
     */
    public static boolean numComparator(String data, String data2) {
        int datas = Integer.parseInt(data.trim());
        int data2s = Integer.parseInt(data2.trim());
        if (datas > data2s) {
            return true;
        }
        return false;
    }

    /**
     * Calendar counts Sunday as 1 and Saturday as 7, so subtracting 1 maps Sunday to 0 and
     * Saturday to 6. Unparsable input also gives 0, the same as Sunday.
     */
    public static int getWeekOfDate(String data) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = fm.parse(data);
            Calendar cd = Calendar.getInstance();
            cd.setTime(d);
            int weekDay = cd.get(Calendar.DAY_OF_WEEK) - 1;
            return weekDay >= 0 ? weekDay : 0;
        } catch (ParseException e) {
            // unparsable dates fall back to 0
        }
        return 0;
    }

    public static boolean isDoubleNumeric(String amount) {
        try {
            Double.parseDouble(amount);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFloatNumeric(String amount) {
        try {
            Float.parseFloat(amount);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isLongNumeric(String amount) {
        try {
            Long.parseLong(amount);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumeric(String amount) {
        try {
            Integer.parseInt(amount);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A null Integer becomes the string "null", which checkInt maps to "0", so the result is 0.
     */
    public static Integer isInteger(Integer i) {
        return isInteger(i + "");
    }

    public static Double isDouble(Double i) {
        return isDouble(i + "");
    }

    /**
     * Never throws on bad text: checkInt replaces anything Integer.parseInt rejects with "0". The
     * other is* converters below work the same way for their own types.
     */
    public static Integer isInteger(String amount) {
        return Integer.parseInt(checkInt(amount));
    }

    public static Double isDouble(String amount) {
        return Double.parseDouble(checkDouble(amount));
    }

    public static Float isFloat(String amount) {
        return Float.parseFloat(checkFloat(amount));
    }

    public static long isLong(String amount) {
        return Long.parseLong(checkLong(amount));
    }

    /**
     * Returns "0" for null or for any value isNumeric rejects, so the value it returns always
     * parses as an int.
     */
    public static String checkInt(String s) {
        if (s == null || DateUtil.isNumeric(s) == false)
            return "0";
        else
            return s;
    }

    public static String checkDouble(String s) {
        if (s == null || DateUtil.isDoubleNumeric(s) == false)
            return "0";
        else
            return s;
    }

    public static String checkFloat(String s) {
        if (s == null || DateUtil.isFloatNumeric(s) == false)
            return "0";
        else
            return s;
    }

    public static String checkLong(String s) {
        if (s == null || DateUtil.isLongNumeric(s) == false)
            return "0";
        else
            return s;
    }

    /**
     * Maps null and empty alike to "", while isString below maps only null.
     */
    public static String checkStr(String s) {
        if (TextUtils.isEmpty(s))
            return "";
        else
            return s;
    }

    public static String isString(String str) {
        if (str == null)
            return "";
        else
            return str;
    }

    /**
     * Drops the last three characters, for example "12:30:45" becomes "12:30". Strings of three
     * characters or fewer become empty.
     */
    public static String getSimpleTime(String time) {
        if (!TextUtils.isEmpty(time) && time.length() > 3)
            return time.substring(0, time.length() - 3);
        else
            return "";
    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds, appending only the nonzero
     * parts, for example 90061000 gives "1天1小时1分1秒". Spans under one second give "当".
     */
    public static String formatTime(Long temp) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // dd is 86400000, which still fits in an Integer, so the unit constants cannot overflow.
        Integer dd = hh * 24;

        Long day = temp / dd;
        Long hour = (temp - day * dd) / hh;
        Long minute = (temp - day * dd - hour * hh) / mi;
        Long second = (temp - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = temp - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        if (sb.length() == 0) {
            sb.append("当");
        }
        return sb.toString();
    }

    /**
     * Returns epoch milliseconds, and a failed parse falls back to the current time, which was set
     * before the try.
     */
    public static long dateToTemp(String date, String formate) {
        DateFormat df = new SimpleDateFormat(formate);
        Date d = new Date();
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Colors every occurrence in text of each single character in highlights. Pattern.quote makes
     * characters such as '.' or '*' match only themselves. With empty highlights it returns early,
     * so the view keeps its old text.
     */
    public static void initHighLight(TextView view, String highlights, String text, int color) {
        if (TextUtils.isEmpty(highlights)) {
            return;
        }

        SpannableString spannable = new SpannableString(text);
        CharacterStyle span;
        for (int i = 0; i < highlights.length(); i++) {
            Matcher matcher = Pattern.compile(Pattern.quote(String.valueOf(highlights.charAt(i)))).matcher(spannable);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                span = new ForegroundColorSpan(color);
                // Overlapping spans for repeated characters are harmless because each one covers
                // the same range with the same color.
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannable);
    }


    /**
     * Turns milliseconds into zero-padded HH:mm:ss, and hours are not capped at 24. For example,
     * 3725000 ms is 3725 s: hour is 1, the remainder i is 125, so minute is 2 and second is 5,
     * giving "01:02:05".
     */
    public static String change(int time) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Integer division drops the sub-second part before any field is computed.
        time = time / 1000;
        int i = time % 3600;
        if (time >= 3600) {
            hour = time / 3600;

            if (i != 0) {
                if (i >= 60) {
                    minute = i / 60;
                    second = i % 60;
                    if (second == 0)
                        second = 0;
                } else {
                    minute = 0;
                    second = i;
                }
            } else {
                minute = 0;
                second = 0;
            }
        } else {
            minute = time / 60;
            second = time % 60;
            if (second == 0)
                second = 0;
        }
        // Padding adds a zero only below 10, so 100 or more hours print in full.
        return (hour < 10 ? "0" + hour : "" + hour) + ":" +
                (minute < 10 ? "0" + minute : "" + minute) + ":" +
                (second < 10 ? "0" + second : "" + second);

    }

}
