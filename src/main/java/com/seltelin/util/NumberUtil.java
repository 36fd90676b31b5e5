/*
 * Rounding for shown figures that keeps NaN and the infinities as they are.
 */
package com.seltelin.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for the pages.
 */
public class NumberUtil {

	/** Rounds value to the given number of decimal places, halves away from zero. */
	public static double round(double value, int places) {
		// BigDecimal cannot hold these values, so they are returned unchanged.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// Going through Double.toString rounds the decimal text, so 2.675 to 2 places gives 2.68.
		// places may be negative: 1234.5 to -2 gives 1200.0.
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
