/*
 * Fills a MessageFormat pattern with string arguments.
 */
package com.seltelin.i18n;

import java.text.MessageFormat;

/**
 * Fills the {0}, {1} ... places of a pattern text from the resource bundle.
 */
public class BundleFormatter {

	public static String format(String pattern, String[] args) {
		// The cast passes the array as the varargs array itself, so args[0] fills {0}. Single
		// quotes in the pattern follow MessageFormat quoting.
		return MessageFormat.format(pattern, (Object[])args);
	}
}
