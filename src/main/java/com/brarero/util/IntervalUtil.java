/*
 * Turns timestamps into short Chinese labels relative to the current clock and measures gaps
 * between dates. The getInterval overloads turn epoch millis or a "yyyy-MM-dd HH:mm:ss" string
 * into a Date for formateDate, which labels by elapsed seconds; getIntervalMonthDate feeds
 * formateMonthDate, which labels by calendar day. The daysBetween family and the hour and minute
 * helpers subtract parsed times, and each call builds its own SimpleDateFormat, so calls share no
 * state.
 */
package com.brarero.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 计算时间差
 */
public class IntervalUtil {

    public static String getInterval(long createTime){
        Date date=new Date(createTime);
        return formateDate(date);
    }

    public static String getInterval(String createtime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // This parse overload returns null instead of throwing on bad input, and formateDate then
        // fails with NullPointerException when it reads the time.
        Date d1 = sd.parse(createtime, pos);// 定义起始日期
        return formateDate(d1);
    }

    public static String formateDate(Date d1){
        String interval = null;
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTime(d1);
        // Elapsed whole seconds, truncated. A future time gives a negative value, which fails
        // every range below and reaches the dated else branch. Example: 150 s gives "2分钟前" and
        // 3700 s gives "1小时前".
        long time=(new Date().getTime()-d1.getTime())/1000;
        StringBuffer sb=new StringBuffer();
        if(time>=0&&time<60){
            interval="刚刚";
        }else if(time>=60&&time<60*60){
            interval=sb.append(time/60+"分钟前").toString();
        }else if(time>=60*60&&time<24*60*60){
            interval=sb.append(time/(60*60)+"小时前").toString();
        }else if(time>=24*60*60&&time<24*60*60*2){
            interval=sb.append("昨天").toString();
        }else if(time>=24*60*60*2&&time<24*60*60*3){
            interval=sb.append("前天").toString();
        }else{
            // Past three days the label is a date, with the year shown only when it differs from
            // the current year. The second test is the exact complement of the first, so one
            // branch always sets interval.
            if(now.get(Calendar.YEAR) == date.get(Calendar.YEAR)){
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                interval = sdf.format(d1);
            }else if(now.get(Calendar.YEAR) != date.get(Calendar.YEAR)){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
                interval = sdf.format(d1);
            }
        }

        return interval;
    }

    public static String getIntervalMonthDate(long createTime){
        Date date=new Date(createTime);
        return formateMonthDate(date);
    }


    public static String formateMonthDate(Date d1){
        String interval = null;
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTime(d1);
        StringBuffer sb=new StringBuffer();

            // Compares year, month and day-of-month, so labels follow calendar days. Because day
            // minus 1 or 2 is checked only within the same month, on the 1st a date from the
            // previous month's last day falls to the M月d日 form. Any later time today also reads
            // 今天.
            if(now.get(Calendar.YEAR) == date.get(Calendar.YEAR)&&now.get(Calendar.MONTH) == date.get(Calendar.MONTH)&&now.get(Calendar.DATE)==date.get(Calendar.DATE)){
                interval ="今天";
            }else if(now.get(Calendar.YEAR) == date.get(Calendar.YEAR)&&now.get(Calendar.MONTH) == date.get(Calendar.MONTH)&&now.get(Calendar.DATE)-1==date.get(Calendar.DATE)){
                interval ="昨天";
            }else if(now.get(Calendar.YEAR) == date.get(Calendar.YEAR)&&now.get(Calendar.MONTH) == date.get(Calendar.MONTH)&&now.get(Calendar.DATE)-2==date.get(Calendar.DATE)){
                interval ="前天";
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                interval = sdf.format(d1);
            }
        return interval;
    }

    /**计算时间差 返回相差的天数(精确到天)
     * @param smdate
     * @param bdate
     * @return
     * @throws ParseException
     */
    public static int daysBetween(Date smdate,Date bdate) throws ParseException{
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and re-parsing with a date-only pattern drops the time of day, so the result
        // counts midnights crossed: 23:00 to 01:00 the next day gives 1.
        smdate=sdf.parse(sdf.format(smdate));
        bdate=sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Truncates toward zero and is negative when bdate is earlier.
        long between_days=(time2-time1)/(1000*3600*24);
        return Integer.parseInt(String.valueOf(between_days));
    }



    public static int daysBetween(String smdate,String bdate) throws ParseException{
        return daysBetween(smdate,bdate,"yyyy-MM-dd");
    }

    /**
     * Unlike the Date overload, the time of day is kept, so partial days are truncated. Any
     * failure is printed and yields 0, which a caller cannot tell apart from a same-day result.
     */
    public static int daysBetween(String smdate,String bdate,String pattern){
        int i =0;
        try {
            SimpleDateFormat sdf=new SimpleDateFormat(pattern);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            long between_days=(time2-time1)/(1000*3600*24);
            i = Integer.parseInt(String.valueOf(between_days));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }


    /**
     * 算时间差(精确到小时)
     * @param startTime
     * @param endTime
     * @return
     */
    public static long daysBetweenHour(String startTime,String endTime,String format){
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long difference = 0;
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        SimpleDateFormat sd = new SimpleDateFormat(format);
        try {
            //获得两个时间的毫秒时间差异
            difference = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = difference / nd;// 计算差多少天
            // Only the hour left after whole days is returned: 0 to 23 for forward gaps, negative
            // when end is earlier. A 26-hour gap gives 2, and a parse failure returns 0.
            hour = difference % nd / nh;// 计算差多少小时
            min = difference % nd % nh / nm;// 计算差多少分钟
            sec = difference % nd % nh % nm / ns;// 计算差多少秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }
    /**
     * 算时间差(精确到分钟)
     * @param startTime
     * @param endTime
     * @return
     */
    public static long daysBetweenMin(String startTime,String endTime,String format){
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long difference = 0;
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        SimpleDateFormat sd = new SimpleDateFormat(format);
        try {
            //获得两个时间的毫秒时间差异
            difference = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = difference / nd;// 计算差多少天
            hour = difference % nd / nh;// 计算差多少小时
            // Only the minute left after whole hours is returned, 0 to 59: a 90-minute gap gives
            // 30.
            min = difference % nd % nh / nm;// 计算差多少分钟
            sec = difference % nd % nh % nm / ns;// 计算差多少秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return min;
    }
}
