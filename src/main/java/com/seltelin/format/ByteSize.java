/*
 * Turns a byte count into text by dividing by 1024 until the value drops below 1024 or the largest
 * unit is reached, and prints one decimal.
 */
package com.seltelin.format;

/**
 * A byte count in the largest unit that keeps it at 1 or more, with one decimal: "512 B",
 * "1.5 KB", "2.0 GB".
 */
public class ByteSize {

	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

	public static String format(long bytes) {
		// Counts under 1024, zero and negatives included, print as whole bytes with no decimal.
		if (bytes < 1024) {
			return bytes + " B";
		}
		double value = bytes;
		int unit = 0;
		// Example: 1536 is divided once to 1.5 and prints "1.5 KB". The unit stops at EB.
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.ENGLISH keeps the decimal point a dot in every locale.
		return String.format(java.util.Locale.ENGLISH, "%.1f %s", value, UNITS[unit]);
	}
}
