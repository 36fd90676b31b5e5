/*
 * Checks, through AgentCommandLine's printed output, the commands a StandInAgent serves. 101 reads
 * resource collection data, either all of it or only chosen types. 28 and 29 reset a sensor and
 * restore thresholds, 109 configures RAID, 102, 26 and 24 handle notification targets, and 111
 * reads licence data and SMC membership. Each test starts its own agent from a fresh copy of the
 * sample, so a change made by one command is seen by later reads in the same test only. Commands
 * that succeed with nothing to report print an empty string, which several assertions rely on.
 */
package com.seltelin.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The resource, sensor, RAID, notification, licence and SMC jobs of AgentCommandLine, against the stand-in agent. */
class AgentCommandLineResourceTest extends AgentCommandLineFixture {

	@Test
	void resourceCollectionAllOrSelectedAndApply() throws Exception {
		startAgent();
		String all = run("101");
		assertHas(all, "num_RCDs: 12", "rd_type: 1 [ 0 ] \nrd_num_instances: 2", "ri_instanceID: 48", "ssi_descr: CPU temperature",
				"\tUpper critical:\t80\n\tNominal:\t45\n\tCurrent:\t72", "ssi_descr: Chassis door\n\tCurrent:\t0\n",
				"utlzn_descr: CPU utilisation\nutlzn_value: 23%", "utlzn_descr: Failed logons", "agent version: 4.2",
				"sldi_deviceID: C:", "sldi_capacity_available: 28000\nsldi_utilization: 30", "Fixed? false Removable? true",
				"spdi_deviceID: \\\\.\\PHYSICALDRIVE1", "spdi_size: 140000", "net_is_dhcp: true", "IPv4 addresses (2):",
				"address: 10.20.1.15 mask: 255.255.255.0", "DNS addresses (2):", "Model: <ExampleRAID 2200>",
				"Stripe Size[3] = 64", "Raid Level: 1 (RAID 1)", "Status: Optimal (0)");
		// Asking for types 1792 and 1024 returns just those two descriptors and none of the sensor
		// data.
		String some = run("101", "1792", "1024");
		assertHas(some, "num_RCDs: 2", "rd_type: 1024 [ 0 ] \nrd_num_instances: 3", "rd_type: 1792 [ 0 ] ");
		assertFalse(some.contains("ssi_descr"), some);
		// Command 27 prints nothing and leaves the full collection exactly as it was.
		assertEquals("", run("27"));
		assertEquals(all, run("101"));
	}

	@Test
	void resetSensorAndRestoreThresholds() throws Exception {
		// The two appended keys replace sample values; they show up below as the lower
		// non-critical and upper critical thresholds.
		startAgent("monitor.2.0.16.v0=1000", "monitor.2.0.16.v4=1600");
		assertHas(run("101", "1"), "ri_instanceID: 48\nri_status: 0\nri_threshold: 0\nri_warning_alerts: 1\nri_critical_alerts: 5\n"
				+ "ri_sample_period: 1\nri_reset_period: 10\nri_health: 9");
		// Resetting sensor 48 prints nothing and takes its health from 9 to 6.
		assertEquals("", run("28", "48"));
		assertHas(run("101", "1"), "ri_reset_period: 10\nri_health: 6\nagent version: 4.2\n\nssi_descr: CPU temperature");
		// An unknown sensor comes back as the agent's refusal, printed by the command line.
		assertHas(run("28", "999"), "SMCPTest.resetSensor: java.io.IOException: Agent refused the request (1): no sensor 999");
		assertHas(run("101", "2"), "Lower non-critical:\t1000", "Upper critical:\t1600");
		assertEquals("", run("29"));
		// After 29 the thresholds no longer hold the appended values.
		assertHas(run("101", "2"), "Lower non-critical:\t1300\n\tLower critical:\t1250", "Upper critical:\t1550\n\tNominal:\t1400");
	}

	@Test
	void raidArraysAndLogicalDrives() throws Exception {
		startAgent();
		// Disk 2 starts in no array (-1), and array 0 has no capacity left at either level.
		assertHas(run("109", "1", "5"), "RAID Controller instanceID: 5\nOperating on this controller...",
				"Physical Disk 2\nIn Physical Array -1\nChannel: 1 Target: 0 LUN: 0\nCapacity: 140000\nUnique ID: ED0144C\nStatus: Ready",
				"0 Disk 0        Disk 2\n1 Disk 1        Disk 3\n2 \n3 \n",
				"Physical Array 0\nNumber physical disks: 2\nAvailable RAID levels and capacities\n"
						+ "RAID level index: 0 Capacity: 0\nRAID level index: 1 Capacity: 0\nCan delete? false");
		assertHas(run("109", "1", "7"), "RAID Controller instanceID: 5\nCould not find RAID Controller 7");
		// Adding disks 2 and 3 forms array 1: two 140000 MB disks give 280000 at level index 0 and
		// 140000 at index 1.
		assertHas(run("109", "3", "5", "2", "3"), "Adding disk 2\nAdding disk 3");
		assertHas(run("109", "1", "5"), "Physical Disk 3\nIn Physical Array 1", "Physical Array 1\nNumber physical disks: 2\n"
				+ "Available RAID levels and capacities\nRAID level index: 0 Capacity: 280000\nRAID level index: 1 Capacity: 140000\nCan delete? true");
		// Level index 2 is refused on array 1.
		assertHas(run("109", "5", "5", "1", "2", "1000", "3", "1"), "RAID level index 2 with 1000 MB is not possible on physical array 1");
		// A 100000 MB drive at index 0 leaves 280000 - 100000 = 180000, and half of that at index
		// 1; an array holding a drive can no longer be deleted.
		run("109", "5", "5", "1", "0", "100000", "3", "1");
		assertHas(run("109", "1", "5"), "RAID level index: 0 Capacity: 180000\nRAID level index: 1 Capacity: 90000\nCan delete? false");
		assertHas(run("101", "2048"), "Logical Drive  1\nIn Physical Array: 1\nRaid Level: 0 (RAID 0)\nCapacity: 100000\nStripe Size: 64\n"
				+ "# disks: 2\nCaching State: 1\nCan Delete? true");
		// Deleting the array fails until its logical drive is removed.
		assertHas(run("109", "4", "5", "1"), "physical array 1 cannot be deleted");
		run("109", "6", "5", "1");
		assertHas(run("101", "2048"), "# Logical Drives: 1\n");
		// With the drive gone, the array deletes and disk 3 is back in no array.
		run("109", "4", "5", "1");
		String config = run("109", "1", "5");
		assertHas(config, "Physical Disk 3\nIn Physical Array -1", "Status: Ready\nModel: ED-146LP");
		assertFalse(config.contains("Physical Array 1"), config);
	}

	@Test
	void raidHotSpareRebuildMuteAndRescan() throws Exception {
		startAgent();
		// Disk 2 becomes a hot spare, which also sets the add-global-hot-spare flag; subcommand 10
		// makes it ready again.
		run("109", "8", "5", "2");
		assertHas(run("109", "1", "5"), "Unique ID: ED0144C\nStatus: Hot Spare");
		assertHas(run("101", "2048"), "Add global hot spare?:   true");
		run("109", "10", "5", "2");
		assertHas(run("109", "1", "5"), "Unique ID: ED0144C\nStatus: Ready");
		// Rebuilding array 1 puts disk ED0092B into Rebuilding.
		run("109", "9", "5", "1");
		assertHas(run("109", "1", "5"), "Unique ID: ED0092B\nStatus: Rebuilding");
		// After subcommands 2 and 7, the flags read back show mute and rescan on, together with
		// the rebuild from the step before.
		run("109", "2", "5");
		run("109", "7", "5");
		assertHas(run("101", "2048"), "Flags: 1b\n     Caching: true\n     Mute?:   true\n     Add global hot spare?:   false\n"
				+ "     Rebuild?:   true\n     Rescan?:   true", "Can Delete? false\nStatus: Rebuilding (2)\nHealth: 9");
	}

	@Test
	void notificationTargetsSetAndTest() throws Exception {
		startAgent();
		// The targets as the sample holds them; 26 prints each old value in angle brackets and
		// then sets new ones.
		assertHas(run("102"), "not_smc: \nnot_smtp: mail.example\nnot_email: admin@mail.example\nnot_sms: \n"
				+ "not_emailfrom: agent@mail.example\nnot_username: agent\nnot_password: mailpass\nnot_popup: ADMIN-PC\nnot_snmptrap: 10.20.0.9\n");
		assertHas(run("26"), "not_smc: <>\nnot_smtp: <mail.example>", "not_snmptrapdest: <10.20.0.9>");
		assertHas(run("102"), "not_smc: 192.168.200.143\nnot_smtp: mail.example\nnot_email: alerts@mail.example\nnot_sms: \n"
				+ "not_emailfrom: monitor@mail.example\nnot_username: agent", "not_snmptrap: 192.168.200.20;192.168.200.19");
		// 24 prints nothing, and the agent counts the call in notify.tests.
		assertEquals("", run("24"));
		assertEquals("1", saved("notify.tests"));
	}

	@Test
	void licenceDataKeyRefusedAndSmcMembership() throws Exception {
		startAgent();
		// Licence data as the sample holds it, with no active key.
		assertHas(run("111", "1"), "Agent Version: 0x422", "Key Version:   0x2", "Type:  Evaluation", "State: Time limited",
				"Period:         30", "Days Active:    12", "SN:             EV-000123",
				"Expiration Timestamp: (1149120000000)", "Active Key: <>", "Footprint:  <3F2A-91C4-7B0E-D5A6>",
				"# Servers/Appliances:    2\n# Desktops/Notebooks:    3");
		// A key the agent does not accept is printed as the agent's refusal.
		assertHas(run("111", "3", "ABCD-EFGH", "3F2A-91C4-7B0E-D5A6"), "Agent refused the request (1): licence key refused");
		assertHas(run("111", "4"), "OS:       Windows Server 2003\nLocation: Rack 4\nFunction: File server");
		// With two arguments, 111 4 sets the location and function; the saved smc.member is true
		// before 111 5 and false after it.
		assertHas(run("111", "4", "Lab 2", "Mail server"), "Location: Lab 2\nFunction: Mail server");
		assertEquals("true", saved("smc.member"));
		assertHas(run("111", "5"), "DeleteFromSMC succeeded.");
		assertEquals("false", saved("smc.member"));
	}
}
