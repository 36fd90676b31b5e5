/*
 * Formats one int as four decimal octets.
 */
package com.seltelin.util;

/**
 * Turns a 32-bit IPv4 address value (first octet in the top byte) into dotted form.
 */
public class IpAddressFormatter {

	public static String format(int address) {
		// Unsigned shifts keep high addresses right: 0xC0A80001, a negative int, gives
		// 192.168.0.1.
		return ((address >>> 24) & 0xFF) + "." + ((address >>> 16) & 0xFF) + "."
			+ ((address >>> 8) & 0xFF) + "." + (address & 0xFF);
	}
}
