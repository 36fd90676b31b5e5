/*
 * Treats one RAID controller as a monitored resource. load copies the reply values named
 * raid.<instanceId>.field into raid with that prefix stripped, then builds the physical disk,
 * physical array and logical drive lists from the pd.N, pa.N and ld.N items. Every operation goes
 * through operate, which sends the operation number and instance id first and rebuilds everything
 * from the reply. Lists fetched before an operation are therefore replaced, not updated. Index
 * arguments are positions in the current lists, and the flag getters test bits of flags.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A RAID controller of a managed machine, with its physical disks, physical arrays and logical
 * drives: the values named raid.id.field of the reply (pd.n, pa.n and ld.n for the lists). Each
 * RAID operation is request 109 with the operation (AgentCommandLine's 1 to 10) and this
 * controller's instance id; its reply is the controller's new configuration.
 */
public class AlarmItem extends Monitor {

	/** The bits of getFlags. */
	private static final int CACHING = 1;
	private static final int MUTE = 2;
	private static final int GLOBAL_HOT_SPARE = 4;
	private static final int REBUILD = 8;
	private static final int RESCAN = 16;

	/**
	 * Controller values with the raid.<id>. prefix removed. The three lists are built from it.
	 */
	private Map<String, String> raid;
	private ArrayList physicalDisks;
	private ArrayList physicalArrays;
	private ArrayList logicalDrives;

	AlarmItem(String prefix, Map<String, String> values) {
		super(prefix, values);
		// Runs after super, so getInstanceId is already set; load needs it for its prefix.
		load(values);
	}

	private void load(Map<String, String> reply) {
		// For instance 3, raid.3.model is kept as model and raid.3.pd.0.size as pd.0.size.
		// raid.30.model does not match, because the dot must follow the id.
		String raidPrefix = "raid." + getInstanceId() + ".";
		// A new map each time, so values that a newer reply leaves out do not linger from an older
		// one.
		raid = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : reply.entrySet()) {
			if (entry.getKey().startsWith(raidPrefix)) {
				raid.put(entry.getKey().substring(raidPrefix.length()), entry.getValue());
			}
		}
		physicalDisks = new ArrayList();
		for (Map<String, String> item : AgentRequest.items(raid, "pd")) {
			physicalDisks.add(new PhysicalDisk(item));
		}
		physicalArrays = new ArrayList();
		for (Map<String, String> item : AgentRequest.items(raid, "pa")) {
			physicalArrays.add(new PhysicalArray(item));
		}
		logicalDrives = new ArrayList();
		for (Map<String, String> item : AgentRequest.items(raid, "ld")) {
			// The set number is the drive's position in this list, taken before it is added: 0, 1,
			// 2 and so on.
			logicalDrives.add(new LogicalDrive(item, logicalDrives.size()));
		}
	}

	private void operate(String ipAddress, int operation, String... args) throws IOException {
		// Request layout: operation, instance id, then the operation's own arguments.
		String[] request = new String[args.length + 2];
		request[0] = String.valueOf(operation);
		request[1] = String.valueOf(getInstanceId());
		System.arraycopy(args, 0, request, 2, args.length);
		// The reply replaces raid and all three lists. If exchange throws, load never runs and the
		// previous state stays.
		load(AgentRequest.exchange(ipAddress, AgentRequest.OP_RAID, request));
	}

	/** Takes the controller for configuration and reads its disks, arrays and drives. */
	public void claim(String ipAddress) throws IOException {
		operate(ipAddress, 1);
	}

	public void mute(String ipAddress) throws IOException {
		operate(ipAddress, 2);
	}

	/** Creates a physical array of the disks selected (PhysicalDisk.select). */
	public void createPhysicalArray(String ipAddress) throws IOException {
		// Disks are sent by their position in physicalDisks: selected disks at positions 0 and 2
		// send "0" and "2". With none selected, only the operation and id are sent.
		ArrayList<String> disks = new ArrayList<String>();
		for (int i = 0; i < physicalDisks.size(); i++) {
			if (((PhysicalDisk)physicalDisks.get(i)).isSelected()) {
				disks.add(String.valueOf(i));
			}
		}
		operate(ipAddress, 3, disks.toArray(new String[disks.size()]));
	}

	public void deletePhysicalArray(String ipAddress, int arrayIndex) throws IOException {
		operate(ipAddress, 4, String.valueOf(arrayIndex));
	}

	/** Creates a logical drive on a physical array, as set on that array's PhysicalArray. */
	public void createLogicalDrive(String ipAddress, int arrayIndex) throws IOException {
		// arrayIndex must be a valid position in physicalArrays, or get throws
		// IndexOutOfBoundsException before anything is sent. The array's raidLevel, capacity,
		// stripeSize and caching are sent as they are currently set.
		PhysicalArray array = (PhysicalArray)physicalArrays.get(arrayIndex);
		operate(ipAddress, 5, String.valueOf(arrayIndex), String.valueOf(array.raidLevel), String.valueOf(array.capacity),
				String.valueOf(array.stripeSize), String.valueOf(array.caching));
	}

	public void deleteLogicalDrive(String ipAddress, int driveIndex) throws IOException {
		operate(ipAddress, 6, String.valueOf(driveIndex));
	}

	public void rescan(String ipAddress) throws IOException {
		operate(ipAddress, 7);
	}

	public void addGlobalHotSpare(String ipAddress, int diskIndex) throws IOException {
		operate(ipAddress, 8, String.valueOf(diskIndex));
	}

	public void startRebuild(String ipAddress, int diskIndex) throws IOException {
		operate(ipAddress, 9, String.valueOf(diskIndex));
	}

	public void removeGlobalHotSpare(String ipAddress, int diskIndex) throws IOException {
		operate(ipAddress, 10, String.valueOf(diskIndex));
	}

	public ArrayList getPhysicalDisks() {
		return physicalDisks;
	}

	public ArrayList getPhysicalArrays() {
		return physicalArrays;
	}

	public ArrayList getLogicalDrives() {
		return logicalDrives;
	}

	public String getModel() {
		return AgentRequest.text(raid, "model");
	}

	public String getFwRev() {
		return AgentRequest.text(raid, "fwRev");
	}

	public String getBiosRev() {
		return AgentRequest.text(raid, "biosRev");
	}

	public int getCtlrNumber() {
		return AgentRequest.intValue(raid, "number");
	}

	public int getChannelCount() {
		return AgentRequest.intValue(raid, "channels");
	}

	public int getDevicesPerChannel() {
		return AgentRequest.intValue(raid, "devicesPerChannel");
	}

	/** Megabytes. */
	public int getCacheSize() {
		return AgentRequest.intValue(raid, "cacheSize");
	}

	public int getBbuState() {
		return AgentRequest.intValue(raid, "bbuState");
	}

	/**
	 * A missing flags value reads 0, so every flag getter gives false. Flags 10 is 8 + 2: muted
	 * and rebuild started, but not caching.
	 */
	public int getFlags() {
		return AgentRequest.intValue(raid, "flags");
	}

	public boolean getCaching() {
		return (getFlags() & CACHING) != 0;
	}

	/** Whether the controller's alarm is muted. */
	public boolean getMute() {
		return (getFlags() & MUTE) != 0;
	}

	/** Whether a global hot spare is assigned. */
	public boolean getAddGlobalHotSpare() {
		return (getFlags() & GLOBAL_HOT_SPARE) != 0;
	}

	/** Whether a rebuild has been started. */
	public boolean getRebuild() {
		return (getFlags() & REBUILD) != 0;
	}

	/** Whether a rescan of the disks has been asked for. */
	public boolean getRescan() {
		return (getFlags() & RESCAN) != 0;
	}

	/** The stripe sizes in kilobytes that a logical drive can have, by stripe size index. */
	public int[] getStripeSizes() {
		// Comma-separated, so "16, 32,64" gives {16, 32, 64}. Splitting a missing or empty value
		// yields one empty string, which the next line turns into an empty array.
		String[] sizes = AgentRequest.text(raid, "stripeSizes").split(",");
		int[] stripeSizes = new int[sizes[0].isEmpty() ? 0 : sizes.length];
		for (int i = 0; i < stripeSizes.length; i++) {
			stripeSizes[i] = Integer.parseInt(sizes[i].trim());
		}
		return stripeSizes;
	}
}
