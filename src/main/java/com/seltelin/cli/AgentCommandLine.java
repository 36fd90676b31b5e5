/*
 * Drives a remote agent from the command line: main reads an operation number from the second
 * argument, and each case hands the first argument, the agent's IP address, plus any parsed extra
 * arguments to one private static helper. Each helper builds one of the agent request objects and
 * prints the returned fields to standard output. The work happens either in the object's
 * constructor or in a follow-up call such as save(), apply(), claim() or refresh(). Helpers catch
 * their own exceptions and print them, and main catches whatever escapes, so a failed request is
 * reported as text. Operations 1 and 2 never contact an agent: they exercise the bulk-add IP range
 * job and recompute a phone-home MD5 digest locally.
 */
package com.seltelin.cli;

import com.seltelin.central.BulkAddJob;
import com.seltelin.agent.AgentClient;
import com.seltelin.agent.AgentHealth;
import com.seltelin.agent.AlarmItem;
import com.seltelin.agent.ControllerInfo;
import com.seltelin.agent.EventLogClear;
import com.seltelin.agent.EventLogInfo;
import com.seltelin.agent.EventLogRecord;
import com.seltelin.agent.EventLogRequest;
import com.seltelin.agent.ExpansionSlot;
import com.seltelin.agent.FixedDisk;
import com.seltelin.agent.IpAddressEntry;
import com.seltelin.agent.LogicalDrive;
import com.seltelin.agent.MemoryModule;
import com.seltelin.agent.Monitor;
import com.seltelin.agent.MonitorGroup;
import com.seltelin.agent.NetworkAdapter;
import com.seltelin.agent.NotificationSettings;
import com.seltelin.agent.NotificationTest;
import com.seltelin.agent.PhysicalArray;
import com.seltelin.agent.PhysicalDisk;
import com.seltelin.agent.PowerManagement;
import com.seltelin.agent.ProcessInfo;
import com.seltelin.agent.RemovableDevice;
import com.seltelin.agent.ResourceCollection;
import com.seltelin.agent.RestartRequest;
import com.seltelin.agent.ScheduledOperation;
import com.seltelin.agent.ScsiDisk;
import com.seltelin.agent.SensorReset;
import com.seltelin.agent.Sensor;
import com.seltelin.agent.SensorThresholdRestore;
import com.seltelin.agent.SerialPort;
import com.seltelin.agent.ServiceControl;
import com.seltelin.agent.SessionChallenge;
import com.seltelin.agent.ShutdownRequest;
import com.seltelin.agent.SoftwareApp;
import com.seltelin.agent.SoftwareInventory;
import com.seltelin.agent.StorageInventory;
import com.seltelin.agent.SystemInfo;
import com.seltelin.agent.Threshold;
import com.seltelin.agent.UsbPort;
import com.seltelin.agent.license.LicenseInfo;
import com.seltelin.agent.license.LicenseState;
import com.seltelin.agent.license.LicenseType;
import com.seltelin.util.ApiVersion;
import com.seltelin.util.IpAddressFormatter;
import com.seltelin.util.StringUtil;

import java.net.DatagramSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * All members are static and no fields exist, so nothing carries over between commands; each
 * helper builds its own request objects from the IP address it is given.
 */
public class AgentCommandLine {

	/**
	 * main calls this with "java SMCPTest" in three cases: fewer than two arguments, a failed
	 * per-operation argument count check, or an unknown operation number. The numbers listed are
	 * the values of args[1] that main's switch matches, and the bracketed items are args[2] onward
	 * in the order main reads them.
	 */
	public static void printUsage(String programName) {
		System.out.println("Usage:\n\n" + programName + " [IP Address] [Command] [arg]\n");
		System.out.println("Commands:");
		System.out.println("29 --     Restore Sensor Thresholds");
		System.out.println("28 --     Reset Sensor [Sensor Number]");
		System.out.println("27 --     Set Resource Collection");
		System.out.println("26 --     Set Notification Targets");
		System.out.println("25 --     Set System [location] [function] [owner] [asset number] [asset date] [asset value]");
		System.out.println("24 --    Test Notification Targets");
		System.out.println("23 --    Shutdown System");
		System.out.println("22 --    Restart System");
		System.out.println("21 --    Clear System Event Log");
		System.out.println("19 --    Set PowerMgmt  AC-system, AC-disk, Ac-video, AC-hib, DC-system, DC-disk, Dc-video, DC-hib");
		System.out.println("100 --    Get Health");
		System.out.println("101 --    Get Resource Collection [Type-1, Type-2, ..., Type-n]");
		System.out.println("102 --    Get Notification Targets");
		System.out.println("103 --    Get System");
		System.out.println("104 --    Get Software");
		System.out.println("105 --    Get Storage");
		System.out.println("106 --    Get System Event Log Info");
		System.out.println("107 --    Get System Event Log Entries <startID> <endID> <nRecords>");
		System.out.println("108 --    Service Control {1=GetInfo, 2=Start, 3=Stop, 4=Enable, 5=Disable} <service name>");
		System.out.println("108 --    Stop Process 32 <unused-srting> <PID>");
		System.out.println("109 --    RAID Operations opcode ctlr-index [in0] [in1] [in2] [in3] [in4]");
		System.out.println("              opcodes: 1=Get Config, 2=Mute, 3/4=Create/Delete Phys Array, 5/6=Create/Delete RAID, 7=Rescan, 8/10=Add/Remove global hot spare, 9=Start rebuild");
		System.out.println("              in0:     index of physical array (Create) or logical disk (Delete) or physical disk (Add spare, Rebuild)");
		System.out.println("              in1:     RAID level index (Create Logical Drive) or Disk Index (Create Physical Array)");
		System.out.println("              in2:     capacity in MB (Create)");
		System.out.println("              in3:     stripesize index (Create)");
		System.out.println("              in4:     caching enabled [0/1] (Create)\n");
		System.out.println("110 --    Get Power Info");
		System.out.println();
		System.out.println("111 --    Management Operations opcode [...]");
		System.out.println("          opcodes:");
		System.out.println("                  1 = Get Agent License Data (111 1)");
		System.out.println("                  3 = Download Key           (111 3 <key> <footprint>)");
		System.out.println("                  4 = AddToSMC               (111 4 [<location> <function>])");
		System.out.println("                  5 = DeleteFromSMC          (111 5 [<location> <function>])");
		System.out.println();
		System.out.println("112 --    Session Challenge");
		System.out.println();
		System.out.println("\n1 --      IP Address range check");
		System.out.println("          SMCPTest <unused> 1 ip1 ip2");
		System.out.println("\n2 --      Phone Home message digest checker");
		System.out.println("          SMCPTest <unused> 2 <GUID> <VERSION> <DIGEST>");
		System.out.println();
	}
	
	/**
	 * Construction alone carries out the request and nothing is read back. Unlike most helpers
	 * here, a failure prints a label followed by the full stack trace.
	 */
	private static void restoreSensorThresholds(String ipAddress) {
		try {
			new SensorThresholdRestore(ipAddress);
		}
		catch (Exception e) {
			System.out.println("SMCPTest.restoreSensorThresholds: ");
			e.printStackTrace();
		}
	}
	
	/**
	 * sensorNumber is args[2], parsed by main only when exactly three arguments are given.
	 */
	private static void resetSensor(String ipAddress, int sensorNumber) {
		try {
			new SensorReset(ipAddress, sensorNumber);
		} catch (Exception e) {
			System.out.println("SMCPTest.resetSensor: " + e.toString());
		}
	}
	
	/**
	 * Lists every GUID byte in hex, then decodes two of them before printing the health values. A
	 * GUID shorter than six bytes makes a later read throw, and the catch prints that message
	 * after the bytes already listed.
	 */
	private static void getHealth(String ipAddress) {
		try {
			AgentHealth health = new AgentHealth(ipAddress);
			
			byte[] guid = health.getGuid();
			for (int i = 0; i < guid.length; i++) {
				int v = guid[i];
				// Masking turns the signed byte into 0..255, so a byte of -1 prints as "ff"
				// instead of "ffffffff".
				v &= 0xFF;
				
				System.out.println("guid[" + i + "]: " + Integer.toHexString(v));
			}
			
			// Print the agent type
			System.out.print("\nAgent Type: ");
			// guid[1] is compared as a signed byte. The agent-type codes 1 through 4 are positive,
			// so no mask is needed here, and any other value, including every negative byte,
			// prints "???".
			switch (guid[1]) {
				case 1:
					System.out.print("Server\n");
					break;
					
				case 2:
					System.out.print("Desktop\n");
					break;
					
				case 3:
					System.out.print("Notebook\n");
					break;
					
				case 4:
					System.out.print("Appliance\n");
					break;
					
				default:
					System.out.print("???\n");
					break;
			}
			
			// Print the vendor ID
			System.out.print("Vendor ID: " + (guid[5] & 0xFF) + " ");
			// Unlike guid[1], guid[5] is masked first, so a byte of 0xFF compares as 255 and
			// reaches the last named case; unmasked it would be -1 and fall to default. Codes 16,
			// 17 and 19 through 254 print "???".
			switch (guid[5] & 0xFF) {
				case 0: System.out.print("Alderwood\n"); break;
				case 1: System.out.print("Brightline\n"); break;
				case 2: System.out.print("Cobaltia\n"); break;
				case 3: System.out.print("Dunmore\n"); break;
				case 4: System.out.print("Eastgate\n"); break;
				case 5: System.out.print("Fairhaven\n"); break;
				case 6: System.out.print("Glenrock\n"); break;
				case 7: System.out.print("Harborview\n"); break;
				case 8: System.out.print("Ironbridge\n"); break;
				case 9: System.out.print("Junewood\n"); break;
				case 10: System.out.print("Kestrel\n"); break;
				case 11: System.out.print("Lakemont\n"); break;
				case 12: System.out.print("Marlow\n"); break;
				case 13: System.out.print("Northfield\n"); break;
				case 14: System.out.print("Town of Oakridge\n"); break;
				case 15: System.out.print("Pinecrest\n"); break;
				case 18: System.out.print("Quarrytech\n"); break;
				case 255: System.out.print("Riverton\n"); break;
				default: System.out.print("???\n"); break;
			}
			
			System.out.println("Overall health: " + health.getOverallHealth());
			System.out.println("System health: " + health.getSystemHealth());
			System.out.println("Hardware health: " + health.getHardwareHealth());
			System.out.println("Software health: " + health.getSoftwareHealth());
			System.out.println("Network health: " + health.getNetworkHealth());
			System.out.println("Storage health: " + health.getStorageHealth());
			System.out.println("System name: " + health.getSystemName());
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getHealth: " + e.toString());
		}
	}
	
	/**
	 * A null groupsRequested selects the one-argument ResourceCollection constructor; otherwise
	 * the ids parsed from the command line are passed as given. Each group's summary fields print
	 * first, then each of its monitors with the common fields and any fields specific to the
	 * monitor's runtime class.
	 */
	private static void getResourceCollection(String ipAddress, int[] groupsRequested) {
		boolean hexDump = false;
		
		try {
			ResourceCollection collection = null;
			
			if (groupsRequested == null) {
				collection = new ResourceCollection(ipAddress);
			}
			else {
				collection = new ResourceCollection(ipAddress, groupsRequested);
			}
			
			// The lists are raw ArrayLists, so each element is cast. An element of another class
			// throws ClassCastException, which the catch prints, ending the listing part way
			// through.
			ArrayList groups = collection.getMonitorGroups();
			System.out.println("num_RCDs: " + groups.size());
			
			for (int g = 0; g < groups.size(); g++) {
				MonitorGroup group = (MonitorGroup)groups.get(g);
				ArrayList monitors = group.getMonitors();
				
				System.out.println("\nrd_type: " + group.getType() + " [ " + group.getTypeIndex() + " ] ");
				System.out.println("rd_num_instances: " + monitors.size());
				System.out.println("rd_threshold: " + group.getThreshold());
				System.out.println("rd_warning_alerts: " + group.getWarningAlerts());
				System.out.println("rd_critical_alerts: " + group.getCriticalAlerts());
				System.out.println("rd_sample_period: " + group.getSamplePeriod());
				System.out.println("rd_reset_period: " + group.getResetPeriod());
				System.out.println("rd_health: " + group.getHealth());
				System.out.println("agent version: " + group.getAgentVersion());
				
				for (int i = 0; i < monitors.size(); i++) {
					Monitor monitor = (Monitor)monitors.get(i);
					System.out.println("\nri_instanceID: " + monitor.getInstanceId());
					System.out.println("ri_status: " + monitor.getStatus());
					System.out.println("ri_threshold: " + monitor.getThreshold());
					System.out.println("ri_warning_alerts: " + monitor.getWarningAlerts());
					System.out.println("ri_critical_alerts: " + monitor.getCriticalAlerts());
					System.out.println("ri_sample_period: " + monitor.getSamplePeriod());
					System.out.println("ri_reset_period: " + monitor.getResetPeriod());
					System.out.println("ri_health: " + monitor.getHealth());
					System.out.println("agent version: " + monitor.getAgentVersion());
					
					// The instanceof tests run in order and only the first match prints, so a
					// class extending two of these types shows only the earlier branch. A monitor
					// that matches none prints just the common fields above.
					if (monitor instanceof Sensor) {
						Sensor sensor = (Sensor)monitor;
						System.out.println("\nssi_descr: " + sensor.getDescription());
						
						// Threshold slots 0 to 7 are read by fixed index and labelled in that
						// order. A null slot is skipped, so a sensor that reports only a current
						// value prints only the "Current" line.
						Integer tempInteger = sensor.getThresholdValue(0);
						if (tempInteger != null) {
							System.out.println("\tLower non-critical:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(1);
						if (tempInteger != null) {
							System.out.println("\tLower critical:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(2);
						if (tempInteger != null) {
							System.out.println("\tLower non-recoverable:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(3);
						if (tempInteger != null) {
							System.out.println("\tUpper non-critical:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(4);
						if (tempInteger != null) {
							System.out.println("\tUpper critical:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(5);
						if (tempInteger != null) {
							System.out.println("\tUpper non-recoverable:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(6);
						if (tempInteger != null) {
							System.out.println("\tNominal:\t" + tempInteger.intValue());
						}
						
						tempInteger = sensor.getThresholdValue(7);
						if (tempInteger != null) {
							System.out.println("\tCurrent:\t" + tempInteger.intValue());
						}
					}
					else if (monitor instanceof NetworkAdapter) {
						NetworkAdapter net = (NetworkAdapter)monitor;
						
						System.out.println("\nnet_operstatus: " + net.getOperStatus());
						System.out.println("net_is_dhcp: " + net.isDhcp());
						System.out.println("net_speed: " + net.getSpeed());
						System.out.println("net_in_bytes: " + net.getInBytes());
						System.out.println("net_out_bytes: " + net.getOutBytes());
						System.out.println("net_in_utlzn: " + net.getInUtilization());
						System.out.println("net_out_utlzn: " + net.getOutUtilization());
						System.out.println("net_adapter_desc: " + net.getAdapterDescription());
						System.out.println("net_mac_address: " + net.getMacAddress());
						
						// addrs is reused for the IPv4, gateway, DHCP and DNS lists in turn. Each
						// list's size is printed first, so an empty list shows "(0):" and no
						// entries.
						ArrayList addrs = net.getIpv4Addresses();
						System.out.println("IPv4 addresses (" + addrs.size() + "):");
						for (int j = 0; j < addrs.size(); j++) {
							IpAddressEntry entry = (IpAddressEntry)addrs.get(j);
							System.out.println("address: " + entry.getAddress() + " mask: " + entry.getMask());
						}
						
						addrs = net.getGatewayAddresses();
						System.out.println("Gateway addresses (" + addrs.size() + "):");
						for (int j = 0; j < addrs.size(); j++) {
							IpAddressEntry entry = (IpAddressEntry)addrs.get(j);
							System.out.println("address: " + entry.getAddress() + " mask: " + entry.getMask());
						}
						
						addrs = net.getDhcpAddresses();
						System.out.println("DHCP addresses (" + addrs.size() + "):");
						for (int j = 0; j < addrs.size(); j++) {
							IpAddressEntry entry = (IpAddressEntry)addrs.get(j);
							System.out.println("address: " + entry.getAddress() + " mask: " + entry.getMask());
						}

						addrs = net.getDnsAddresses();
						System.out.println("DNS addresses (" + addrs.size() + "):");
						for (int j = 0; j < addrs.size(); j++) {
							IpAddressEntry entry = (IpAddressEntry)addrs.get(j);
							System.out.println("address: " + entry.getAddress() + " mask: " + entry.getMask());
						}
					}
					else if (monitor instanceof FixedDisk) {
						FixedDisk disk = (FixedDisk)monitor;
						System.out.println("\nsldi_deviceID: " + disk.getDeviceId());
						System.out.println("sldi_volume_name: " + disk.getVolumeName());
						System.out.println("sldi_filesystem_type: " + disk.getFilesystemType());
						System.out.println("sldi_capacity_total: " + disk.getCapacityTotal());
						System.out.println("sldi_capacity_used: " + disk.getCapacityUsed());
						System.out.println("sldi_capacity_available: " + disk.getCapacityAvailable());
						System.out.println("sldi_utilization: " + disk.getUtilization());
						System.out.println("sldi_drive_type: " + disk.getDriveType());
						System.out.println("Fixed? " + disk.isFixed() + " Removable? " + disk.isRemovable());
					}
					else if (monitor instanceof ScsiDisk) {
						ScsiDisk pd = (ScsiDisk)monitor;
						System.out.println("\nspdi_deviceID: " + pd.getDeviceId());
						System.out.println("spdi_vendor: " + pd.getVendor());
						System.out.println("spdi_model: " + pd.getModel());
						System.out.println("spdi_serial_number: " + pd.getSerialNumber());
						System.out.println("spdi_operstatus: " + pd.getOperStatus());
						
						System.out.println("spdi_id: " + pd.getId());
						System.out.println("spdi_bus: " + pd.getBus());
						System.out.println("spdi_port: " + pd.getPort());
						System.out.println("spdi_lun: " + pd.getLun());
						System.out.println("spdi_size: " + pd.getSize());
					}
					else if (monitor instanceof Threshold) {
						Threshold utlzn = (Threshold)monitor;
						String info = utlzn.getDescription();
						System.out.println("\nutlzn_descr: " + utlzn.getDescription());
						
						if (hexDump) {
							byte[] bytes = info.getBytes();
							for (int j = 0; j < bytes.length; j++) {
								int v = bytes[j];
								v &= 0xFF;
								System.out.println(Integer.toHexString(v));
							}
						}
						
						System.out.println("utlzn_value: " + utlzn.getValue() + "%");
					}
					else if (monitor instanceof AlarmItem) {
						AlarmItem ctlr = (AlarmItem)monitor;
						
						System.out.println("\nImplementation Version: " + ctlr.getAgentVersion());
						System.out.println("Model: <" + ctlr.getModel() + ">");
						System.out.println("FW Rev: " + ctlr.getFwRev());
						System.out.println("BIOS Rev: " + ctlr.getBiosRev());
						System.out.println("Ctlr Number: " + ctlr.getCtlrNumber());
						System.out.println("# channels: " + ctlr.getChannelCount());
						System.out.println("# devs/channel: " + ctlr.getDevicesPerChannel());
						System.out.println("Cache size: " + ctlr.getCacheSize());
						System.out.println("BBU State: " + ctlr.getBbuState());
						// The flag word is printed in hex, followed by the individual flag getters
						// indented beneath it.
						System.out.println("Flags: " + Integer.toHexString(ctlr.getFlags()));
						System.out.println("     Caching: " + ctlr.getCaching());
						System.out.println("     Mute?:   " + ctlr.getMute());
						System.out.println("     Add global hot spare?:   " + ctlr.getAddGlobalHotSpare());
						System.out.println("     Rebuild?:   " + ctlr.getRebuild());
						System.out.println("     Rescan?:   " + ctlr.getRescan());

						// One line per stripe size the controller reports, indexed from 0.
						int stripeSizes[] = ctlr.getStripeSizes();
						for (int j = 0; j < stripeSizes.length; j++) {
							System.out.println("     Stripe Size[" + j + "] = " + stripeSizes[j]);
						}
				
						ArrayList ldArray = ctlr.getLogicalDrives();
						System.out.println("# Logical Drives: " + ldArray.size());
						for (int j = 0; j < ldArray.size(); j++) {
							LogicalDrive ld = (LogicalDrive)ldArray.get(j);
							System.out.println("\nLogical Drive  " + j);
							System.out.println("In Physical Array: " + ld.getPhysicalArrayIndex());
							System.out.println("Raid Level: " + ld.getRaidLevel() + " (" + ld.getRaidLevelName() + ")");
							System.out.println("Capacity: " + ld.getCapacity());
							System.out.println("Stripe Size: " + ld.getStripeSize());
							System.out.println("# disks: " + ld.getDiskCount());
							System.out.println("Caching State: " + ld.getCaching());
							System.out.println("Can Delete? " + ld.canDelete());
							// getStatusName is given the status code, and both name and number are
							// printed, so an unrecognised code still shows its value.
							System.out.println("Status: " + ld.getStatusName(ld.getStatusCode()) + " (" + ld.getStatusCode() + ")");
							System.out.println("Health: " + ld.getHealth());
							System.out.println("Build %: " + ld.getBuildPercent());
							System.out.println("Init %: " + ld.getInitPercent());
							System.out.println("Consistency check %: " + ld.getConsistencyPercent());
						}

					}
				}
			}
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getResourceCollection: " + e.toString());
		}
	}
	
	/**
	 * Loads the collection and calls apply() on that same object with no changes in between.
	 */
	private static void setResourceCollection(String ipAddress) {
		try {
			ResourceCollection collection = new ResourceCollection(ipAddress);
			collection.apply();
		}
		catch (Exception e) {
			System.out.println("SMCPTest.setResourceCollection: " + e.toString());
		}
	}
	
	/**
	 * Prints each notification setting exactly as its getter returns it.
	 */
	private static void getNotificationTargets(String ipAddress) {
		try {
			NotificationSettings settings = new NotificationSettings(ipAddress);
			
			System.out.println("not_smc: " + settings.getSmc());
			System.out.println("not_smtp: " + settings.getSmtp());
			System.out.println("not_email: " + settings.getEmail());
			System.out.println("not_sms: " + settings.getSms());
			System.out.println("not_emailfrom: " + settings.getEmailFrom());
			System.out.println("not_username: " + settings.getUsername());
			System.out.println("not_password: " + settings.getPassword());
			System.out.println("not_popup: " + settings.getPopup());
			System.out.println("not_snmptrap: " + settings.getSnmpTrap());
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getNotificationTargets: " + e.toString());
		}
	}
	
	/**
	 * First prints the current targets wrapped in angle brackets so empty or padded values stand
	 * out. It then overwrites the SMC target, email recipient, sender and SNMP trap destination
	 * with fixed literals and calls save(). The trap destination literal holds two addresses
	 * joined by a semicolon. A failure prints both the message and the stack trace.
	 */
	private static void setNotificationTargets(String ipAddress) {
		try {
			NotificationSettings settings = new NotificationSettings(ipAddress);
			
			System.out.println("not_smc: <" + settings.getSmc() + ">");
			System.out.println("not_smtp: <" + settings.getSmtp() + ">");
			System.out.println("not_email: <" + settings.getEmail() + ">");
			System.out.println("not_sms: <" + settings.getSms() + ">");
			System.out.println("not_emailfrom: <" + settings.getEmailFrom() + ">");
			System.out.println("not_username: <" + settings.getUsername() + ">");
			System.out.println("not_password: <" + settings.getPassword() + ">");
			System.out.println("not_popup: <" + settings.getPopup() + ">");
			System.out.println("not_snmptrapdest: <" + settings.getSnmpTrap() + ">");
			
			settings.setSmc("192.168.200.143");
			settings.setEmailTo("alerts@mail.example");
			settings.setEmailFrom("monitor@mail.example");
			settings.setSnmpTrapDest("192.168.200.20;192.168.200.19");
					
			
			settings.save();
		}
		catch (Exception e) {
			System.out.println("SMCPTest.setNotificationTargets: " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads SystemInfo once and prints every scalar field. It then prints four lists (memory
	 * modules, expansion slots, USB ports, serial ports), each preceded by its count.
	 */
	private static void getSystem(String ipAddress) {
		try {
			SystemInfo system = new SystemInfo(ipAddress);
			
			System.out.println("sys_windows_login: " + system.getWindowsLogin());
			System.out.println("sys_username: " + system.getUsername());
			System.out.println("sys_workgroup: " + system.getWorkgroup());
			System.out.println("sys_machine_name: " + system.getMachineName());
			System.out.println("sys_machine_manufacturer: " + system.getMachineManufacturer());
			System.out.println("sys_machine_model: " + system.getMachineModel());
			System.out.println("sys_os_version: " + system.getOsVersion());
			System.out.println("sys_os_revision: " + system.getOsRevision());
			System.out.println("sys_os_splevel: " + system.getOsSplevel());
			System.out.println("sys_board_manufacturer: " + system.getBoardManufacturer());
			System.out.println("sys_board_model: " + system.getBoardModel());
			System.out.println("sys_board_serial_number: " + system.getBoardSerialNumber());
			System.out.println("sys_board_chipsets: " + system.getBoardChipsets());
			System.out.println("sys_bios_vendor: " + system.getBiosVendor());
			System.out.println("sys_bios_revision: " + system.getBiosRevision());
			System.out.println("sys_bios_release_date: " + system.getBiosReleaseDate());
			System.out.println("sys_bios_smbios_revision: " + system.getBiosSmbiosRevision());
			System.out.println("sys_bios_bmc_revision: " + system.getBiosBmcRevision());
			System.out.println("sys_processor_manufacture: " + system.getProcessorManufacture());
			System.out.println("sys_processor_model: " + system.getProcessorModel());
			System.out.println("sys_processor_clock_speed: " + system.getProcessorClockSpeed());
			System.out.println("sys_processor_nlcpus: " + system.getProcessorNlcpus());
			System.out.println("sys_mem_total_physical: " + system.getMemTotalPhysical());
			System.out.println("sys_mem_available_physical: " + system.getMemAvailablePhysical());
			System.out.println("sys_mem_total_virtual: " + system.getMemTotalVirtual());
			System.out.println("sys_mem_available_virtual: " + system.getMemAvailableVirtual());
			System.out.println("sys_mem_page_file_size: " + system.getPageFileSize());
			System.out.println("sys_mem_page_file_available: " + system.getPageFileAvailable());
			System.out.println("sys_mem_max_capacity: " + system.getMemMaxCapacity());
			System.out.println("sys_mem_max_slots: " + system.getMemMaxSlots());
			System.out.println("sys_va_memory: " + system.getVaMemory());
			System.out.println("sys_va_model: " + system.getVaModel());
			System.out.println("sys_va_descr: " + system.getVaDescr());
			System.out.println("sys_va_driver: " + system.getVaDriver());
			System.out.println("sys_sma_version: " + system.getSmaVersion());
			System.out.println("sys_location: " + system.getLocation());
			System.out.println("sys_function: " + system.getFunction());
			System.out.println("sys_owner: " + system.getOwner());
			System.out.println("sys_asset_number: " + system.getAssetNumber());
			System.out.println("sys_asset_date: " + system.getAssetDate());
			System.out.println("sys_asset_value: " + system.getAssetValue());
			System.out.println("\nmonitor name: " + system.getMonitorName());
			System.out.println("monitor sn: " + system.getMonitorSn());
			System.out.println("Supports power management: " + system.supportsPowerManagement());
			System.out.println("Suports scheduler: " + system.supportsScheduler());
			System.out.println("Upgrade is available: " + system.isUpgradeAvailable());
			System.out.println("Is centrally managed: " + system.isCentrallyManaged());
			
			// Each list is read once and cast element by element. The count printed is the list
			// size, so an empty list prints zero and no entries.
			ArrayList memModsArray = system.getMemoryModules();
			System.out.println("\nsys_n_memmods: " + memModsArray.size());
			for (int i = 0; i < memModsArray.size(); i++) {
				MemoryModule mm = (MemoryModule)memModsArray.get(i);
				
				System.out.println("mmod_width: " + mm.getWidth());
				System.out.println("mmod_speed: " + mm.getSpeed());
				System.out.println("mmod_size: " + mm.getSize());
				System.out.println("mmod_type: " + mm.getType());
				System.out.println("mmod_formfactor: " + mm.getFormFactor() + " (" + mm.getFormFactorName() + ")");
				System.out.println("mmod_location: " + mm.getLocation());
				System.out.println("mmod_label: " + mm.getLabel());
				System.out.println("mmod_serialnumber: " + mm.getSerialNumber());
			}
			
			ArrayList slotsArray = system.getExpansionSlots();
			System.out.println("sys_n_slots: " + slotsArray.size());
			for (int i = 0; i < slotsArray.size(); i++) {
				ExpansionSlot sl = (ExpansionSlot)slotsArray.get(i);
				
				System.out.println("slot_width: " + sl.getWidth());
				System.out.println("slot_current_use: " + sl.getCurrentUse());
				System.out.println("slot_name: " + sl.getName());
				System.out.println("slot_descr: " + sl.getDescription());
			}
			
			ArrayList usbPortsArray = system.getUsbPorts();
			System.out.println("sys_n_uports: " + usbPortsArray.size());
			for (int i = 0; i < usbPortsArray.size(); i++) {
				UsbPort up = (UsbPort)usbPortsArray.get(i);
				
				System.out.println("uport_descr: " + up.getDescription());
			}
			
			ArrayList serialPortsArray = system.getSerialPorts();
			System.out.println("sys_n_sports: " + serialPortsArray.size());
			for (int i = 0; i < serialPortsArray.size(); i++) {
				SerialPort sp = (SerialPort)serialPortsArray.get(i);
				
				System.out.println("sport_maxbaud: " + sp.getMaxBaud());
				System.out.println("sport_name: " + sp.getName());
			}
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getSystem: " + e.toString());
		}
	}
	
	/**
	 * The six values are args[2] to args[7], passed only when main sees exactly eight arguments.
	 * All six setters run before save(), so a setter that throws leaves save() uncalled.
	 */
	private static void setSystem(String ipAddress, String location, String function, String owner, String assetNumber, String assetDate, String assetValue) {
		try {
			SystemInfo system = new SystemInfo(ipAddress);
			
			system.setLocation(location);
			system.setFunction(function);
			system.setOwner(owner);
			system.setAssetNumber(assetNumber);
			system.setAssetDate(assetDate);
			system.setAssetValue(assetValue);
			
			system.save();
		}
		catch (Exception e) {
			System.out.println("SMCPTest.setSystem: " + e.toString());
		}
	}
	
	/**
	 * As with the other action helpers, the constructor does the work. Only the exception message
	 * is printed on failure, not the stack.
	 */
	private static void testNotificationTargets(String ipAddress) {
		try {
			new NotificationTest(ipAddress);
		}
		catch (Exception e) {
			System.out.println("SMCPTest.testNotificationTargets: " + e.toString());
		}
	}
	
	private static void clearSystemEventLog(String ipAddress) {
		try {
			new EventLogClear(ipAddress);
		}
		catch (Exception e) {
			System.out.println("SMCPTest.clearSystemEventLog: " + e.toString());
		}
	}

	/**
	 * Both timestamps go to java.util.Date, which reads a long as milliseconds since the epoch, so
	 * the agent's values must use that unit to print the right dates.
	 */
	private static void getSystemEventLogInfo(String ipAddress) {
		try {
			EventLogInfo info = new EventLogInfo(ipAddress);
			
			System.out.println("selinfo_ts_last_addition: " + new Date(info.getLastAdditionTimestamp()));
			System.out.println("selinfo_ts_last_erase: " + new Date(info.getLastEraseTimestamp()));
			System.out.println("selinfo_num_entries: " + info.getNumEntries());
			System.out.println("selinfo_free_space: " + info.getFreeSpace());
			System.out.println("selinfo_version_major: " + info.getVersionMajor());
			System.out.println("selinfo_version_minor: " + info.getVersionMinor());
			System.out.println("selinfo_version_string: " + info.getVersionString());
			System.out.println("selinfo_ops: " + info.getOps());
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getSystemEventLogInfo: " + e.toString());
		}
	}

	/**
	 * startID and endingID come from args[2] and args[3]; numRecords is args[4] parsed as a short.
	 * A count above 32767 therefore fails in main with NumberFormatException before any request is
	 * built.
	 */
	private static void getSystemEventLogEntries(String ipAddress, int startID, int endingID, short numRecords) {
		try {
			EventLogRequest request = new EventLogRequest(ipAddress, startID, endingID, numRecords);
			
			System.out.println("selhdr_startID: " + request.getStartId());
			System.out.println("selhdr_endingID: " + request.getEndingId());
			System.out.println("selhdr_num_records: " + request.getNumRecords());
			System.out.println("selhdr_more_records: " + request.hasMoreRecords());
			
			ArrayList records = request.getRecords();
			System.out.println("ArrayList size: " + records.size());
			// Each record's timestamp is shown through Date, read as milliseconds like the log
			// info timestamps.
			for (int i = 0; i < records.size(); i++) {
				EventLogRecord record = (EventLogRecord)records.get(i);
				
				System.out.println("\nrec_ID: " + record.getId());
				System.out.println("rec_type: " + record.getType());
				System.out.println("rec_ts: " + new Date(record.getTimestamp()));
				System.out.println("rec_genID: " + record.getGeneratorId());
				System.out.println("rec_rev: " + record.getRevision());
				System.out.println("rec_snsr_type: " + record.getSensorType());
				System.out.println("rec_snsr_number: " + record.getSensorNumber());
				System.out.println("rec_evdir: " + record.getEventDirection());
				System.out.println("rec_snsr_descr: " + record.getSensorDescription());
			}
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getSystemEventLogEntries: " + e.toString());
		}
	}

	/**
	 * shutdownType is args[2] as an int, used only when main sees exactly three arguments. The
	 * message prints before the request, so it appears even if the constructor throws.
	 */
	private static void shutDownSystem(String ipAddress, int shutdownType) {
		try {
			System.out.println("Shutting Down " + ipAddress + "...");
			new ShutdownRequest(ipAddress, shutdownType);
		}
		catch (Exception e) {
			System.out.println("SMCPTest.setSystem: " + e.toString());
		}
	}

	/**
	 * restartType is args[2] as an int, used only with exactly three arguments. The message prints
	 * before the constructor runs, as in shutDownSystem.
	 */
	private static void restartSystem(String ipAddress, int restartType) {
		try {
			System.out.println("Restarting " + ipAddress + "...");
			new RestartRequest(ipAddress, restartType);
		}
		catch (Exception e) {
			System.out.println("SMCPTest.setSystem: " + e.toString());
		}
	}
	
	/**
	 * Prints three sections from one inventory: processes, services, then applications. Each entry
	 * is followed by a blank line, and only the processes section has a heading.
	 */
	private static void getSoftware(String ipAddress) {
		try {
			SoftwareInventory software = new SoftwareInventory(ipAddress);
			System.out.println("Processes:");
			ArrayList processArray = software.getProcesses();
			for (int i = 0; i < processArray.size(); i++) {
				ProcessInfo proc = (ProcessInfo)processArray.get(i);
				
				System.out.println("proc_pid: " + proc.getPid());
				System.out.println("proc_mem: " + proc.getMemory());
				System.out.println("proc_cpu: " + proc.getCpu());
				System.out.println("proc_name: " + proc.getName());
				
				System.out.println("");
			}
			
			ArrayList services = software.getServices();
			for (int i = 0; i < services.size(); i++) {
				ServiceControl sc = (ServiceControl)services.get(i);
				
				System.out.println("svc_name: " + sc.getName());
				System.out.println("svc_descr: " + sc.getDescription());
				System.out.println("svc_pid: " + sc.getPid());
				System.out.println("svc_state: " + sc.getState());
				System.out.println("svc_start_type: " + sc.getStartType());
				
				System.out.println("");
			}
			
			ArrayList appArray = software.getApps();
			for (int i = 0; i < appArray.size(); i++) {
				SoftwareApp app = (SoftwareApp)appArray.get(i);
				
				System.out.println("App description: " + app.getDescription());
				System.out.println("App vendor: " + app.getVendor());
				System.out.println("App version: " + app.getVersion());
				
				System.out.println("");
			}
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getSoftware: " + e.toString());
		}
	}
	
	/**
	 * opcode is args[2], serviceName args[3], and pid the optional args[4] (-1 when absent).
	 * useAgent picks the constructor: true uses the name-only one, false passes the flag on; main
	 * always passes true.
	 */
	private static void controlService(String ipAddress, int opcode, String serviceName, int pid, boolean useAgent) {
		ServiceControl sc = null;
		
		if (useAgent == true) {
			sc = new ServiceControl(serviceName);
		}
		else {
			sc = new ServiceControl(serviceName, useAgent);
		}
		
		/* Used by the stop process operation */
		ProcessInfo proc = new ProcessInfo(pid, 0, (byte)0);
		
		// The ProcessInfo above is built from pid on every call, but only opcode 32 uses it, and
		// that case ignores the service name: "ip 108 32 x 1234" stops PID 1234. Codes 1 to 5 act
		// on the service by name. Case 1 calls refresh() before reading state and start type.
		try {
			switch (opcode) {
				case 1:
					System.out.println("Get Info for " + sc.getName());
					sc.refresh(ipAddress);
					
					System.out.println("State: " + sc.getState());
					System.out.println("StartType: " + sc.getStartType());
					break;
					
				case 2:
					System.out.println("Start " + sc.getName());
					sc.start(ipAddress);
					break;
					
				case 3:
					System.out.println("Stop " + sc.getName());
					sc.stop(ipAddress);
					break;
					
				case 4:
					System.out.println("Enable " + sc.getName());
					sc.enable(ipAddress);
					break;
					
				case 5:
					System.out.println("Disable " + sc.getName());
					sc.disable(ipAddress);
					break;
				
				case 32:
					System.out.println("Stop process (securely) with PID: " + proc.getPid());
					proc.stopProcess(ipAddress);
					break;
					
				default:
					System.out.println("Illegal Service Control Operation " + opcode);
					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by operation 1 after claim(). Prints three views: each physical disk's details, a
	 * grid placing disks by channel and target, and each physical array's available RAID levels.
	 */
	private static void printRaidConfiguration(AlarmItem ctlr) {
		/* RAID configuration */
		System.out.println("Get Configuration ");
		ArrayList pdiskArray = ctlr.getPhysicalDisks();
		for (int i = 0; i < pdiskArray.size(); i++) {
			PhysicalDisk pdisk = (PhysicalDisk)pdiskArray.get(i);
			
			System.out.println("");
			System.out.println("Physical Disk " + i);
			System.out.println("In Physical Array " + pdisk.getArrayIndex());
			System.out.println("Channel: " + pdisk.getChannel() + " Target: " + pdisk.getTarget() + " LUN: " + pdisk.getLun());
			System.out.println("Capacity: " + pdisk.getCapacity());
			System.out.println("Unique ID: " + pdisk.getUniqueId());
			System.out.println("Status: " + pdisk.getStatus());
			System.out.println("Model: " + pdisk.getModel());
			System.out.println("Vendor: " + pdisk.getVendor());
		}
		
		System.out.println("\n");
		System.out.println("      A          B          C          D\n");
		// Rows are targets 0 to devicesPerChannel-1 and columns are channels; for each cell every
		// disk is scanned for a match. For example, a disk on channel 1, target 2 prints as "Disk
		// n" after eight spaces in the row labelled 2. Channels above 3 match no case and print
		// nothing, and the header names four columns.
		for (int y = 0; y < ctlr.getDevicesPerChannel(); y++) {
			System.out.print("" + y + " ");
			for (int x = 0; x < ctlr.getChannelCount(); x++) {
				for (int i = 0; i < pdiskArray.size(); i++) {
					PhysicalDisk pd = (PhysicalDisk)pdiskArray.get(i);
					
					if (pd.getChannel() == x && pd.getTarget() == y) {
						switch (x) {
							case 0: System.out.print("Disk " + i); break;
							case 1: System.out.print("        Disk " + i); break;
							case 2: System.out.print("                Disk " + i); break;
							case 3: System.out.print("                        Disk " + i); break;
						}
					}
				}
			}
			
			System.out.println("");
		}
		
		System.out.println("\n");
		ArrayList paArray = ctlr.getPhysicalArrays();
		for (int i = 0; i < paArray.size(); i++) {
			PhysicalArray pa = (PhysicalArray)paArray.get(i);
			
			System.out.println("");
			System.out.println("Physical Array " + i);
			System.out.println("Number physical disks: " + pa.getNumDisks());
			System.out.println("Available RAID levels and capacities");
			int[] capacityArray = pa.getRaidCapacities();
			// Capacity slots 0 to 14 are read by fixed index, and -1 marks a RAID level the array
			// cannot take. Capacities {-1, 500, -1, ...} print only "RAID level index: 1 Capacity:
			// 500". An array shorter than 15 throws, and raidOperation's catch prints it.
			for (int x = 0; x < 15; x++) {
				if (-1 != capacityArray[x]) {
					System.out.println("RAID level index: " + x + " Capacity: " + capacityArray[x]);
				}
			}

			System.out.println("Can delete? " + pa.canDelete());
		}
	}
	
	private static void createLogicalDrive(String ipAddress, AlarmItem ctlr, int[] data) {
		/* Raid configuration */
		int arrIndex = data[0];
		// data holds in0..in4 from main, each -1 if not given: array index, RAID level index,
		// capacity in MB, stripe size index and caching flag. The four settings go onto the chosen
		// PhysicalArray before createLogicalDrive is called with the same index. An out-of-range
		// index throws from get(), so no create call is made.
		int raidLevelIndex = data[1];
		int capacity = data[2];
		int stripeSizeIndex = data[3];
		int caching = data[4];
		
		System.out.println("Create Logical Drive data...");
		System.out.println("On physical array: " + arrIndex);
		System.out.println("RAID level:        " + raidLevelIndex);
		System.out.println("Capacity:          " + capacity);
		System.out.println("Stripesize:        " + stripeSizeIndex);
		System.out.println("Caching state:     " + caching);
		
		try {
			PhysicalArray pa = (PhysicalArray)ctlr.getPhysicalArrays().get(arrIndex);
			pa.setRaidLevel(raidLevelIndex);
			pa.setCapacity(capacity);
			pa.setStripeSize(stripeSizeIndex);
			pa.setCaching(caching);
			
			ctlr.createLogicalDrive(ipAddress, arrIndex);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private static void deleteLogicalDrive(String ipAddress, AlarmItem ctlr, int[] data) {
		/* Raid configuration */
		int logicalDiskIndex = data[0];
		
		// data[0] is the logical drive index; if in0 was not given it is -1 and is passed on
		// unchanged.
		System.out.println("Deletee Logical Drive data...");
		System.out.println("Logical Drive: " + logicalDiskIndex);
		
		try {
			ctlr.deleteLogicalDrive(ipAddress, logicalDiskIndex);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each data entry other than -1 names a physical disk to select. "ip 109 3 0 2 5" gives data
	 * {2, 5, -1, -1, -1}, selecting disks 2 and 5 on controller 0 before createPhysicalArray is
	 * called. With five input slots, at most five disks can be chosen per command.
	 */
	private static void createPhysicalArray(String ipAddress, AlarmItem ctrl, int[] data) {
		System.out.println("Creating Physical Array...");
		
		try {
			ArrayList physicalDisks = ctrl.getPhysicalDisks();
		
			for (int i = 0; i < data.length; i++) {
				if (data[i] != -1) {
					// An index past the end of the disk list throws here, so createPhysicalArray
					// is not reached and the catch prints the trace.
					PhysicalDisk p = (PhysicalDisk)physicalDisks.get(data[i]);
					p.select();
					
					System.out.println("Adding disk " + data[i]);
				}
			}
			
			ctrl.createPhysicalArray(ipAddress);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void deletePhysicalArray(String ipAddress, AlarmItem ctlr, int[] data) {
		/* Raid configuration */
		int physicalArrayIndex = data[0];
		
		// data[0] is the physical array index, -1 if in0 was not given.
		System.out.println("Deleting Physical Array " + physicalArrayIndex + "..."); 
		
		try {
			PhysicalArray pa = (PhysicalArray)ctlr.getPhysicalArrays().get(physicalArrayIndex); 
			
			ctlr.deletePhysicalArray(ipAddress, physicalArrayIndex);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * data[0] is the physical disk index; raidOperation has already called claim() on this
	 * controller.
	 */
	private static void addGlobalHotSpare(String ipAddress, AlarmItem ctlr, int[] data) {
		int physicalDiskIndex = data[0];

		System.out.println("Add Global Hot Spare data...");
		System.out.println("Physical Disk index: " + physicalDiskIndex);

		try {
			ctlr.addGlobalHotSpare(ipAddress, physicalDiskIndex);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * data[0] is the physical disk index; raidOperation calls claim() before this, as for adding a
	 * spare.
	 */
	private static void removeGlobalHotSpare(String ipAddress, AlarmItem ctlr, int[] data) {
		int physicalDiskIndex = data[0];

		System.out.println("Remove Global Hot Spare data...");
		System.out.println("Physical Disk index: " + physicalDiskIndex);

		try {
			ctlr.removeGlobalHotSpare(ipAddress, physicalDiskIndex);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * data[0] is the physical disk to rebuild onto; claim() has already been called by
	 * raidOperation.
	 */
	private static void startRebuild(String ipAddress, AlarmItem ctlr, int[] data) {
		int physicalDiskIndex = data[0];

		System.out.println("Start Rebuild data...");
		System.out.println("Physical Disk index: " + physicalDiskIndex);

		try {
			ctlr.startRebuild(ipAddress, physicalDiskIndex);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * raidOperation reaches this without calling claim() first, unlike the other
	 * configuration-changing operations. The data argument is not read.
	 */
	private static void rescanRaid(String ipAddress, AlarmItem ctlr, int[] data) {
		System.out.println("Rescan...");
		
		try {
			ctlr.rescan(ipAddress);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a resource collection for group 2048 and looks for the monitor whose instance ID
	 * equals ctlrIndex, then runs one opcode on it. Every instance ID seen is printed, so the
	 * available controller IDs are listed when the wanted one is absent. Opcodes 1, 3, 4, 5, 6, 8,
	 * 9 and 10 call claim() before acting; 2 (mute) and 7 (rescan) do not.
	 */
	private static void raidOperation(String ipAddress, int opcode, int ctlrIndex, int[] data) {
		boolean foundCtlr = false;

		try {
			// need a raid controller instance
			ResourceCollection collection = new ResourceCollection(ipAddress, 2048);
			ArrayList groups = collection.getMonitorGroups();
			for (int g = 0; g < groups.size(); g++) {
				MonitorGroup group = (MonitorGroup)groups.get(g);
				ArrayList monitors = group.getMonitors();
				for (int i = 0; i < monitors.size(); i++) {
					Monitor monitor = (Monitor)monitors.get(i);
					System.out.println("RAID Controller instanceID: " + monitor.getInstanceId());
					if (ctlrIndex == monitor.getInstanceId()) {
						// This is the target
						AlarmItem ctlr = (AlarmItem)monitor;
						System.out.println("Operating on this controller...\n");
						
						switch (opcode) {
							case 1:
							/* Load in RAID configuration from adapter and print*/
								ctlr.claim(ipAddress);
								printRaidConfiguration(ctlr);
								break;

							case 2:
								ctlr.mute(ipAddress);
								break;
								
							case 3:
								ctlr.claim(ipAddress);
								createPhysicalArray(ipAddress, ctlr, data);
								break;
								
							case 4:
								ctlr.claim(ipAddress);
								deletePhysicalArray(ipAddress, ctlr, data);
								break;
								
							case 5:
								ctlr.claim(ipAddress);
								createLogicalDrive(ipAddress, ctlr, data);
								break;
								
							case 6:
								ctlr.claim(ipAddress);
								deleteLogicalDrive(ipAddress, ctlr, data);
								break;
								
							case 7:
								rescanRaid(ipAddress, ctlr, data);
								break;
								
							case 8:
								ctlr.claim(ipAddress);
								addGlobalHotSpare(ipAddress, ctlr, data);
								break;
								
							case 9:
								ctlr.claim(ipAddress);
								startRebuild(ipAddress, ctlr, data);
								break;

							case 10:
								ctlr.claim(ipAddress);
								removeGlobalHotSpare(ipAddress, ctlr, data);
								break;
								
							default:
								System.out.println("unknown RAID Operation " + opcode);
								break;
						}
						
						// The break leaves only the monitor loop; any remaining groups are still
						// walked and their instance IDs printed.
						foundCtlr = true;
						break;
					}
				}
			}
			
			// foundCtlr stays false only when no monitor's ID matched, including when the
			// collection has no groups or no monitors.
			if (foundCtlr == false) {
				System.out.println("Could not find RAID Controller " + ctlrIndex);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the controllers (description and manufacturer), then removable devices (name and
	 * description), each under its own heading.
	 */
	private static void getStorage(String ipAddress) {
		try {
			StorageInventory storage = new StorageInventory(ipAddress);
			System.out.println("Controllers: ");
			ArrayList ctlrArray = storage.getControllers();
			for (int i = 0; i < ctlrArray.size(); i++) {
				ControllerInfo ctlr = (ControllerInfo)ctlrArray.get(i);
				
				System.out.println("ctlr_descr: " + ctlr.getDescription());
				System.out.println("ctlr_manufacturer: " + ctlr.getManufacturer());
			}
			
			System.out.println("Removable Devices: ");
			ArrayList rdevArray = storage.getRemovableDevices();
			for (int i = 0; i < rdevArray.size(); i++) {
				RemovableDevice rd = (RemovableDevice)rdevArray.get(i);
				
				System.out.println("rdev_name: " + rd.getName());
				System.out.println("rdev_descr: " + rd.getDescription());
			}
		}
		catch (Exception e) {
			System.out.println("SMCPTest.getStorage: " + e.toString());
		}
	}
	
	/**
	 * Prints the challenge bytes, then the header the session computed. The session's socket is
	 * closed in between, after its local port is printed. Bytes are masked to 0..255 and printed
	 * in hex without zero padding, so 0x0A shows as "a".
	 */
	private static void getSessionChallenge(String ipAddress) {
		try {
			SessionChallenge session = new SessionChallenge(ipAddress);

			System.out.println("Session Challenge::");
			System.out.println("Agent Version: " + session.getAgentVersion() + " [ API Version: " + ApiVersion.getVersion() + " ]");
			System.out.println("Status: " + session.getStatus());
			System.out.println("SessionId: " + session.getSessionId());
			System.out.println("SequenceNumber: " + session.getSequenceNumber());
			
			byte[] challenge = session.getChallengeBytes();
			System.out.print("Session Challenge - ");
			for (int i = 0; i < challenge.length; i++) {
				int x = challenge[i];
				x &= 0xFF;
				
				System.out.print(Integer.toHexString(x) + " ");
			}
			
			System.out.println("");

			// Close the socket
			DatagramSocket sock = session.getSocket();
			System.out.println("Socket's local port is " + sock.getLocalPort());
			sock.close();
			
			byte[] header = session.getComputedHeader();
			System.out.print("\n\nComputed Session Header - ");
			for (int i = 0; i < header.length; i++) {
				int x = header[i];
				x &= 0xFF;
				
				System.out.print(Integer.toHexString(x) + " "); 
			}
			
			System.out.println("");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints battery state, the AC and DC timeouts, and each scheduled operation's day, hour and
	 * minute. An empty schedule prints no operation lines.
	 */
	private static void getPowerInfo(String ipAddress) {
		try {
			PowerManagement pwr = new PowerManagement(ipAddress);
			
			// Display the results from loading
			System.out.println("Agent Version: " + pwr.getAgentVersion());
			System.out.println("AC is on: " + pwr.isAcOn());
			System.out.println("Battery Charge (%): " + pwr.getBatteryChargePercent());
			System.out.println("Battery Lifetime: " + pwr.getBatteryLifetime());
			System.out.println("Battery Flags: " + pwr.getBatteryFlags());
			System.out.println("Battery is present: " + pwr.isBatteryPresent());
			System.out.println("Battery is low: " + pwr.isBatteryLow());
			System.out.println("Battery is high: " + pwr.isBatteryHigh());
			System.out.println("Battery is charging: " + pwr.isBatteryCharging());
			System.out.println("Battery is critical: " + pwr.isBatteryCritical());
			System.out.println("AC Settings: ");
			System.out.println("System Timeout: " + pwr.getAcSystemTimeout());
			System.out.println("Disk Timeout:   " + pwr.getAcDiskTimeout());
			System.out.println("Video Timeout:  " + pwr.getAcVideoTimeout());
			System.out.println("Hibernate Timeout: " + pwr.getAcHibernateTimeout());
			System.out.println("DC Settings: ");
			System.out.println("System Timeout: " + pwr.getDcSystemTimeout());
			System.out.println("Disk Timeout:   " + pwr.getDcDiskTimeout());
			System.out.println("Video Timeout:  " + pwr.getDcVideoTimeout());
			System.out.println("Hibernate Timeout: " + pwr.getDcHibernateTimeout());
			
			ArrayList scheduledOps = pwr.getScheduledOperations();
			for (int i = 0; i < scheduledOps.size(); i++) {
				ScheduledOperation operation = (ScheduledOperation)scheduledOps.get(i);

				System.out.println("\nScheduled Operation [ " + i + " ]");
				System.out.println("\tOperation: " + operation.getOperation());
				System.out.println("\tDay:       " + operation.getDay());
				System.out.println("\tHour:      " + operation.getHour());
				System.out.println("\tMinute:    " + operation.getMinute());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void setPowerSettings(String ipAddress, int[] powerSettings) {
		try {
			PowerManagement pwr = new PowerManagement(ipAddress);
			
			// Apply some new settings
			pwr.setAcSystemTimeout(powerSettings[0]);
			// powerSettings[0..3] set the AC system, disk, video and hibernate timeouts, and
			// [4..7] the DC ones, matching the order in the usage text. Values past index 7 are
			// ignored. The getters are printed afterwards to show the values held before apply().
			pwr.setAcDiskTimeout(powerSettings[1]);
			pwr.setAcVideoTimeout(powerSettings[2]);
			pwr.setAcHibernateTimeout(powerSettings[3]);
			pwr.setDcSystemTimeout(powerSettings[4]);
			pwr.setDcDiskTimeout(powerSettings[5]);
			pwr.setDcVideoTimeout(powerSettings[6]);
			pwr.setDcHibernateTimeout(powerSettings[7]);
			
			System.out.println("\nChanging AC Settings to: ");
			System.out.println("System Timeout: " + pwr.getAcSystemTimeout());
			System.out.println("Disk Timeout:   " + pwr.getAcDiskTimeout());
			System.out.println("Video Timeout:  " + pwr.getAcVideoTimeout());
			System.out.println("Hibernate Timeout: " + pwr.getAcHibernateTimeout());
			System.out.println("\nChanging DC Settings" + "to : ");
			System.out.println("System Timeout: " + pwr.getDcSystemTimeout());
			System.out.println("Disk Timeout:   " + pwr.getDcDiskTimeout());
			System.out.println("Video Timeout:  " + pwr.getDcVideoTimeout());
			System.out.println("Hibernate Timeout: " + pwr.getDcHibernateTimeout());
			
			// Change the first scheduled operation for testing
			ArrayList scheduledOps = pwr.getScheduledOperations();
			// get(0) throws when the agent reports no scheduled operations. The catch then prints
			// the trace and apply() is never called, so the timeout changes above are not applied
			// either.
			ScheduledOperation operation = (ScheduledOperation)scheduledOps.get(0);
			operation.setDay(2);
			// Only the first operation's day and hour change; its minute and operation keep their
			// loaded values, and apply() is then called once for timeouts and schedule together.
			operation.setHour(6);
			
			// Set and save the new values
			pwr.apply();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * args is main's full array: args[0] is the IP, args[2] the opcode already parsed, and args[3]
	 * and args[4] any extra values. One LicenseInfo and one AgentClient are built for every
	 * opcode, though each case uses at most one of them.
	 */
	private static void managementOperation(int opcode, String[] args) {
		String ipAddress = args[0];
		LicenseInfo license = new LicenseInfo();
		AgentClient client = new AgentClient();
		
		switch (opcode) {
			case 1:
				try {
					// A failed load() is printed but does not end the case, so the fields below
					// print from the unloaded object.
					license.load(ipAddress);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				System.out.println("Agent License Data\n");
		
				System.out.println("Agent Version: 0x" + Integer.toHexString(license.getAgentVersion()) + "\n");
				System.out.println("Key Version:   0x" + Integer.toHexString(license.getKeyVersion()) + "\n");
				
				// Type and state are each tested with separate == checks against the listed
				// constants, so a value matching none of them prints no Type or State line.
				if (license.getType() == LicenseType.UNKNOWN) {
					System.out.println("Type:  Unknown\n");
				}
				if (license.getType() == LicenseType.EVALUATION) {
					System.out.println("Type:  Evaluation\n");
				}
				if (license.getType() == LicenseType.RENTAL) {
					System.out.println("Type:  Rental\n");
				}
				if (license.getType() == LicenseType.PERPETUAL) {
					System.out.println("Type:  Perpetual\n");
				}
		
				if (license.getState() == LicenseState.UNKNOWN) {
					System.out.println("State: Unknown\n");
				}
				if (license.getState() == LicenseState.NONE) {
					System.out.println("State: None\n");
				}
				if (license.getState() == LicenseState.EXPIRED) {
					System.out.println("State: Expired\n");
				}
				if (license.getState() == LicenseState.TIME_LIMITED) {
					System.out.println("State: Time limited\n");
				}
				if (license.getState() == LicenseState.ENABLED) {
					System.out.println("State: Enabled\n");
				}
		
				System.out.println("Period:         " + license.getPeriod() + "\n");
				System.out.println("Days Active:    " + license.getDaysActive() + "\n");
				System.out.println("SN:             " + license.getSn());
				System.out.println("Support Period: " + license.getSupportPeriod());		
		
				// Each timestamp is printed raw and as a Date, which reads the value as
				// milliseconds since the epoch.
				System.out.println("Generation Timestamp: (" + license.getGenerationTimestamp() + ") " + new Date(license.getGenerationTimestamp()) + "\n");
				System.out.println("Activation Timestamp: (" + license.getActivationTimestamp() +  ") " + new Date(license.getActivationTimestamp()) + "\n");
				System.out.println("Expiration Timestamp: (" + license.getExpirationTimestamp() + ") " + new Date(license.getExpirationTimestamp()) + "\n");
				System.out.println("Period Start Timestamp: (" + license.getPeriodStartTimestamp() + ") " + new Date(license.getPeriodStartTimestamp()) + "\n");
		
				System.out.println("Active Key: <" + license.getActiveKey() + ">\n");
				System.out.println("Footprint:  <" + license.getFootprint() + ">\n");
				
				System.out.println("Central Management -\n");
				System.out.println("# Servers/Appliances:    " + license.getServerCount());
				System.out.println("# Desktops/Notebooks:    " + license.getDesktopCount());
				
				break;
				
			case 3:
				try {
					// The key and footprint are args[3] and args[4]. With fewer than five
					// arguments this throws ArrayIndexOutOfBoundsException, which is caught here
					// and printed.
					license.downloadKey(ipAddress, args[3], args[4]);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 4:
				try {
					// With fewer than five arguments the one-argument addToSmc is used; otherwise
					// args[3] and args[4] go in as location and function. The break inside the
					// catch means the success lines print only when addToSmc returned normally.
					if (args.length < 5) {
						client.addToSmc(ipAddress);
					}
					else {
						client.addToSmc(ipAddress, args[3], args[4]);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					break;
				}
				
				System.out.println("AddToSMC succeeded, Data:\n");
				System.out.println("OS:       " + client.getOs());
				System.out.println("Location: " + client.getLocation());
				System.out.println("Function: " + client.getFunction());
				
				break;
				
			case 5:
				try {
					// Only the IP address is passed. The success line prints only when no
					// exception was thrown, because the catch breaks out first.
					client.deleteFromSmc(ipAddress);
				}
				catch (Exception e) {
					e.printStackTrace();
					break;
				}
				
				System.out.println("DeleteFromSMC succeeded.\n");
				
				break;
				
			// Opcode 2 and any other unlisted value end up here.
			default:
				System.out.println("???");
				break;
		}
	}
	
	/**
	 * Reached through operation 1 with the two addresses as args[2] and args[3]. Each string must
	 * pass StringUtil.isValidIpAddress, otherwise the method returns after one message. It then
	 * prints a default BulkAddJob and one built from the range, validates the range, lists each
	 * address in it, and marks the job active and then completed.
	 */
	private static void bulkAddRange(String startString, String endString) {
		System.out.println("\nStarting IP: " + startString + " Ending IP: " + endString + "\n");
		
		if (!StringUtil.isValidIpAddress(startString)) {
			System.out.println("Invalid format - " + startString);
			return;
		}
		
		if (!StringUtil.isValidIpAddress(endString)) {
			System.out.println("Invalid format - " + endString);
			return;
		}
		
		// Test the constructors
		BulkAddJob bulkTest = new BulkAddJob();
		// The default constructor's values are printed first, giving a baseline to compare with
		// the four-argument constructor below.
		System.out.println("\nBulkAddJob() -");
		System.out.println("startIP: " + bulkTest.getStartIp());
		System.out.println("endIP: " + bulkTest.getEndIp());
		System.out.println("location: " + bulkTest.getLocation());
		System.out.println("function: " + bulkTest.getFunction());
		System.out.println("start date: " + bulkTest.getStartDate());
		System.out.println("end date: " + bulkTest.getEndDate());
		System.out.println("active?: " + bulkTest.isActive());
		System.out.println("completed?: " + bulkTest.isCompleted());
		
		bulkTest = new BulkAddJob(startString, endString, "New Location", "New Function");
		System.out.println("\nBulkAddJob(,,,) -");
		System.out.println("startIP: " + bulkTest.getStartIp());
		System.out.println("endIP: " + bulkTest.getEndIp());
		System.out.println("location: " + bulkTest.getLocation());
		System.out.println("function: " + bulkTest.getFunction());
		System.out.println("start date: " + bulkTest.getStartDate());
		System.out.println("end date: " + bulkTest.getEndDate());
		System.out.println("active?: " + bulkTest.isActive());
		System.out.println("completed?: " + bulkTest.isCompleted());
		
		// Test the validation and counting process
		boolean isValidRange = bulkTest.validateIpAddressRange();
		// The validation result and total are printed here and again after the listing loop, which
		// only reads the start and end values.
		System.out.println("\nvalidateIPAddressRange(): " + isValidRange + " Total systems: " + bulkTest.getTotalSystems());
		
		if (isValidRange) {
			// The loop is inclusive at both ends, so a range whose start and end are the same
			// address prints one line, and an invalid range prints none. Each int value is
			// formatted back to dotted text and shown beside its hex form.
			int currAddressIndex = bulkTest.getStartAddressValue();
			int endingAddressIndex = bulkTest.getEndAddressValue();
			
			while (currAddressIndex <= endingAddressIndex) {
				String currAddressString = IpAddressFormatter.format(currAddressIndex);
				System.out.println(currAddressString + " (" + Integer.toHexString(currAddressIndex) + ")");
				
				// Get the next address
				currAddressIndex++;
			}
		}
		
		System.out.println("\nvalidateIPAddressRange(): " + isValidRange + " Total systems: " + bulkTest.getTotalSystems());
		
		// Test the state marking
		bulkTest.setActive();
		// Dates and both flags are printed after each state change, so the effect of setActive()
		// and then setCompleted() can be compared with the values printed at construction.
		System.out.println("\nsetActive() -");
		System.out.println("start date: " + bulkTest.getStartDate());
		System.out.println("end date: " + bulkTest.getEndDate());
		System.out.println("active?: " + bulkTest.isActive());
		System.out.println("completed?: " + bulkTest.isCompleted());

		bulkTest.setCompleted();
		System.out.println("\nsetCompleted() -");
		System.out.println("start date: " + bulkTest.getStartDate());
		System.out.println("end date: " + bulkTest.getEndDate());
		System.out.println("active?: " + bulkTest.isActive());
		System.out.println("completed?: " + bulkTest.isCompleted());
	}
	
	/**
	 * Recomputes an MD5 digest and compares it with the reported one, given as hex text. The
	 * input, in order, is a fixed 16-byte salt, the GUID text, a 4-byte version stamp and the
	 * version text. The version needs at least one dot: "a.10" splits into "a" and "10", parsed as
	 * hex to 10 and 16. With no dot, reading verStrings[1] throws before the try, and main's catch
	 * prints it.
	 */
	private static void checkPhoneHomeDigest(String guid, String version, String digest) {
		// The limit of 3 puts anything after a second dot in a third element that is never read,
		// so "1.2.3" still yields major 1 and minor 2, while the full text is still hashed below.
		String[] verStrings = version.split("\\.", 3);

		int majorVersion = Integer.parseInt(verStrings[0], 16);
		int minorVersion = Integer.parseInt(verStrings[1], 16);
		
		// Fixed salt
		byte[] salt = new byte[16]; 
		// salt[i] is i, so the salt is the bytes 0 through 15 in order; any change to it changes
		// every digest.
		for (int i = 0; i < salt.length; i++) {
			salt[i] = (byte)i;
		}
		
    	// Calculate the version stamp
		int versionNumber = majorVersion * minorVersion;
		
		// The version stamp is the product of the two parts, so "a.10" gives 10 * 16 = 160, and a
		// zero in either part gives 0.
		System.out.println("\ncheckPhoneHomeDigest - ");
		System.out.println("\tGUID:    " + guid);
		System.out.println("\tVersion: " + version + " [" + majorVersion + " * " + minorVersion + " = " + versionNumber + "]");
		System.out.println("\tDigest:  " + digest);

		// Calculate digest
		byte[] versionDigest = new byte[4];
		// The stamp is stored low byte first. 160 (0xA0) becomes {0xA0, 0, 0, 0}, and 0x12345
		// becomes {0x45, 0x23, 0x01, 0}. The masks and unsigned shifts confine each element to its
		// own 8 bits.
		versionDigest[0] = (byte)(versionNumber & 0xff);
		versionDigest[1] = (byte)((versionNumber & 0x0000ff00) >>> 8);
		versionDigest[2] = (byte)((versionNumber & 0x00ff0000) >>> 16);
		versionDigest[3] = (byte)((versionNumber & 0xff000000) >>> 24);
    	
    	try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			
			md.update(salt);
			// getBytes() uses the platform's default charset, so the GUID and version text are
			// hashed in that encoding.
			md.update(guid.getBytes());
			md.update(versionDigest);
			md.update(version.getBytes());

			byte[] computedDigest = md.digest();

			// Turn the hex digest string into an array of bytes
			byte[] reportedDigest = new byte[16]; 
			// Each pair of hex characters becomes one byte: "0aff..." gives 0x0A, then 255, which
			// the cast stores as -1. The string needs at least 32 characters, otherwise substring
			// throws and the catch below prints it; characters past 32 are ignored.
			for (int i = 0, j = 0; i < reportedDigest.length; i++, j+=2) {
				reportedDigest[i] = (byte)Integer.parseInt(digest.substring(j, j+2), 16);
			}

			// Arrays.equals checks length and every byte. On a mismatch, each computed byte is
			// listed as a signed decimal and as uppercase hex.
			if (Arrays.equals(computedDigest, reportedDigest)) {
				System.out.println("\nDIGEST CHECKS\n");
			}
			else {
				System.out.println("\nDIGEST CHECK FAILED\n");
				
				System.out.println("\tComputed digest- ");
				
				for (int i = 0; i < computedDigest.length; i++) {
					int x = computedDigest[i];
					x &= 0xFF;
										
					System.out.println("\t" + computedDigest[i] + "\t" + Integer.toHexString(x).toUpperCase());
				}
			}
		}
		catch (Exception e) {
			System.out.println("\tComputing digest failed:" + e);
		}
	}
	
	/**
	 * args[0] is the agent IP and args[1] the operation number. Later arguments are read by index,
	 * so an absent one throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException; the final catch prints both. Some cases check the count first and
	 * print usage instead.
	 */
	public static void main(String[] args) {
		if ((args == null) || (args.length < 2)) {
			printUsage("java SMCPTest");
			return;
		}
		
		try {
			int operationId = Integer.parseInt(args[1]);
			switch (operationId) {
				// Operations 1 and 2 read only args[2] onward and never use args[0], so any
				// placeholder can stand there.
				case 1:
					bulkAddRange(args[2], args[3]);
					break;

				case 2:
					checkPhoneHomeDigest(args[2], args[3], args[4]);
					break;
					
				case 29:
					restoreSensorThresholds(args[0]);
					break;

				case 28:
					// Requires exactly three arguments: IP, 28 and the sensor number.
					if (args.length != 3) {
						printUsage("java SMCPTest");
						break;
					}
					
					int sensorNumber = Integer.parseInt(args[2]);
					resetSensor(args[0], sensorNumber);
					
					break;

					
				case 101:
					// With no group ids the collection is requested without a list. Otherwise
					// every argument from args[2] on is parsed as a group id: "ip 101 7 9" gives
					// {7, 9}.
					if (args.length < 3) {
						getResourceCollection(args[0], null);
					}
					else {
						// Get the supplied resource groups
						int[] groupIds = new int[args.length - 2];
						for (int i = 2; i < args.length; i++) {
							groupIds[i-2] = Integer.parseInt(args[i]);
						}
						
						getResourceCollection(args[0], groupIds);
					}
					
					break;
					
				case 27:
					setResourceCollection(args[0]);
					break;
					
				case 100:
					getHealth(args[0]);
					break;

				case 102:
					getNotificationTargets(args[0]);
					break;
					
				case 26:
					setNotificationTargets(args[0]);
					break;
					
				case 24:
					testNotificationTargets(args[0]);
					break;
					
				case 103:
					getSystem(args[0]);
					break;
					
				case 25:
					// Requires exactly eight arguments: IP, 25, and the six system fields in the
					// order setSystem takes them.
					if (args.length != 8) {
						printUsage("java SMCPTest");
						break;
					}
					
					setSystem(args[0], args[2], args[3], args[4], args[5], args[6], args[7]);
					break;

				case 23:
					if (args.length != 3) {
						printUsage("java SMCPTest");
						break;
					}

					int shutdownType = Integer.parseInt(args[2]);
					shutDownSystem(args[0], shutdownType);
					break;

				case 22:
					if (args.length != 3) {
						printUsage("java SMCPTest");
						break;
					}

					int restartType = Integer.parseInt(args[2]);
					restartSystem(args[0], restartType);
					break;
					
				case 104:
					getSoftware(args[0]);
					break;
					
				case 105:
					getStorage(args[0]);
					break;
					
				case 106:
					getSystemEventLogInfo(args[0]);
					break;

				case 107:
					// Requires exactly five arguments: IP, 107, start ID, end ID and record count.
					if (args.length != 5) {
						printUsage("java SMCPTest");
						break;
					}
					
					int start = Integer.parseInt(args[2]);
					int end = Integer.parseInt(args[3]);
					short nRecords = Short.parseShort(args[4]);
					
					getSystemEventLogEntries(args[0], start, end, nRecords);
					
					break;
	
				case 21:
					clearSystemEventLog(args[0]);
					break;
					
				case 108:
					// The opcode and service name are required; the PID is optional and only
					// opcode 32 uses it.
					if (args.length < 4) {
						printUsage("java SMCPTest");
						break;
					}
				
					int opcode = Integer.parseInt(args[2]);
					String serviceName = args[3];

					// Optional PID, used by the stop process operation
					int pid = -1;
					if (args.length > 4) {
						pid = Integer.parseInt(args[4]);
					}
					
					controlService(args[0], opcode, serviceName, pid, true);
					break;

				case 109:
					if (args.length < 4) {
						printUsage("java SMCPTest");
						break;
					}
					
					int raidOpcode = Integer.parseInt(args[2]);
					int ctlrIndex = Integer.parseInt(args[3]);
					
					// data starts as five -1 values, and each in0..in4 given on the command line
					// overwrites its slot in order. "ip 109 5 0 1 2 1024 1 1" runs opcode 5 on
					// controller 0 with data {1, 2, 1024, 1, 1}.
					int data[] = new int[5];
					/* Unused inputs default to -1 */
					data[0] = data[1] = data[2] = data[3] = data[4] = -1;
					
					if (args.length > 4)
						data[0] = Integer.parseInt(args[4]);
					
					if (args.length > 5)
						data[1] = Integer.parseInt(args[5]);
					
					if (args.length > 6)
						data[2] = Integer.parseInt(args[6]);
					
					if (args.length > 7)
						data[3] = Integer.parseInt(args[7]);
					
					if (args.length > 8)
						data[4] = Integer.parseInt(args[8]);
					
					raidOperation(args[0], raidOpcode, ctlrIndex, data);
					break;
					
				case 110:
					getPowerInfo(args[0]);
					break;
					
				case 19:
					// At least ten arguments, so the eight timeouts follow the IP and 19. Every
					// argument from args[2] on is parsed, so a non-numeric extra still fails even
					// though only eight values are used.
					if (args.length < 10) {
						printUsage("java SMCPTest");
						break;
					}
					int[] powerSettings = new int[args.length - 2];
					for (int i = 2; i < args.length; i++) {
						powerSettings[i-2] = Integer.parseInt(args[i]);
					}
	
					setPowerSettings(args[0], powerSettings);
					break;
					
				case 111:
					// The management opcode is required; managementOperation receives the whole
					// args array and reads the IP and extra values from it.
					if (args.length < 3) {
						printUsage("java SMCPTest");
						break;
					}
					
					int mgmtOperation = Integer.parseInt(args[2]);
					managementOperation(mgmtOperation, args);
					break;

				case 112:
					getSessionChallenge(args[0]);
					break;

				// Any other operation number prints the usage text.
				default:
					printUsage("java SMCPTest");
			}
		}
		catch (Exception e) {
			System.out.println("SMCPTest.main: " + e.toString());
		}
	}
	
}
