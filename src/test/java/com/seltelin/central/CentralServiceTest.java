/*
 * Runs the central service as a separate JVM and checks its jobs over RMI. start() writes the RMI
 * port and the mail settings into files under one class-wide temp directory and seeds
 * event_log.log with EventLogGenerator's output. It then launches CentralService with that
 * directory as its working directory and retries the RMI lookup until the remote is bound. Each
 * test starts StandInAgent threads on their own loopback addresses and drives them through the
 * static remote. cleanUp removes every managed system before it closes the agents, so no test sees
 * another test's systems. The process, the GreenMail server and the event log live for the whole
 * class, so the log and mail checks look only at the newest entries or purge the mail first.
 */
package com.seltelin.central;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.seltelin.amt.AmtConnection;
import com.seltelin.central.report.ReportEntry;
import com.seltelin.cli.EventLogGenerator;
import com.seltelin.contact.ContactInfo;
import com.seltelin.stubs.StandInAgent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The central manager service's jobs, through RMI (//:port/SmcService) to the service started
 * as its own program in a temp copy of its directories, with stand-in agents on 127.0.0.x and
 * GreenMail as the mail server.
 */
class CentralServiceTest {

	/**
	 * Static, so one directory serves every test and the service process, which outlives the
	 * tests.
	 */
	@TempDir
	static Path dir;
	/**
	 * Working directory of the service process: alerts.properties and event_log.log are put here
	 * before it starts, and managed_systems.dat is expected here after it stops.
	 */
	static Path central;
	static Process service;
	static int port;
	/**
	 * Null while no service is connected: startService loops until the lookup fills it, and
	 * stopService clears it so that the next start looks it up again.
	 */
	static CentralRemote remote;
	static GreenMail mail;
	/**
	 * Not static: JUnit makes a new instance per test by default, so the list holds only the
	 * running test's agents, which cleanUp closes.
	 */
	List<StandInAgent> agents = new ArrayList<StandInAgent>();

	/**
	 * The GUID an agent reports when its extra lines set no health.guid; it equals guid(1, 0xFF,
	 * 0x51).
	 */
	static final String SAMPLE_GUID = "4C01A2B3C4FF4E7F8A9B0C1D2E3F4051";

	static int freePort() throws Exception {
		// Port 0 lets the OS pick a free port; the socket is closed on return, so the port is only
		// known to be free at that moment.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A GUID of the given machine type and tag byte. */
	static String guid(int type, int tag, int n) {
		// The type fills hex digits 3 and 4, the tag digits 11 and 12, and n the last two, all in
		// upper-case hex; for example, guid(3, 0xFF, 33) ends in 21 because 33 is 0x21.
		return String.format("4C%02XA2B3C4%02X4E7F8A9B0C1D2E3F40%02X", type, tag, n);
	}

	static String java() {
		// The child JVM uses the same java as the one running the tests.
		return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	}

	@BeforeAll
	static void start() throws Exception {
		// The port must be chosen before syam.properties is written, and every file here must
		// exist before startService runs.
		port = freePort();
		Path web = Files.createDirectories(dir.resolve("jetty/syam/webapps/root/WEB-INF"));
		Files.writeString(web.resolve("syam.properties"), "rmi_port=" + port + "\n");
		central = Files.createDirectories(dir.resolve("central"));
		mail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"));
		mail.start();
		// Points the service's mail settings at the GreenMail server, whose port is only known
		// once it has been set up.
		Files.writeString(central.resolve("alerts.properties"), "mail_server=127.0.0.1\nmail_port=" + mail.getSmtp().getPort()
			+ "\nemail_address=admin@example.com\nsenders_email_address=smc@example.com\n");
		// the event log starts as one written by EventLogGenerator
		Process gen = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"), EventLogGenerator.class.getName(), "30", "1")
			.directory(central.toFile()).redirectOutput(dir.resolve("gen.out").toFile()).start();
		// A non-zero exit from the generator fails the whole class before the service starts.
		assertEquals(0, gen.waitFor());
		// The file name is the one the generator writes for these arguments; it is renamed to
		// event_log.log in the service's working directory.
		Files.move(central.resolve("generated_30_70_event_log.log"), central.resolve("event_log.log"));
		startService();
	}

	static void startService() throws Exception {
		// The child uses the same classpath as the tests, and its standard error joins standard
		// output in service.log, the only record of the service's own messages.
		service = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"), CentralService.class.getName())
			.directory(central.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("service.log").toFile()).start();
		// The service binds its RMI object some time after the process starts, so the lookup is
		// retried every 200 ms; once 100 attempts have failed, about 20 seconds, the assertion
		// stops the run.
		for (int i = 0; remote == null; i++) {
			try {
				// An empty host in the Naming URL means the local host.
				remote = (CentralRemote)Naming.lookup("//:" + port + "/SmcService");
			} catch (Exception e) {
				assertTrue(i < 100, "service did not start");
				Thread.sleep(200);
			}
		}
	}

	static void stopService() throws Exception {
		// Cleared first so that the next startService does a fresh lookup instead of keeping a
		// stub to the old process.
		remote = null;
		service.destroy();
		// Waits for the process to exit, so a following start never overlaps it and its files are
		// final when they are checked.
		service.waitFor();
	}

	@AfterAll
	static void stop() throws Exception {
		stopService();
		mail.stop();
	}

	/** A stand-in agent on address, on a copy of the sample with the given lines added. */
	StandInAgent agent(String address, String... extra) throws Exception {
		Path data = dir.resolve(address + ".properties");
		// REPLACE_EXISTING is needed because the directory is shared across tests, which reuse the
		// same addresses; the leading newline keeps the first added line apart from the sample's
		// last line.
		Files.copy(Paths.get("stubs/agent-sample.properties"), data, StandardCopyOption.REPLACE_EXISTING);
		Files.writeString(data, "\n" + String.join("\n", extra) + "\n", StandardOpenOption.APPEND);
		StandInAgent a = new StandInAgent(data.toFile(), address);
		// The agent serves on its own thread until cleanUp closes it.
		new Thread(a).start();
		agents.add(a);
		return a;
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Systems are removed while the agents still run, because removeSystem also reaches the
		// agent and clears its smc.member, as registerEnforcesTagAndLicence checks; the keys come
		// back as Object, hence the cast.
		for (Object guid : new ArrayList(remote.getManagedSystems().keySet())) {
			remote.removeSystem((String)guid);
		}
		for (StandInAgent a : agents) {
			a.close();
		}
	}

	/** Start, the poller's key and health updates, groups, contact and AMT settings, then saved and loaded again. */
	@Test
	void groupsPollsSavesAndLoadsSystems() throws Exception {
		// This agent keeps the sample GUID; the second one overrides its GUID, health, location,
		// function and machine name.
		agent("127.0.0.21", "health.overall=6");
		String other = guid(1, 0xFF, 2);
		agent("127.0.0.22", "health.guid=" + other, "health.overall=9", "system.location=Rack 5", "system.function=Mail server",
			"system.machineName=lab-server-02");
		remote.registerSystem("127.0.0.21", "", "secret");
		remote.registerSystem("127.0.0.22", "", "secret");
		ManagedSystem ms = remote.getSystem(SAMPLE_GUID);
		assertEquals("127.0.0.21", ms.getHostname());
		// The secondary and tertiary groups follow the agent's location and function, as the
		// second agent's Rack 5 and Mail server groups show below.
		assertEquals(Arrays.asList("Windows Server 2003", "Rack 4", "File server"),
			Arrays.asList(ms.getPrimaryGroup(), ms.getSecondaryGroup(), ms.getTertiaryGroup()));

		// the poller brings a shared key, then the machine's name and health
		for (int i = 0; i < 150 && remote.getSystem(other).getStatus() != 9; i++) {
			Thread.sleep(100);
		}
		ms = remote.getSystem(SAMPLE_GUID);
		assertEquals("lab-server-01", ms.getMachineName());
		assertEquals(6, ms.getStatus());
		assertNotNull(ms.getSecret());

		// Compared as TreeSets, so only the group names matter, not their order.
		assertEquals(new TreeSet(Arrays.asList("File server", "Mail server")),
			remote.getGroups(CentralManager.GROUP_TERTIARY, new ManagedSystem.HostnameComparator()).keySet());
		// Filtering on 9 keeps only the second system, which has status 9 while the first has 6,
		// so only its location group remains.
		assertEquals(new TreeSet(Arrays.asList("Rack 5")),
			remote.getGroupsFiltered(CentralManager.GROUP_SECONDARY, new ManagedSystem.GroupQuery(), 9).keySet());
		SystemGroup all = (SystemGroup)remote.getGroups(CentralManager.GROUP_PRIMARY, new ManagedSystem.GroupQuery()).get("Windows Server 2003");
		// Both systems share one primary group, with the second system at index 1.
		assertEquals("127.0.0.22", ((ManagedSystem)all.getSystems().get(1)).getHostname());

		ContactInfo info = new ContactInfo();
		info.setName("Ann");
		info.setEmail("ann@example.com");
		remote.updateSystemInfo(SAMPLE_GUID, info);
		remote.setSystemSettings(SAMPLE_GUID, new AmtConnection());
		// An unknown GUID is refused with SystemNotFoundException, not ignored.
		assertThrows(SystemNotFoundException.class, () -> remote.updateSystemInfo("00", info));

		// A full stop and start of the process: the name, contact email, AMT settings and both
		// licences must come back from what the service saved.
		stopService();
		assertTrue(Files.exists(central.resolve("managed_systems.dat")));
		startService();
		ms = remote.getSystem(SAMPLE_GUID);
		assertEquals("lab-server-01", ms.getMachineName());
		assertEquals("ann@example.com", ms.getContactInfo().getEmail());
		assertNotNull(ms.getAmtConnection());
		assertEquals(2, remote.getLicenseList().size());
	}

	/** The tag byte and the licence limits (2 servers) are enforced; no key is made; removeSystem. */
	@Test
	void registerEnforcesTagAndLicence() throws Exception {
		// Four agents: the sample GUID, a type 4 GUID, a type 1 GUID, and a type 2 GUID whose tag
		// is 0x00 instead of 0xFF.
		StandInAgent first = agent("127.0.0.21");
		agent("127.0.0.22", "health.guid=" + guid(4, 0xFF, 2));
		StandInAgent third = agent("127.0.0.23", "health.guid=" + guid(1, 0xFF, 3));
		agent("127.0.0.24", "health.guid=" + guid(2, 0x00, 4));
		// Tag 0x00 is refused before any system is registered.
		assertThrows(TagMismatchException.class, () -> remote.registerSystem("127.0.0.24", "", ""));
		remote.registerSystem("127.0.0.21", "", "");
		remote.registerSystem("127.0.0.22", "", "");
		assertEquals("true", first.get("smc.member"));
		// The licence is written back exactly as read; the third system is still refused with
		// OverLimitException, and its agent stays a non-member.
		remote.setLicense(remote.getLicense());
		assertThrows(OverLimitException.class, () -> remote.registerSystem("127.0.0.23", "", ""));
		assertEquals("false", third.get("smc.member"));
		assertNull(remote.getLicense().getKey());
		assertEquals(new TreeSet(Arrays.asList(SAMPLE_GUID, guid(4, 0xFF, 2))), new TreeSet(remote.getLicenseList()));

		// Removing a system clears its agent's membership and frees its licence, so the system
		// refused above now registers and the count is back to 2.
		remote.removeSystem(SAMPLE_GUID);
		assertNull(remote.getSystem(SAMPLE_GUID));
		assertEquals("false", first.get("smc.member"));
		assertEquals(1, remote.getLicenseList().size());
		remote.registerSystem("127.0.0.23", "", "");
		assertEquals(2, remote.getManagedSystems().size());
	}

	/** wakeSystem broadcasts the magic packet on the subnet; shutdown and restart go through the agent; each is logged. */
	@Test
	void wakesShutsDownAndRestarts() throws Exception {
		StandInAgent a = agent("127.0.0.21");
		remote.registerSystem("127.0.0.21", "", "");
		try (DatagramSocket listener = new DatagramSocket(new InetSocketAddress("127.255.255.255", 9))) {
			// A lost packet makes receive fail after 5 s instead of hanging the test.
			listener.setSoTimeout(5000);
			remote.wakeSystem(SAMPLE_GUID, "255.0.0.0", "127.0.0.21", "0A1B2C3D4E5F");
			DatagramPacket p = new DatagramPacket(new byte[200], 200);
			listener.receive(p);
			// The magic packet is six 0xFF bytes followed by the MAC 0A1B2C3D4E5F sixteen times,
			// so 6 + 16 x 6 = 102 bytes.
			byte[] expected = new byte[102];
			Arrays.fill(expected, 0, 6, (byte)0xFF);
			for (int i = 6; i < 102; i += 6) {
				System.arraycopy(new byte[] {0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F}, 0, expected, i, 6);
			}
			// Only the received length is compared, because the buffer holds 200 bytes.
			assertArrayEquals(expected, Arrays.copyOf(p.getData(), p.getLength()));
		}
		remote.shutdownSystem(SAMPLE_GUID);
		assertEquals("shutdown", a.get("control.lastRequest"));
		remote.restartSystem(SAMPLE_GUID);
		assertEquals("restart", a.get("control.lastRequest"));
		assertThrows(SystemNotFoundException.class, () -> remote.shutdownSystem("00"));

		// Collects the first word of each type code 2 entry for this address; the log outlives the
		// tests, so only the last three must be wake-up, shutdown and restart, in that order.
		String logged = "";
		for (ReportEntry e : remote.queryReports()) {
			if ("127.0.0.21".equals(e.getIp()) && "2".equals(e.getTypeCode())) {
				logged += e.getDescription().split(" ")[0] + " ";
			}
		}
		assertTrue(logged.endsWith("Wake-up Shutdown Restart "), logged);
	}

	/** A bulk add checks its range, runs once at a time, and adds the systems whose agents answer. */
	@Test
	void bulkAddsTheAnsweringAgentsOfARange() throws Exception {
		// The first agent keeps the sample GUID; the address between the two agents has no agent
		// and must be skipped.
		agent("127.0.0.31");
		agent("127.0.0.33", "health.guid=" + guid(3, 0xFF, 33));
		// An end address before the start address is refused.
		assertThrows(InvalidIpRangeException.class, () -> remote.startBulkAdd(new BulkAddJob("127.0.0.31", "127.0.0.29", "Lab", "Test")));
		remote.startBulkAdd(new BulkAddJob("127.0.0.30", "127.0.3.255", "Lab", "Test"));
		// A second job is refused while the first still runs; the wide range gives the first job
		// many addresses to try.
		assertThrows(BulkAddRunningException.class, () -> remote.startBulkAdd(new BulkAddJob("127.0.0.1", "127.0.0.2", "", "")));
		// Waits at most 300 x 100 ms for the job to finish.
		for (int i = 0; i < 300 && !remote.getBulkAdd().isCompleted(); i++) {
			Thread.sleep(100);
		}
		assertTrue(remote.getBulkAdd().isCompleted());
		// Exactly the two answering agents' systems are added, with the job's two group names as
		// their secondary and tertiary groups.
		assertEquals(new TreeSet(Arrays.asList(SAMPLE_GUID, guid(3, 0xFF, 33))), remote.getManagedSystems().keySet());
		ManagedSystem ms = remote.getSystem(guid(3, 0xFF, 33));
		assertEquals("Lab", ms.getSecondaryGroup());
		assertEquals("Test", ms.getTertiaryGroup());
	}

	@Test
	void sendsTestMailToTheConfiguredServer() throws Exception {
		// The mail server is shared with the reload test, so earlier mail is purged before
		// counting.
		mail.purgeEmailFromAllMailboxes();
		remote.sendTestMail2();
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertEquals("admin@example.com", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}

	/** The alert settings read through RMI, and handed back to have the changed file read again. */
	@Test
	void reloadsAlertSettingsThroughRmi() throws Exception {
		AlertSettings settings = remote.getAlertSettings();
		assertEquals(mail.getSmtp().getPort(), settings.getMailPort());
		assertEquals("admin@example.com", settings.getEmailAddress());
		Path file = central.resolve("alerts.properties");
		String before = Files.readString(file);
		// Only the file changes; the settings object handed back still holds the old address, so
		// the new address can only come from reading the file again.
		Files.writeString(file, before.replace("admin@example.com", "ops@example.com"));
		try {
			remote.setAlertSettings(settings);
			assertEquals("ops@example.com", remote.getAlertSettings().getEmailAddress());
			mail.purgeEmailFromAllMailboxes();
			remote.sendTestMail2();
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertEquals("ops@example.com", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		} finally {
			// Restores the file and has the service read it again, so later tests see the original
			// address even if an assertion failed.
			Files.writeString(file, before);
			remote.setAlertSettings(settings);
		}
	}

	/** The event log holds the generated events, pages through them, and takes submitted reports. */
	@Test
	void queriesAndExtendsTheEventLog() throws Exception {
		// The log holds the generated events plus those logged by other tests; the last entry with
		// type code 5 is the one checked.
		ReportEntry[] all = remote.queryReports();
		ReportEntry big = null;
		for (ReportEntry e : all) {
			if ("5".equals(e.getTypeCode())) {
				big = e;
			}
		}
		assertEquals("hosta.example", big.getHostname());
		assertEquals("System", big.getDetails().get("process1name"));

		// Log ids are strings, so they are parsed before being compared numerically; with next,
		// the page runs upward from id 3, two entries here.
		ReportEntry[] page = remote.queryReportsFiltered(0, "Test-Desktop", 3, "next", 0, 2);
		assertEquals(2, page.length);
		assertTrue(Long.parseLong(page[0].getLogId()) >= 3 && Long.parseLong(page[0].getLogId()) < Long.parseLong(page[1].getLogId()));
		assertEquals("127.0.0.1", page[1].getIp());
		// With prev from 10, the page runs downward: 10, 9, 8.
		page = remote.queryReportsFiltered(0, "", 10, "prev", 8, 0);
		assertEquals(Arrays.asList("10", "9", "8"), Arrays.asList(page[0].getLogId(), page[1].getLogId(), page[2].getLogId()));

		remote.submitReport("00", 3, "Test report", 6, 1);
		all = remote.queryReports();
		ReportEntry last = all[all.length - 1];
		assertEquals("Test report", last.getDescription());
		assertEquals("6", last.getTypeCode());
		// A submitted report is appended with an id one above the previous last entry's.
		assertEquals(String.valueOf(Long.parseLong(all[all.length - 2].getLogId()) + 1), last.getLogId());
	}
}
