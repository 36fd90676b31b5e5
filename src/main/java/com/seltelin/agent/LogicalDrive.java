/*
 * Reads one logical drive's fields from its ld.N item and turns the level and status codes into
 * names from fixed tables. The set number comes from the drive's position in AlarmItem's list, not
 * from the reply.
 */
package com.seltelin.agent;

import java.util.Map;

/** A logical drive (RAID set) on a RAID controller (see AlarmItem); capacity in megabytes, stripe size in kilobytes. */
public class LogicalDrive {

	/** The RAID levels by RAID level index. */
	private static final String[] LEVEL_NAMES = {"RAID 0", "RAID 1", "RAID 5", "RAID 10"};
	/** The states by status code. */
	private static final String[] STATUS_NAMES = {"Optimal", "Degraded", "Rebuilding", "Initializing", "Offline"};
	private static final int REBUILDING = 2;

	private final Map<String, String> values;
	private final int setNumber;

	LogicalDrive(Map<String, String> values, int setNumber) {
		this.values = values;
		this.setNumber = setNumber;
	}

	/** The drive's number on its controller. */
	public int getSetNumber() {
		return setNumber;
	}

	public int getPhysicalArrayIndex() {
		return AgentRequest.intValue(values, "array");
	}

	/** The RAID level index. */
	public int getRaidLevel() {
		return AgentRequest.intValue(values, "level");
	}

	public String getRaidLevelName() {
		int level = getRaidLevel();
		// A missing level reads 0 and so names RAID 0. Codes 4 and -1 give Unknown.
		return level >= 0 && level < LEVEL_NAMES.length ? LEVEL_NAMES[level] : "Unknown";
	}

	public int getCapacity() {
		return AgentRequest.intValue(values, "capacity");
	}

	public int getStripeSize() {
		return AgentRequest.intValue(values, "stripeSize");
	}

	public int getDiskCount() {
		return AgentRequest.intValue(values, "disks");
	}

	public int getCaching() {
		return AgentRequest.intValue(values, "caching");
	}

	/** A drive can be deleted unless it is being rebuilt. */
	public boolean canDelete() {
		// Only status 2 blocks deletion. A missing status reads 0, which allows it.
		return getStatusCode() != REBUILDING;
	}

	public int getStatusCode() {
		return AgentRequest.intValue(values, "status");
	}

	public String getStatusName(int statusCode) {
		// Takes the code as an argument rather than reading this drive's status, so pass
		// getStatusCode() for this drive. Code 1 gives Degraded; 5 gives Unknown.
		return statusCode >= 0 && statusCode < STATUS_NAMES.length ? STATUS_NAMES[statusCode] : "Unknown";
	}

	public int getHealth() {
		return AgentRequest.intValue(values, "health");
	}

	public int getBuildPercent() {
		return AgentRequest.intValue(values, "buildPercent");
	}

	public int getInitPercent() {
		return AgentRequest.intValue(values, "initPercent");
	}

	public int getConsistencyPercent() {
		return AgentRequest.intValue(values, "consistencyPercent");
	}
}
