/*
 * One pass maps each character to an entity, to itself, or to nothing.
 */
package com.seltelin.util;

/**
 * Escapes text for XML element content and attribute values.
 */
public class XmlUtil {

	/**
	 * Replaces the five XML special characters with their entities and drops the control
	 * characters that XML 1.0 does not allow. null gives "".
	 */
	public static String escape(String value) {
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
				case '\'': sb.append("&apos;"); break;
				default:
					if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
}
