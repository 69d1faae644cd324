package com.plusmpm.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in of the PlusWorkflow host: rounding. */
public class MathFunctions {
	public static double round(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
