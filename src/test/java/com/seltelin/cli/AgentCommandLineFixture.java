package com.seltelin.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltelin.stubs.StandInAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** What the AgentCommandLine tests share: the stand-in agent on a copy of the sample, and running the command line against it. */
abstract class AgentCommandLineFixture {

	/**
	 * A fresh directory for each test, so each agent starts from an unchanged copy of the sample.
	 */
	@TempDir
	Path dir;
	Path data;
	StandInAgent agent;
	Thread thread;

	/** Starts the stand-in on a copy of the sample, with the given lines added to it. */
	void startAgent(String... extra) throws Exception {
		data = dir.resolve("agent.properties");
		Files.copy(Paths.get("stubs/agent-sample.properties"), data, StandardCopyOption.REPLACE_EXISTING);
		// Written as ISO 8859-1, the encoding that Properties.load(InputStream) reads.
		Files.write(data, ("\n" + String.join("\n", extra) + "\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
		agent = new StandInAgent(data.toFile(), "127.0.0.1");
		thread = new Thread(agent);
		thread.start();
	}

	@AfterEach
	void stopAgent() throws Exception {
		// Tests that never call startAgent leave agent null.
		if (agent != null) {
			agent.close();
			// Joined so that no agent thread outlives its test.
			thread.join();
		}
	}

	/** A value of the state that the stand-in saved. */
	String saved(String key) throws Exception {
		// Reads the file anew on each call, so it shows the latest state written.
		Properties state = new Properties();
		try (InputStream in = new FileInputStream(data.toFile())) {
			state.load(in);
		}
		return state.getProperty(key);
	}

	/** Runs AgentCommandLine against 127.0.0.1 and returns what it printed. */
	static String run(String... args) {
		String[] all = new String[args.length + 1];
		all[0] = "127.0.0.1";
		System.arraycopy(args, 0, all, 1, args.length);
		return output(all);
	}

	/** Runs AgentCommandLine with these arguments and returns what it printed, on System.out and System.err. */
	static String output(String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Auto-flush is on, and both streams share one buffer, so their lines keep the order in
		// which they were printed.
		PrintStream print = new PrintStream(buf, true);
		System.setOut(print);
		System.setErr(print);
		try {
			AgentCommandLine.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	static void assertHas(String out, String... lines) {
		for (String line : lines) {
			assertTrue(out.contains(line), "missing <" + line + "> in:\n" + out);
		}
	}
}
