/*
 * Wraps one array's entry of a controller reply for reading, and carries four package-visible
 * settings that callers fill in through the setters.
 */
package com.seltelin.agent;

import java.util.Map;

/**
 * A physical array on a RAID controller (see AlarmItem). The settings of a logical drive to be
 * created on it are set here before AlarmItem.createLogicalDrive.
 */
public class PhysicalArray {

	private final Map<String, String> values;
	/**
	 * Package-visible; each stays 0 until its setter runs.
	 */
	int raidLevel;
	int capacity;
	int stripeSize;
	int caching;

	PhysicalArray(Map<String, String> values) {
		this.values = values;
	}

	public int getNumDisks() {
		return AgentRequest.intValue(values, "disks");
	}

	/** The megabytes still free for a logical drive of each RAID level index (see LogicalDrive); -1 where a level is not possible. */
	public int[] getRaidCapacities() {
		String[] caps = AgentRequest.text(values, "capacities").split(",");
		// An empty field splits into one empty string, so an empty leading entry gives a
		// zero-length array; otherwise " 100, -1" becomes {100, -1} once each part is trimmed.
		int[] capacities = new int[caps[0].isEmpty() ? 0 : caps.length];
		for (int i = 0; i < capacities.length; i++) {
			capacities[i] = Integer.parseInt(caps[i].trim());
		}
		return capacities;
	}

	/** True while no logical drive is on the array. */
	public boolean canDelete() {
		return Boolean.parseBoolean(AgentRequest.text(values, "canDelete"));
	}

	/** A RAID level index, as getRaidCapacities orders them. */
	public void setRaidLevel(int raidLevel) {
		this.raidLevel = raidLevel;
	}

	/** Megabytes. */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	/** A stripe size index, as AlarmItem.getStripeSizes orders them. */
	public void setStripeSize(int stripeSize) {
		this.stripeSize = stripeSize;
	}

	/** 1 to enable caching, 0 to disable it. */
	public void setCaching(int caching) {
		this.caching = caching;
	}
}
