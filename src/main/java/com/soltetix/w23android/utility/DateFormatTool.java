package com.soltetix.w23android.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatTool {

    /**
     * "yyyy-MM-dd" to milliseconds since the epoch, local time. Text that is no date gives 0.
     */
    public static long getDateToTime(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Reads length bytes from offset as one unsigned big-endian number: {0x01, 0x02, 0x03} gives
     * 0x010203.
     */
    public static int byte2IntBE(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
