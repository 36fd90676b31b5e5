/*
 * Reads one volume's fields from the collection reply under its prefix. Available space and
 * utilization are not sent; they are derived from total and used.
 */
package com.seltelin.agent;

import java.util.Map;

/** A logical disk (volume) of a managed machine; capacities in megabytes. */
public class FixedDisk extends Monitor {

	/** The drive types of a volume that isFixed and isRemovable test. */
	private static final int REMOVABLE = 2;
	private static final int FIXED = 3;

	FixedDisk(String prefix, Map<String, String> values) {
		super(prefix, values);
	}

	public String getDeviceId() {
		return text("device");
	}

	public String getVolumeName() {
		return text("volume");
	}

	public String getFilesystemType() {
		return text("filesystem");
	}

	public int getCapacityTotal() {
		return intValue("total");
	}

	public int getCapacityUsed() {
		return intValue("used");
	}

	public int getCapacityAvailable() {
		// A total of 500 and a used value of 120 give 380.
		return getCapacityTotal() - getCapacityUsed();
	}

	/** The used part of the capacity, in percent. */
	public int getUtilization() {
		// Computed in long so that 100 times used cannot overflow int. A total of 0 gives 0
		// instead of dividing by zero. Used 120 of 500 gives 24, rounding down.
		return getCapacityTotal() == 0 ? 0 : (int)(100L * getCapacityUsed() / getCapacityTotal());
	}

	public int getDriveType() {
		return intValue("driveType");
	}

	public boolean isFixed() {
		return getDriveType() == FIXED;
	}

	public boolean isRemovable() {
		return getDriveType() == REMOVABLE;
	}
}
