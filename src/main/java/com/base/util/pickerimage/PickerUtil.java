/*
 * Turns a byte count into a short size label, using 1024 as the step between units.
 */
package com.base.util.pickerimage;

import java.math.BigDecimal;

/**
 * 文件尺寸转换类
 */
public class PickerUtil {
    public static String getFileSizeString(long length) {
        // Zero and negative counts both give "0B".
        if (length <= 0) {
            return "0B";
        }

        if (length < 1024) {
            return length + "B";
        }
        double dout;
        BigDecimal bd;

        // Kilobytes round half up to a whole number, e.g. 1536 gives 1.5 and then "2K". Megabytes
        // keep one decimal, e.g. 1572864 gives "1.5M", and larger sizes keep two decimals and end
        // in "GB".
        if (length < 1024 * 1024) {
            dout = length * 1.0 / 1024;
            bd = new BigDecimal(dout).setScale(0,
                    BigDecimal.ROUND_HALF_UP);
            return (int) bd.doubleValue() + "K";
        }
        if (length < 1024 * 1024 * 1024) {
            dout = length * 1.0 / (1024 * 1024);
            bd = new BigDecimal(dout).setScale(1,
                    BigDecimal.ROUND_HALF_UP);
            return bd.doubleValue() + "M";
        }
        dout = length * 1.0 / (1024 * 1024 * 1024);
        bd = new BigDecimal(dout).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue() + "GB";
    }
}
