/*
 * Each escaper walks the string once and maps single characters, so text escaped twice turns &
 * into &amp;amp;. escape, encodeValue and sanitize all pass to escapeHtml, escapeJs serves script
 * strings, and the validators check only the form of a value.
 */
package com.seltelin.util;

/**
 * String helpers for the pages, the report servlet and the command line tools.
 */
public class StringUtil {

	/**
	 * Replaces the characters that are markup in HTML text and in quoted attribute values.
	 * null gives "".
	 */
	public static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Client input written into page text: the same as escapeHtml. */
	public static String escape(String value) {
		return escapeHtml(value);
	}

	/** A value written inside a quoted attribute: the same as escapeHtml. */
	public static String encodeValue(String value) {
		return escapeHtml(value);
	}

	/** A rejected value echoed back in an error message: the same as escapeHtml. */
	public static String sanitize(String value) {
		return escapeHtml(value);
	}

	/**
	 * Makes a value safe inside a quoted JavaScript string literal within a page: quotes,
	 * backslashes and line breaks are escaped, and the markup characters are written as
	 * unicode escapes so that no tag can close the script.
	 */
	public static String escapeJs(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** One address of the form name@domain.tld, with no spaces. */
	public static boolean isValidEmail(String email) {
		return email != null && email.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
	}

	/** A dotted IPv4 address: four decimal parts from 0 to 255. */
	public static boolean isValidIpAddress(String address) {
		if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		String[] parts = address.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			if (Integer.parseInt(parts[i]) > 255) {
				return false;
			}
		}
		return true;
	}

	/** Pads value on the left with '0' up to length; a longer value is returned as it is. */
	public static String padLeft(String value, int length) {
		StringBuffer sb = new StringBuffer();
		// A null value counts as empty: padLeft(null, 2) gives "00", and padLeft("f", 2) gives
		// "0f".
		for (int i = (value == null ? 0 : value.length()); i < length; i++) {
			sb.append('0');
		}
		return sb.append(value == null ? "" : value).toString();
	}
}
