/*
 * Read-only view of one disk's entry in a controller reply, plus a selection flag that lives only
 * in this object.
 */
package com.seltelin.agent;

import java.util.Map;

/** A physical disk on a RAID controller (see AlarmItem); capacity in megabytes. */
public class PhysicalDisk {

	private final Map<String, String> values;
	/**
	 * Starts false; only select sets it and nothing in this class clears it, so a disk stays
	 * selected for as long as this object is used.
	 */
	private boolean selected;

	PhysicalDisk(Map<String, String> values) {
		this.values = values;
	}

	/** Selects this disk for the next AlarmItem.createPhysicalArray. */
	public void select() {
		selected = true;
	}

	boolean isSelected() {
		return selected;
	}

	/** The physical array that holds the disk; -1 when none does. */
	public int getArrayIndex() {
		return AgentRequest.intValue(values, "array");
	}

	public int getChannel() {
		return AgentRequest.intValue(values, "channel");
	}

	public int getTarget() {
		return AgentRequest.intValue(values, "target");
	}

	public int getLun() {
		return AgentRequest.intValue(values, "lun");
	}

	public int getCapacity() {
		return AgentRequest.intValue(values, "capacity");
	}

	public String getUniqueId() {
		return AgentRequest.text(values, "uniqueId");
	}

	/** Online, Ready, Hot Spare, Rebuilding or Failed. */
	public String getStatus() {
		return AgentRequest.text(values, "status");
	}

	public String getModel() {
		return AgentRequest.text(values, "model");
	}

	public String getVendor() {
		return AgentRequest.text(values, "vendor");
	}
}
