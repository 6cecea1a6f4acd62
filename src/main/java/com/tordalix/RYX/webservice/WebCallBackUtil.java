/*
 * Formats the current time, or given date and time fields, with the device's default locale and
 * time zone. Building an instance also sends one "ModuleStatistics" record through WebServiceUtil
 * on a new background thread. The timestamp is taken on the calling thread, and the network type,
 * IP and member number are read on the worker thread. Any exception is only printed, and the
 * caller gets neither the response nor an error.
 */
package com.tordalix.RYX.webservice;

import android.content.Context;
import android.util.Log;

import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 上传接口统计信息
 */
public class WebCallBackUtil {

    /**
     * Despite the name, this returns local wall-clock time in the default time zone as "yyyy/MM/dd
     * HH:mm:ss", not UTC.
     */
    public static String getUTC(Context context) {
        SimpleDateFormat getNowDate = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        String nowDate = getNowDate.format(new Date());
        return nowDate;
    }

    public static String getNowDate() {
        SimpleDateFormat getNowDate = new SimpleDateFormat(
                "yyyy/MM/dd",Locale.getDefault());
        String nowDate = getNowDate.format(new Date());
        return nowDate;
    }

    public static String getNowTime() {
        SimpleDateFormat getNowDate = new SimpleDateFormat(
                "HH:mm:ss",Locale.getDefault());
        String nowTime = getNowDate.format(new Date());
        return nowTime;
    }

    /**
     * 日期格式化
     */
    public static String setDateFormat(Context context, int iYear,
                                       int iMonth, int iDay) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so iMonth is expected as 1–12 and is shifted down by
        // one. Calendar is lenient by default, so out-of-range values roll over; for example, day
        // 32 in a 31-day month becomes the 1st of the next month.
        calendar.set(iYear, iMonth - 1, iDay, 0, 0, 0);
        Date date = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd",Locale.getDefault());
        simpleDateFormat.format(date);
        return simpleDateFormat.format(date);
    }

    /**
     * 时间格式化
     */
    public static String setTimeFormat(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Only the time fields are set, and the date stays today. For example, (5, 3, 9) formats
        // as "05:03:09".
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        Date date = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
        simpleDateFormat.format(date);
        return simpleDateFormat.format(date);
    }

    public WebCallBackUtil(final Context context, final SysApplication saApplication, final String moduleId) {
        // The time is captured before the thread starts, so it records when the object was built
        // rather than when the request is sent.
        final String nowTime = getUTC(context);
            Log.d("WebCallBackUtil", "nowTime---->" + nowTime);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("ModuleId", moduleId);
                        properties.put("Utc", nowTime);
                        // String concatenation turns whatever is3GOrWifi returns into text.
                        properties.put("NetType", Utils.is3GOrWifi(context) + "");
                        properties.put("PlatType", 1 + "");
                        properties.put("IP", Utils.getLocalIpAddress(true));
                        // If getUserBean() returns null, the NullPointerException is caught below
                        // and no record is sent.
                        properties.put("Mobile", saApplication.getUserBean().getMEMBER_NO());
                        // Passing saApplication makes WebServiceUtil add the Token property. The
                        // returned string is discarded.
                        WebServiceUtil.webServiceRequestTemplate(context, saApplication,
                                "ModuleStatistics", properties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The thread was created without a Runnable target, so Thread.run does nothing
                    // here.
                    super.run();
                }
            };
            thread.start();
    }
}
