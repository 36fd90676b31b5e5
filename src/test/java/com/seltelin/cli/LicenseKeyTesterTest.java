/*
 * Runs LicenseKeyTester.main on license files written into a temp directory and checks its
 * standard output and error separately: usage with no argument, a refused key, a missing key
 * element and a missing file.
 */
package com.seltelin.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseKeyTesterTest {

	/**
	 * JUnit gives each test its own new directory.
	 */
	@TempDir
	Path dir;

	/** Runs main; returns what it printed to System.out and System.err. */
	static String[] run(String... args) {
		// The two streams are kept apart so a test can tell normal progress lines from the
		// reported exceptions.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			LicenseKeyTester.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] {o.toString(), e.toString()};
	}

	Path sml(String body) throws Exception {
		// Every call writes the same license.sml in dir, replacing what an earlier call wrote.
		return Files.writeString(dir.resolve("license.sml"), "<license>\n" + body + "\n</license>\n");
	}

	@Test
	void noArgumentPrintsUsage() {
		String[] r = run();
		assertTrue(r[0].startsWith("Usage:") && r[0].contains("SML-keyfile-name"), r[0]);
	}

	@Test
	void keyThatIsNotGenuineIsRefusedAndNothingConverted() throws Exception {
		// The key is two base64url parts joined by a dot. Because it is not signed by the issuer,
		// it is refused after the footprint is printed and before any conversion.
		String[] r = run(sml("<footprint>4F2A19C0</footprint>\n<key>QUJDRA.RUZHSA</key>").toString());
		assertTrue(r[0].contains("Footprint: 4F2A19C0"), r[0]);
		assertTrue(r[1].contains("LicenseException: Licence key is not genuine"), r[1]);
		assertFalse(r[0].contains("Re-encrypted") || r[0].contains("Converting"), r[0]);
	}

	@Test
	void missingKeyElementOrFileIsReported() throws Exception {
		String[] r = run(sml("<footprint>4F2A19C0</footprint>").toString());
		// A file without a key element gives a NullPointerException before the parsed-file message
		// is printed.
		assertTrue(r[1].contains("NullPointerException"), r[1]);
		assertFalse(r[0].contains("Parsed XML license file"), r[0]);

		r = run(dir.resolve("absent.sml").toString());
		// A path that does not exist reports FileNotFoundException.
		assertTrue(r[1].contains("FileNotFoundException"), r[1]);
	}
}
