package com.syvitro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Parses text with a SimpleDateFormat pattern in the default time zone; null when the text is
     * empty or does not match.
     */
    public static Date getDateFromString(String text, String pattern) {
        if (StringUtils.isEmptyString(text) || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Formats a date with a SimpleDateFormat pattern in the default time zone; null for a null
     * date.
     */
    public static String convertDateToString(Date date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
