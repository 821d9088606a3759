package com.melreto.social.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (through BigDecimal), e.g. 1.1 * 1000 gives 1100.0 and not
 * 1100.0000000000002.
 */
public class Arith {

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
