package com.bridador.sdk.core.date;

import java.util.Locale;

public class DateUtil {

    /**
     * Formats seconds as a clock string: 2 fields give mm:ss (minutes not wrapped), 3 give
     * hh:mm:ss.
     */
    public static String formatTime(long seconds, int fields) {
        if (fields == 3) {
            return String.format(Locale.US, "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
