/*
 * Starts EventLogGenerator in its own JVM and checks that the log it writes agrees with the counts
 * it prints.
 */
package com.seltelin.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventLogGeneratorTest {

	/**
	 * Counts non-overlapping matches of regex.
	 */
	static int count(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	static int printed(String out, String label) {
		// Returns the first number that follows "label:" and white space. label is used as a
		// regex, so any special characters in it would need quoting.
		Matcher m = Pattern.compile(label + ":\\s+(\\d+)").matcher(out);
		assertTrue(m.find(), out);
		return Integer.parseInt(m.group(1));
	}

	/** The generator writes into its working directory, so it runs in its own JVM in a temp dir; it needs only the JDK. */
	@Test
	void writesTheNamedLogWithThePrintedCounts(@TempDir Path dir) throws Exception {
		// The class path is the location that holds the compiled EventLogGenerator, and the
		// launcher is that of the running JDK. The arguments are 30 and 1.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", Paths.get(EventLogGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
			EventLogGenerator.class.getName(), "30", "1")
			.directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// A non-zero exit fails the test with everything the process printed.
		assertEquals(0, p.waitFor(), out);

		Path log = dir.resolve("generated_30_70_event_log.log");
		String text = Files.readString(log);
		assertTrue(text.startsWith("<Event>"));
		// The printed character count is compared with the file size in bytes, which agree only
		// while every character is written as one byte.
		assertEquals(printed(out, "Chars in log"), Files.size(log));
		int events = printed(out, "Small Entries") + printed(out, "Large Entries");
		assertTrue(events > 0);
		assertEquals(events, count(text, "<Event>"));
		assertEquals(events, count(text, "</Event>"));
		// The total appears as an EventNumber, which holds when events are numbered from 1 in
		// order.
		assertTrue(text.contains("<EventNumber>" + events + "</EventNumber>"));
	}
}
