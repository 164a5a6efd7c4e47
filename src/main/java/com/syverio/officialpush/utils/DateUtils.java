/*
 * Builds the current UTC time as a 17-digit yyyyMMddHHmmssSSS string, which ParamsUtils uses as
 * the ts field of push requests.
 */
package com.syverio.officialpush.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static String getUTCTimeStr() {
        StringBuffer UTCTimeBuffer = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // Subtracting the zone and daylight offsets shifts the local calendar so that its fields
        // read UTC wall time; for example, at UTC+8 without DST, 16:30 local becomes 08:30.
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millisecond = cal.get(Calendar.MILLISECOND);
        // Each field is zero-padded by hand, so month 3 becomes "03" and millisecond 7 becomes
        // "007", which keeps the total at 17 digits.
        UTCTimeBuffer.append(year).append(month >= 10 ? month : "0" + month).
                append(day >= 10 ? day : "0" + day);

        UTCTimeBuffer.append(hour >= 10 ? hour : "0" + hour).
                append(minute >= 10 ? minute : "0" + minute)
                .append(second >= 10 ? second : "0" + second)
                .append(millisecond >= 100 ? millisecond : millisecond >= 10 ? "0" + millisecond : "00" + millisecond);

        try {
            // Parsing only checks that the text fits the pattern; the parsed Date is discarded,
            // and null is returned when parsing fails.
            timeFormat.parse(UTCTimeBuffer.toString());
            return UTCTimeBuffer.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
