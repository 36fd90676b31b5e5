/*
 * Checks AgentCommandLine's x 2 job, the phone-home digest check, against a digest the test builds
 * the way the check describes. It also checks the usage text printed when there are fewer than two
 * arguments.
 */
package com.seltelin.cli;

import static com.seltelin.cli.AgentCommandLineFixture.output;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class AgentCommandLineDigestTest {

	/** As checkPhoneHomeDigest describes: MD5 of salt 0..15, GUID, major*minor (LSB first), version text. */
	static String digest(String guid, String version) throws Exception {
		String[] v = version.split("\\.");
		// Version parts are read as hex: for 2.1a.3, 2 x 0x1a = 2 x 26 = 52, the product the job
		// prints.
		int n = Integer.parseInt(v[0], 16) * Integer.parseInt(v[1], 16);
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (int i = 0; i < 16; i++) {
			md.update((byte)i);
		}
		// The GUID is ASCII hex, so the default charset gives the same bytes.
		md.update(guid.getBytes());
		// The product is fed as four bytes, least significant first; 52 gives 34 00 00 00.
		md.update(new byte[] {(byte)n, (byte)(n >>> 8), (byte)(n >>> 16), (byte)(n >>> 24)});
		md.update(version.getBytes());
		return HexFormat.of().formatHex(md.digest());
	}

	@Test
	void phoneHomeDigestChecksOnlyTheRightDigest() throws Exception {
		String guid = "0102030405060708090A0B0C0D0E0F10";
		// The upper-case digest passes, so letter case does not matter to the check.
		String out = output("x", "2", guid, "2.1a.3", digest(guid, "2.1a.3").toUpperCase());
		assertTrue(out.contains("[2 * 26 = 52]"), out);
		assertTrue(out.contains("DIGEST CHECKS"), out);

		// A digest built for another version must fail.
		out = output("x", "2", guid, "2.1a.3", digest(guid, "2.1a.4"));
		assertTrue(out.contains("DIGEST CHECK FAILED"), out);
		assertFalse(out.contains("DIGEST CHECKS"), out);
	}

	@Test
	void fewerThanTwoArgumentsPrintUsage() {
		// Both no arguments and a single argument print the usage.
		assertTrue(output().startsWith("Usage:"));
		String out = output("127.0.0.1");
		assertTrue(out.startsWith("Usage:") && out.contains("java SMCPTest [IP Address] [Command] [arg]"), out);
	}
}
