/*
 * Static helpers for saved login values, random tokens, lenient number parsing and time text. The
 * userInfo getters return "" rather than null when a key is absent. The number parsers trim and
 * fall back to a default instead of throwing. The date helpers unwrap server dates of the form
 * /Date(ms)/ and print milliseconds in the device time zone as yyyy-MM-dd HH:mm:ss.
 */
package com.brinorix.jspxcx.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串、数字、时间的静态工具方法
 */
public class StringUtils {

    /** 服务器 JSON 日期的格式，例如 "/Date(1714550400000)/" 或 "/Date(1714550400000+0800)/" */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    /**
     * HH is the 24-hour clock and mm is minutes, so 1:05 pm prints as 13:05.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 学员身份证号（登录时保存在 userInfo/IdCard），作为 stuId 发给服务器。未登录时为 ""。
     */
    public static String getIdCard(Context context) {
        return getuserinfovalue(context, "IdCard");
    }

    /**
     * 学员所属驾校的 OrgRelationId（登录时保存在 userInfo/orgRelationId）。未登录时为 ""。
     */
    public static String getorgid(Context context) {
        return getuserinfovalue(context, "orgRelationId");
    }

    /**
     * 读取 userInfo 里保存的登录信息，没有时返回 ""。
     */
    public static String getuserinfovalue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * 生成指定长度的随机字母数字串（登录的 random 令牌）
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each character is drawn independently from the 62 in RANDOM_CHARS, so a length of 0 or
        // less returns "".
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 转为整数，失败返回 0
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * 转为整数，失败返回 def
     */
    public static int toInt(String str, int def) {
        if (str == null) {
            return def;
        }
        try {
            // Trimming first lets " 42 " parse as 42, while "4.2" and "" fall back to def.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 转为小数，失败返回 def
     */
    public static double toDouble(String str, double def) {
        if (str == null) {
            return def;
        }
        try {
            // Double.parseDouble also accepts "1e3" and "NaN", which come back as 1000.0 and NaN
            // rather than def.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 是否是整数（可带正负号，且在 int 范围内）
     */
    public static boolean isInt(String str) {
        if (str == null) {
            return false;
        }
        try {
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 毫秒转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeFormat(long ms) {
        // A new SimpleDateFormat per call means no formatter is shared between threads. The
        // default zone applies, so 0 prints 1970-01-01 08:00:00 on a UTC+8 device.
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(ms));
    }

    /**
     * 毫秒转为 "yyyy-MM-dd HH:mm:ss"，与服务器时间（/Account/GetDateTime 的 Data）格式相同
     */
    public static String getTimeFormat2(long ms) {
        return getTimeFormat(ms);
    }

    /**
     * 取出 JSON 日期 "/Date(1714550400000)/"（或带 "+0800"）中的毫秒数字。
     * 其他文本（如 "2024-05-01 10:00:00"）原样返回，null 返回 ""。
     */
    public static String getTimeString2(String jsonDate) {
        if (jsonDate == null) {
            return "";
        }
        String str = jsonDate.trim();
        Matcher m = JSON_DATE.matcher(str);
        if (m.find()) {
            // The offset group is dropped, so only the millisecond value counts and the device
            // zone alone decides the printed hour.
            return m.group(1);
        }
        return str;
    }

    /**
     * 把毫秒数字（或 JSON 日期）格式化为 "yyyy-MM-dd HH:mm:ss"。
     * 不是数字的文本（如已经格式化好的时间）原样返回，null 返回 ""。
     */
    public static String ConvertJsonDateToDateString(String ms) {
        String str = getTimeString2(ms);
        if (str.matches("-?\\d+")) {
            try {
                return getTimeFormat(Long.parseLong(str));
            } catch (NumberFormatException e) {
                return str;
            }
        }
        return str;
    }

    /**
     * 秒数转为 "HH:mm:ss"，例如 3725 → "01:02:05"；负数按 0 处理
     */
    public static String secToTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        // For 3725: 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes, and 3725 % 60 = 5 seconds. Hours
        // are not capped, so 360000 gives "100:00:00".
        int hour = sec / 3600;
        int minute = (sec % 3600) / 60;
        int second = sec % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }
}
