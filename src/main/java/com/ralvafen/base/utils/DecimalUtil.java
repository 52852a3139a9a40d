package com.ralvafen.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtil {

    /**
     * Cuts the value down to the given number of decimals, e.g. (12.9, 0) gives "12".
     */
    public static String formatDuration(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.DOWN).toPlainString();
    }
}
