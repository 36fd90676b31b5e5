/*
 * Reads and writes a group's or monitor's alert settings as entries of the shared reply map under
 * its prefix. The setters only change the map, and addSettings collects the changeable fields as
 * key=value arguments for a set request. The hours variants convert to and from the minutes the
 * map holds.
 */
package com.seltelin.agent;

import java.util.ArrayList;
import java.util.Map;

/**
 * The alert settings that a monitor group and each of its monitors share, read from and written
 * to the reply of a resource collection as the values named prefix + field. The agent keeps the
 * sample and reset periods in minutes; a caller that asks for hours gets them converted.
 */
abstract class MonitorSettings {

	/** The fields that the agent lets a set resource collection request change. */
	private static final String[] SETTINGS = {"threshold", "warning", "critical", "sample", "reset", "delete", "v0", "v1", "v2", "v3", "v4", "v5"};

	final String prefix;
	/**
	 * The reply map itself, not a copy. set writes straight into it, so every object built on the
	 * same reply sees the change, and addSettings sends it.
	 */
	final Map<String, String> values;

	MonitorSettings(String prefix, Map<String, String> values) {
		this.prefix = prefix;
		this.values = values;
	}

	/** Adds each setting of this group or monitor to args, as key=value. */
	void addSettings(ArrayList<String> args) {
		for (String field : SETTINGS) {
			// Only fields present in the map are sent. With prefix group.1.0. and threshold 50,
			// this adds group.1.0.threshold=50.
			if (values.containsKey(prefix + field)) {
				args.add(prefix + field + "=" + values.get(prefix + field));
			}
		}
	}

	int intValue(String field) {
		return AgentRequest.intValue(values, prefix + field);
	}

	long longValue(String field) {
		return AgentRequest.longValue(values, prefix + field);
	}

	String text(String field) {
		return AgentRequest.text(values, prefix + field);
	}

	void set(String field, int value) {
		values.put(prefix + field, String.valueOf(value));
	}

	public int getThreshold() {
		return intValue("threshold");
	}

	public void setThreshold(int threshold) {
		set("threshold", threshold);
	}

	/** One bit for each alert sent on a warning, the first alert in the lowest bit. */
	public short getWarningAlerts() {
		// The cast keeps the low 16 bits of the stored number.
		return (short)intValue("warning");
	}

	public void setWarningAlerts(short alerts) {
		set("warning", alerts);
	}

	public short getCriticalAlerts() {
		return (short)intValue("critical");
	}

	public void setCriticalAlerts(short alerts) {
		set("critical", alerts);
	}

	public int getSamplePeriod() {
		return intValue("sample");
	}

	public int getSamplePeriod(boolean hours) {
		// Integer division, so 90 minutes reads as 1 hour.
		return hours ? getSamplePeriod() / 60 : getSamplePeriod();
	}

	/**
	 * Stores minutes: 2 hours stores 120. period * 60 is computed as an int, so even the largest
	 * short does not overflow.
	 */
	public void setSamplePeriod(short period, boolean hours) {
		set("sample", hours ? period * 60 : period);
	}

	public int getResetPeriod() {
		return intValue("reset");
	}

	/**
	 * Rounds down the same way, so 119 minutes reads as 1 hour.
	 */
	public int getResetPeriod(boolean hours) {
		return hours ? getResetPeriod() / 60 : getResetPeriod();
	}

	public void setResetPeriod(short period, boolean hours) {
		set("reset", hours ? period * 60 : period);
	}

	public byte getHealth() {
		return (byte)intValue("health");
	}

	public String getAgentVersion() {
		// Read from the key agent.version without the prefix, so every group and monitor built on
		// the same reply gives the same value.
		return AgentRequest.text(values, "agent.version");
	}
}
