/*
 * Runs the agent command line's numbered operations against a locally started agent and checks
 * what they print. Each test first calls startAgent from the fixture, then calls run with an
 * operation number and its arguments, and gets back the printed text. A set operation is checked
 * two ways: by the next get operation, and by the value that saved gives for a key. The last test
 * starts no agent and checks that every operation reports a network failure within the request
 * timeout.
 */
package com.seltelin.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltelin.agent.AgentRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The system, software, storage, event log, power, session, restart and shutdown jobs, against the stand-in agent. */
class AgentCommandLineSystemTest extends AgentCommandLineFixture {

	/**
	 * Finds label followed by one or more tokens, each of one or two lower-case hex digits and a
	 * space, and returns them as bytes. Every token must end in a space, so a last byte with
	 * nothing after it is left out. Upper-case digits are never matched. The whole output is the
	 * assertion message, so a failed find shows what was printed.
	 */
	static byte[] hex(String out, String label) {
		Matcher m = Pattern.compile(Pattern.quote(label) + "((?:[0-9a-f]{1,2} )+)").matcher(out);
		assertTrue(m.find(), out);
		String[] parts = m.group(1).trim().split(" ");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// parseInt gives 0 to 255 and the cast keeps the low 8 bits, so "ff" becomes -1, the
			// same byte value that MessageDigest returns.
			bytes[i] = (byte)Integer.parseInt(parts[i], 16);
		}
		return bytes;
	}

	@Test
	void health() throws Exception {
		startAgent();
		// Guid bytes print in hex without a leading zero ("1", not "01"). The trailing \n stops
		// "guid[1]: 1" from also matching a longer value such as "1f".
		assertHas(run("100"), "guid[0]: 4c\n", "guid[1]: 1\n", "guid[5]: ff\n", "guid[15]: 51\n", "Agent Type: Server",
				"Vendor ID: 255 Riverton", "Overall health: 9", "Hardware health: 9", "Storage health: 6",
				"System name: lab-server-01");
	}

	@Test
	void setSystemIsShownByTheNextGetSystem() throws Exception {
		startAgent();
		assertHas(run("103"), "sys_machine_name: lab-server-01", "sys_mem_total_physical: 2048", "sys_location: Rack 4",
				"sys_n_memmods: 2", "mmod_formfactor: 9 (DIMM)", "mmod_location: BANK 1\nmmod_label: DIMM 2", "sys_n_slots: 2",
				"slot_current_use: In Use", "sys_n_uports: 1", "sport_maxbaud: 115200", "Supports power management: true",
				"Is centrally managed: false");
		// Operation 25 prints nothing when it succeeds. The next 103 shows that its six arguments
		// land, in order, in location, function, owner, asset number, asset date and asset value,
		// while fields it does not take, such as the machine name, are unchanged.
		assertEquals("", run("25", "Lab B", "Mail", "Ops", "A-7", "2024-01-02", "999"));
		assertHas(run("103"), "sys_location: Lab B\n", "sys_function: Mail\n", "sys_owner: Ops\n", "sys_asset_number: A-7\n",
				"sys_asset_date: 2024-01-02\n", "sys_asset_value: 999\n", "sys_machine_name: lab-server-01");
		// The new location is also persisted by the agent, not only held in memory.
		assertEquals("Lab B", saved("system.location"));
		// Operation 111 with argument 4 turns "Is centrally managed" from false (first 103) to
		// true.
		run("111", "4");
		assertHas(run("103"), "Is centrally managed: true");
	}

	@Test
	void softwareInventory() throws Exception {
		startAgent();
		assertHas(run("104"), "proc_pid: 2210\nproc_mem: 9120\nproc_cpu: 0\nproc_name: notepad.exe",
				"svc_name: Telnet\nsvc_descr: Telnet server\nsvc_pid: 0\nsvc_state: 1\nsvc_start_type: 4",
				"App description: Backup Agent\nApp vendor: Example Storage\nApp version: 7.5");
	}

	@Test
	void serviceControlChangesShowInTheNextGet() throws Exception {
		startAgent();
		// Sub-operation 1 queries a service. Sub-operations 3 and 5 change the state and start
		// type so that the query then shows 1 and 4.
		assertHas(run("108", "1", "Spooler"), "State: 4\nStartType: 2");
		run("108", "3", "Spooler");
		run("108", "5", "Spooler");
		// The lower-case name finds the same service, so service names match regardless of case.
		assertHas(run("108", "1", "spooler"), "State: 1\nStartType: 4");
		// Sub-operation 2 is refused with a message naming "disabled" while the service has the
		// start type 5 left. After 4 it goes through, and the listing shows the service back at
		// state 4 and start type 2.
		assertHas(run("108", "2", "Spooler"), "Agent refused the request", "disabled");
		run("108", "4", "Spooler");
		run("108", "2", "Spooler");
		assertHas(run("104"), "svc_name: Spooler\nsvc_descr: Print Spooler\nsvc_pid: 2214\nsvc_state: 4\nsvc_start_type: 2");
		assertHas(run("108", "1", "NoSuchService"), "no service named NoSuchService");
		// An unknown sub-operation number gets its own message in the printed output.
		assertHas(run("108", "9", "Spooler"), "Illegal Service Control Operation 9");
	}

	@Test
	void stopProcessRemovesItFromTheNextGet() throws Exception {
		startAgent();
		// Sub-operation 32 takes a service name it does not use as its second argument and the pid
		// as its third.
		assertHas(run("108", "32", "unused", "2210"), "Stop process (securely) with PID: 2210");
		String out = run("104");
		assertFalse(out.contains("notepad.exe"), out);
		assertHas(out, "proc_name: spooler.exe");
		// The process was removed by the first stop, so stopping the same pid again is refused.
		assertHas(run("108", "32", "unused", "2210"), "no process with pid 2210");
	}

	@Test
	void storageInventory() throws Exception {
		startAgent();
		assertHas(run("105"), "ctlr_descr: Ultra320 SCSI controller\nctlr_manufacturer: Example Storage",
				"Removable Devices: \nrdev_name: CDROM0\nrdev_descr: DVD-ROM drive\nrdev_name: FLOPPY0");
	}

	@Test
	void eventLogEntriesForARange() throws Exception {
		startAgent();
		// The arguments act as start ID, end ID and a limit. Range 1 to 3 with limit 2 returns IDs
		// 1 and 2 and sets more_records. Range 2 to 3 with limit 5 returns 2 and 3 with
		// more_records false.
		String out = run("107", "1", "3", "2");
		assertHas(out, "selhdr_startID: 1\n", "selhdr_endingID: 2\n", "selhdr_num_records: 2\n", "selhdr_more_records: true",
				"ArrayList size: 2", "rec_ID: 2\nrec_type: 2\n", "rec_snsr_descr: Fan 1");
		assertHas(run("107", "2", "3", "5"), "selhdr_startID: 2\n", "selhdr_endingID: 3\n", "selhdr_more_records: false",
				"rec_ID: 3\n", "rec_evdir: 1");
	}

	@Test
	void clearedEventLogShowsNoEntries() throws Exception {
		startAgent();
		assertHas(run("106"), "selinfo_num_entries: 3\n", "selinfo_free_space: 8144\n", "selinfo_version_string: IPMI 1.5");
		// The time is taken before the clear, so the erase time the agent stores, in milliseconds,
		// must be at or after it.
		long before = System.currentTimeMillis();
		assertEquals("", run("21"));
		// Free space rises from 8144 to 8192: the 48 bytes freed are 16 for each of the three
		// entries.
		assertHas(run("106"), "selinfo_num_entries: 0\n", "selinfo_free_space: 8192\n");
		assertTrue(Long.parseLong(saved("eventlog.lastErase")) >= before);
		assertHas(run("107", "1", "3", "5"), "selhdr_num_records: 0", "ArrayList size: 0");
	}

	@Test
	void setPowerSettingsIsShownByTheNextGetPower() throws Exception {
		startAgent();
		assertHas(run("110"), "Agent Version: 4.2", "Battery is present: false", "Disk Timeout:   1200",
				"\tDay:       5\n\tHour:      23\n\tMinute:    30");
		// The eight arguments are the AC system, disk, video and hibernate timeouts, then the same
		// four for DC. The schedule also reads differently afterwards, though no argument carries
		// those values.
		run("19", "11", "12", "13", "14", "15", "16", "17", "18");
		assertHas(run("110"), "AC Settings: \nSystem Timeout: 11\nDisk Timeout:   12\nVideo Timeout:  13\nHibernate Timeout: 14",
				"DC Settings: \nSystem Timeout: 15\nDisk Timeout:   16\nVideo Timeout:  17\nHibernate Timeout: 18",
				"\tOperation: 1\n\tDay:       2\n\tHour:      6\n\tMinute:    30");
	}

	@Test
	void sessionChallengeAndComputedHeader() throws Exception {
		startAgent();
		String out = run("112");
		assertHas(out, "Agent Version: 4.2", "Status: 0\nSessionId: 1\nSequenceNumber: 1", "Socket's local port is ");
		// The challenge is read back from the printed hex and must be 16 bytes.
		byte[] challenge = hex(out, "Session Challenge - ");
		assertEquals(16, challenge.length);
		// The expected header is 24 bytes: SessionId 1 and SequenceNumber 1 as 4-byte
		// little-endian ints (01 00 00 00 each), then the 16-byte MD5 digest of the challenge.
		byte[] expected = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(1)
				.put(MessageDigest.getInstance("MD5").digest(challenge)).array();
		assertArrayEquals(expected, hex(out, "Computed Session Header - "));
		// Each 112 opens a new session, so the second one gets SessionId 2.
		assertHas(run("112"), "SessionId: 2");
	}

	@Test
	void restartAndShutdownAreRecorded() throws Exception {
		startAgent();
		// The message names the agent address, and the number argument is kept as lastRequestType.
		assertEquals("Restarting 127.0.0.1...\n", run("22", "1"));
		assertEquals("restart", saved("control.lastRequest"));
		assertEquals("1", saved("control.lastRequestType"));
		assertEquals("Shutting Down 127.0.0.1...\n", run("23", "2"));
		assertEquals("shutdown", saved("control.lastRequest"));
		assertEquals("2", saved("control.lastRequestType"));
	}

	@Test
	void withNoAgentEachOperationPrintsItsFailure() {
		// Each operation carries enough arguments to get past its own input handling and reach the
		// network.
		String[][] operations = { { "100" }, { "103" }, { "25", "a", "b", "c", "d", "e", "f" }, { "104" }, { "108", "1", "x" },
				{ "108", "32", "x", "5" }, { "105" }, { "106" }, { "107", "1", "2", "3" }, { "21" }, { "110" },
				{ "19", "1", "2", "3", "4", "5", "6", "7", "8" }, { "112" }, { "22", "1" }, { "23", "1" } };
		for (String[] operation : operations) {
			// TIMEOUT is compared with a millisecond difference. An operation that waited longer
			// than one timeout plus a second, for example by trying again, fails here.
			long start = System.currentTimeMillis();
			String out = run(operation);
			assertTrue(System.currentTimeMillis() - start < AgentRequest.TIMEOUT + 1000, String.join(" ", operation));
			// PortUnreachableException is how a datagram socket reports a refused port. Whether
			// that report arrives or the wait simply times out depends on the system, so either
			// exception is accepted.
			assertTrue(out.contains("PortUnreachableException") || out.contains("SocketTimeoutException"),
					String.join(" ", operation) + ": " + out);
		}
	}
}
