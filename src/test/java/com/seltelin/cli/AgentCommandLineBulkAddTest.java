/*
 * Runs AgentCommandLine's x 1 job, which needs no agent, with a start and an end address, and
 * checks what it prints. The output covers the range check, every address in the range with its
 * 32-bit value in hex, and the job's location and function. It also covers the job's state after
 * setActive and after setCompleted. A malformed address stops the job before any BulkAddJob
 * output.
 */
package com.seltelin.cli;

import static com.seltelin.cli.AgentCommandLineFixture.output;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** AgentCommandLine x 1 start end: the IP range check of BulkAddJob. */
class AgentCommandLineBulkAddTest {

	static String run(String start, String end) {
		return output("x", "1", start, end);
	}

	@Test
	void listsEachAddressOfARangeAcrossAnOctet() {
		String out = run("10.0.0.254", "10.0.1.1");
		assertTrue(out.contains("validateIPAddressRange(): true Total systems: 4"), out);
		assertTrue(out.contains("10.0.0.254 (a0000fe)\n10.0.0.255 (a0000ff)\n10.0.1.0 (a000100)\n10.0.1.1 (a000101)\n"), out);
		assertTrue(out.contains("location: New Location\nfunction: New Function"), out);
		// the start date is set by setActive, the end date by setCompleted
		String active = out.substring(out.indexOf("setActive() -"), out.indexOf("setCompleted() -"));
		assertTrue(active.contains("end date: null\nactive?: true\ncompleted?: false"), active);
		assertFalse(active.contains("start date: null"), active);
		String completed = out.substring(out.indexOf("setCompleted() -"));
		assertTrue(completed.contains("active?: false\ncompleted?: true"), completed);
		assertFalse(completed.contains("date: null"), completed);
	}

	@Test
	void refusesAnInvertedRangeAndAMalformedAddress() {
		// An inverted range fails the check, counts no systems and lists no address.
		String out = run("192.168.1.9", "192.168.1.2");
		assertTrue(out.contains("validateIPAddressRange(): false Total systems: 0"), out);
		assertFalse(out.contains("192.168.1.2 ("), out);

		// 300 does not fit in an octet, so parsing fails and nothing else follows.
		out = run("192.168.1.1", "192.168.1.300");
		assertTrue(out.trim().endsWith("Invalid format - 192.168.1.300"), out);
		assertFalse(out.contains("BulkAddJob"), out);
	}
}
