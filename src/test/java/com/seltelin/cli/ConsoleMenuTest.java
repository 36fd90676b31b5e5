/*
 * Runs the out-of-band console's main against a ManagementChip on the loopback address, piping in
 * menu choices and reading what it prints. A fresh chip is started before each test and stopped
 * after it, so the power state, serial-over-LAN session and circuit breaker policies always start
 * from the sample file. Most checks use pick to compare, in order, the lines that hold chosen
 * texts.
 */
package com.seltelin.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltelin.stubs.ManagementChip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Running the test body in its own thread lets the timeout abandon a main that keeps waiting for
 * input, rather than hanging the build.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ConsoleMenuTest {

	private ManagementChip chip;

	@BeforeEach
	void startChip() throws Exception {
		// The chip binds a fixed port, so it must be stopped after each test before the next one
		// can bind it.
		chip = new ManagementChip("stubs/chip-sample.properties", "127.0.0.1");
	}

	@AfterEach
	void stopChip() {
		chip.stop();
	}

	/**
	 * ConsoleMenu.main as the sample's user with this password, the lines piped in at once and
	 * then the end of input; returns what it printed.
	 */
	static String run(String password, String... lines) {
		// The trailing newline completes the last choice. After it main sees end of input.
		InputStream typed = new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes());
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out, oldErr = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard error goes into the same buffer as standard output, so exception messages
		// appear in the order they were printed among the menu text.
		System.setIn(typed);
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(buf, true));
		try {
			ConsoleMenu.main(new String[] {"127.0.0.1", "admin", password});
		} finally {
			// The streams are restored even when main throws, so later tests and the test runner
			// print normally.
			System.setIn(oldIn);
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		return buf.toString();
	}

	/** The printed lines that hold this text, with their runs of white space made one space. */
	static String pick(String out, String... texts) {
		// Every line is checked against every text, so a line that holds two of the texts is added
		// twice.
		List<String> picked = new ArrayList<String>();
		for (String line : out.split("\n")) {
			for (String text : texts) {
				if (line.contains(text)) {
					// For example "Current Power State:\t  S0" becomes "Current Power State: S0",
					// which keeps the expected strings independent of the console's column
					// alignment.
					picked.add(line.replaceAll("\\s+", " ").trim());
				}
			}
		}
		return String.join("|", picked);
	}

	@Test
	void powerCommandsChangeTheStateThatTheNextGetShows() {
		// The chip clears the watchdog flag on every accepted power command, so only the first
		// state read shows true. The two refusals come from the chip's check that a command finds
		// the power state it needs.
		String out = run("Chip-Pass1", "1", "1", "5", "1", "4", "1", "5", "3", "1", "6", "3", "1");
		assertEquals("Current Power State: S0|Watchdog Timer Expired: true"
				+ "|Current Power State: S0|Watchdog Timer Expired: false"
				+ "|Current Power State: S5|Watchdog Timer Expired: false"
				+ "|Command: SyAMAMTException: Invalid power state S5 for this command Error code: 1 Error msg type: AMT"
				+ "|Current Power State: S0|Watchdog Timer Expired: false"
				+ "|Command: SyAMAMTException: Invalid power state S0 for this command Error code: 1 Error msg type: AMT"
				+ "|Current Power State: S0|Watchdog Timer Expired: false",
				pick(out, "Power State", "Watchdog", "SyAM"));
	}

	@Test
	void capabilitiesAndSerialOverLanSession() {
		// The capability lines are printed from the chip's oem., system. and bootOption. data.
		String out = run("Chip-Pass1", "1", "2", "7", "7", "8", "8", "7", "9", "8", "7");
		assertTrue(out.contains("IANA #:       343\nIDER:         true\nSOL:          true\nBIOS Reflash: false"), out);
		assertTrue(out.contains("Power Cycle Reset: true"), out);
		assertTrue(out.contains("Command Value: 1 Command String: Force PXE Boot\n"), out);
		assertTrue(out.contains("Command Value: 5 Command String: Force CD/DVD Boot\n"), out);
		// 9 closes the session that this control object opened, and the new one opens another
		assertEquals("Command: Port: 16994"
				+ "|Command: SyAMAMTException: A serial-over-LAN session is already open Error code: 5 Error msg type: AMT"
				+ "|Command: SyAMAMTException: No serial-over-LAN session is open Error code: 5 Error msg type: AMT"
				+ "|Command: Port: 16994"
				+ "|Command: SyAMAMTException: No serial-over-LAN session is open Error code: 5 Error msg type: AMT"
				+ "|Command: Port: 16994", pick(out, "Port:", "SyAM"));
	}

	@Test
	void circuitBreakerPoliciesByTheirListedNumber() {
		// Policies are chosen by their number in the printed list, so a number outside the list
		// prints "Invalid policy number." without reaching the chip. Creating past the chip's
		// cb.maxPolicies (4 in the sample) is refused with status 6. Acting on a handle that is
		// already deleted is refused with status 4.
		String out = run("Chip-Pass1", "2", "1", "2", "4", "0", "3", "2", "4", "1", "2", "5", "1", "6", "0", "2",
				"6", "0", "6", "0", "6", "-1", "3", "3", "3", "2");
		assertTrue(out.contains("Max Policies:         4\nMax Filters:          16\nHardware ID:          1\n"
				+ "Hardware Descr:       Wired LAN controller\n"), out);
		assertTrue(out.contains("Supports Anti-spoof:  true"), out);
		assertEquals("Invalid policy number."
				+ "|Name: Acme Isolate Host|is Enabled: false|is AP!: false"
				+ "|Name: Acme Agent Presence|is Enabled: false|is AP!: true"
				+ "|Name: Acme Isolate Host|is Enabled: false|is AP!: false"
				+ "|Name: Acme Agent Presence|is Enabled: true|is AP!: true"
				+ "|Name: Acme Agent Presence|is Enabled: false|is AP!: true"
				+ "|SyAMAMTException: No policy with handle 2 Error code: 4 Error msg type: AMT"
				+ "|Invalid policy number."
				+ "|Command: SyAMAMTException: The maximum number of policies is reached Error code: 6 Error msg type: AMT"
				+ "|Name: Acme Isolate Host|is Enabled: false|is AP!: false"
				+ "|Name: Acme Agent Presence|is Enabled: false|is AP!: true"
				+ "|Name: Acme Isolate Host|is Enabled: false|is AP!: false"
				+ "|Name: Acme Agent Presence|is Enabled: false|is AP!: true",
				pick(out, "Invalid", "Name:", "is Enabled:", "is AP", "SyAM"));
		// The chip only ever counts handles up, never reusing a deleted one, so after the creates
		// and deletes above the new policy has handle 6.
		assertTrue(out.contains("Handle:      6\n\tPrecedence:  20\n\tHardware ID: 1\n\tState:       Disabled"), out);
	}

	@Test
	void wrongPasswordEmptyLinesAndUsage() {
		// The chip refuses every request with HTTP 401. An empty line gives a
		// StringIndexOutOfBoundsException at both the main menu and a command prompt, and the menu
		// keeps running.
		String out = run("wrong", "", "1", "1", "", "4", "0", "2", "2", "3");
		String refused = "Command: SyAMAMTException: Unauthorized Error code: 401 Error msg type: HTTP";
		assertEquals(String.join("|", refused, refused, refused, refused), pick(out, "SyAM"));
		assertTrue(out.contains("AmtTest.MainMenu: java.lang.StringIndexOutOfBoundsException"), out);
		assertTrue(out.contains("Command: java.lang.StringIndexOutOfBoundsException"), out);
		// Splitting counts the occurrences only while the output does not end with the marker,
		// since split drops trailing empty strings.
		assertEquals(4, out.split("Remote Control MENU").length - 1);

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			// With only two arguments main prints its usage and reads no input.
			ConsoleMenu.main(new String[] {"127.0.0.1", "admin"});
		} finally {
			System.setOut(old);
		}
		assertEquals("Usage:\n\njava AmtTest IPAddress UserName Password\n\n\n", buf.toString());
	}
}
