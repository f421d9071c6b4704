/*
 * Converts between timestamps and display strings with SimpleDateFormat, building a new formatter
 * on every call, and adds two helpers for signed random offsets. The units differ:
 * formatFriendlyTime takes seconds, while the other formatters take milliseconds even where the
 * parameter is named seconds. Labels for year, month, day and yesterday come from the
 * application's string resources, so those outputs follow the app's language.
 */
package com.elviro.annetconsultation.util2;

import android.annotation.SuppressLint;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yxys.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * If the input is at most 10 characters and contains a slash or a hyphen, the given pattern is
     * replaced by a date-only one. The parsed time is then printed as yyyy-MM-dd HH:mm:ss, so a
     * date-only input comes out with 00:00:00. Any exception, including one from a null or
     * unparseable input, yields an empty string.
     */
    public static String parseAndFormatDate(String timeString,String parseTimeString) {
        try {
            if(timeString.length() < 11){//截取后日期
                if(timeString.contains("/")){
                    parseTimeString = "yyyy/MM/dd";
                }else if(timeString.contains("-")){
                    parseTimeString = "yyyy-MM-dd";
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat(parseTimeString);
            Date date = sdf.parse(timeString);
            long time = date.getTime();//先把时间转换成long
            return formatDateTimeSeconds(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static Long getNextFourAm(Long date){

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting and parsing again at second precision drops the milliseconds.
            Date myTime = simpleDateFormat.parse(simpleDateFormat.format(date));

            Calendar cal = Calendar.getInstance();
            cal.setTime(myTime);

            // A zero timestamp returns null, although by this point it has already been formatted
            // and parsed.
            if (date == 0){
                return null;
            }

            // 设置为当天04:00:00.000
            cal.set(Calendar.HOUR_OF_DAY, 4);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND,0);
            // 加一天
            cal.add(Calendar.DATE, 1);
            return cal.getTime().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 时间戳转换成日期格式字符串，精确到分
     *
     * @param time 毫秒时间戳
     * @return 格式化后的时间(yyyy-MM-dd HH:mm)
     */
    public static String formatDateTime(long time) {
        return formatDateMinute(time);
    }

    /**
     * 格式化时间为友好形式 例如,HH:mm 昨天 HH:mm ...
     *
     * @param time 秒时间戳
     * @return 格式化后的时间
     */
    public static String formatFriendlyTime(long time) {
        // Zero means no time and gives an empty string.
        if (0 == time) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time * 1000);
        Date thenDate = then.getTime();

        Calendar now = Calendar.getInstance();
        // A time in the future gets the full localized date with no time of day.
        if (now.before(then)) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy"
                            + CCPApplication.getInstance().getResources().getString(R.string.date_year)
                            + "MM"
                            + CCPApplication.getInstance().getResources().getString(R.string.date_month)
                            + "dd"
                            + CCPApplication.getInstance().getResources().getString(R.string.date_day));
            return sdf.format(thenDate);
        }

        // now is moved back step by step, first to today's midnight, then to yesterday's midnight,
        // then to the first of January, and each check returns the format for the first range the
        // time falls into.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if (now.before(then)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(thenDate);
        }

        now.add(Calendar.DATE, -1);
        if (now.before(then)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return CCPApplication.getInstance().getResources().getString(R.string.date_yesterday) + " " + sdf.format(thenDate);
        }

        // The first of January is taken in the year of yesterday, so on the first of January
        // itself the check uses the year before.
        now.set(Calendar.DATE, 1);
        now.set(Calendar.MONTH, Calendar.JANUARY);
        if (now.before(then)) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "M"
                            + CCPApplication.getInstance().getResources().getString(R.string.date_month)
                            + "d"
                            + CCPApplication.getInstance().getResources().getString(R.string.date_day)
                            + " HH:mm");
            return sdf.format(thenDate);
        }

        // Anything older than that gets the full date and time.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy"
                        + CCPApplication.getInstance().getResources().getString(R.string.date_year)
                        + "MM"
                        + CCPApplication.getInstance().getResources().getString(R.string.date_month)
                        + "dd"
                        + CCPApplication.getInstance().getResources().getString(R.string.date_day)
                        + " HH:mm");
        return sdf.format(thenDate);
    }

    /**
     * 时间戳转换成日期格式字符串，精确到天
     *
     * @param seconds 毫秒时间戳
     * @return date
     */
    public static String formatDate(long seconds) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(seconds));
    }

    /**
     * 时间戳转换成日期格式字符串，精确到分
     *
     * @param seconds 毫秒时间戳
     * @return date
     */
    public static String formatDateMinute(long seconds) {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(seconds));
    }

    /**
     * 将时间转化成 HH:mm格式
     *
     * @param seconds 毫秒时间戳
     * @return 时间(HH:mm)
     */
    public static String formatTime(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(seconds));
    }

    public static synchronized int randomSignedInt(int minBound, int maxBound) {
        // maxBound must be positive, or nextInt throws. The magnitude is rand modulo (maxBound -
        // minBound + 1) plus minBound: for bounds 2 and 5, rand runs from 0 to 4, the remainder
        // from 0 to 3, and the result from 2 to 5.
        int rand = new Random().nextInt(maxBound);
        int randOffset = rand % (maxBound - minBound + 1) + minBound;
        // The sign is then picked with an even chance, so for bounds 2 and 5 the result lies in
        // -5..-2 or 2..5 and never between them.
        boolean _plus = Math.random() > 0.5;
        return randOffset * (_plus ? 1 : -1);
    }

    public static synchronized int randomOffset(int base, int minOffset, int maxOffset) {
        // Adds a signed offset to base, so base 100 with offsets 2 and 5 gives a value from 95 to
        // 98 or from 102 to 105.
        return base + randomSignedInt(minOffset, maxOffset);
    }

    public static String formatDateTimeSeconds(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * 这种格式会根据当前应用的语言类型变化
     *
     * @param time 毫秒时间戳
     * @return 格式化后的时间
     */
    public static String formatLocalizedDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy"
                        + CCPApplication.getInstance().getResources().getString(R.string.date_year)
                        + "MM"
                        + CCPApplication.getInstance().getResources().getString(R.string.date_month)
                        + "dd"
                        + CCPApplication.getInstance().getResources().getString(R.string.date_day)
                        + " HH:mm:ss");
        return sdf.format(new Date(time));
    }
}
