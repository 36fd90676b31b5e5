/*
 * Checks IPv4 address validation, formatting of an address held in an int, and zero padding in
 * StringUtil and IpAddressFormatter.
 */
package com.seltelin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void ipAddressMustBeFourPartsUpTo255() {
		assertTrue(StringUtil.isValidIpAddress("0.0.0.0"));
		assertTrue(StringUtil.isValidIpAddress("255.255.255.255"));
		// A leading space, a trailing dot, three or five parts, a part over 255 and null are all
		// refused.
		String[] bad = {null, "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "1.2.3.", "a.b.c.d", " 1.2.3.4", "1.2.3.1000"};
		for (String s : bad) {
			assertFalse(StringUtil.isValidIpAddress(s), s);
		}
	}

	@Test
	void addressValueFormatsTopByteFirstWithoutSign() {
		// 0xC0A80001 is read top byte first: C0, A8, 00, 01 gives 192, 168, 0, 1. The top byte
		// prints as 192 even though the int is negative.
		assertEquals("192.168.0.1", IpAddressFormatter.format(0xC0A80001));
		assertEquals("10.0.1.255", IpAddressFormatter.format(0x0A0001FF));
	}

	@Test
	void padLeftFillsWithZerosOnly() {
		// Pads to the width with '0', and longer input is returned unchanged.
		assertEquals("0a", StringUtil.padLeft("a", 2));
		assertEquals("abc", StringUtil.padLeft("abc", 2));
	}
}
