package com.zenmelin.framework.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on numbers, through BigDecimal of their text form.
 */
public class Arith {

	public static BigDecimal add(Number v1, Number v2) {
		return decimal(v1).add(decimal(v2));
	}

	public static BigDecimal sub(Number v1, Number v2) {
		return decimal(v1).subtract(decimal(v2));
	}

	public static BigDecimal mul(Number v1, Number v2) {
		return decimal(v1).multiply(decimal(v2));
	}

	/**
	 * v1 / v2 rounded half-up to scale decimals.
	 */
	public static BigDecimal div(Number v1, Number v2, int scale) {
		return decimal(v1).divide(decimal(v2), scale, BigDecimal.ROUND_HALF_UP);
	}

	private static BigDecimal decimal(Number n) {
		return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
	}
}
