/*
 * Fetches the power state once in the constructor, keeping the reply map and building a
 * ScheduledOperation for each schedule item. Battery queries decode the flags field as a bit mask,
 * and timeout setters write seconds back into the same map as text. apply rebuilds the whole
 * argument list from the map and the schedule list, so anything changed through the setters or
 * through the list from getScheduledOperations is sent.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The power state and power settings of a managed machine: the timeouts (in seconds, 0 for never)
 * on AC and on battery (DC), and the scheduled operations. The settings can be changed and applied.
 */
public class PowerManagement extends AgentRequest {

	/** The battery flags as the agent reports them: high, low, critical, charging, no battery, unknown. */
	private static final int BATTERY_HIGH = 1;
	private static final int BATTERY_LOW = 2;
	private static final int BATTERY_CRITICAL = 4;
	private static final int BATTERY_CHARGING = 8;
	private static final int NO_BATTERY = 128;
	private static final int BATTERY_UNKNOWN = 255;

	/**
	 * The eight timeout keys that apply sends, in this order; a key that is missing here is never
	 * sent, even when the map holds it.
	 */
	private static final String[] SETTINGS = { "acSystemTimeout", "acDiskTimeout", "acVideoTimeout", "acHibernateTimeout",
			"dcSystemTimeout", "dcDiskTimeout", "dcVideoTimeout", "dcHibernateTimeout" };

	private final String ipAddress;
	private final Map<String, String> values;
	/**
	 * A raw list shared with callers through getScheduledOperations; apply casts each element to
	 * ScheduledOperation, so only those may be added to it.
	 */
	private final ArrayList scheduledOperations = new ArrayList();

	public PowerManagement(String ipAddress) throws IOException {
		this.ipAddress = ipAddress;
		values = exchange(ipAddress, OP_GET_POWER);
		for (Map<String, String> item : items(values, "schedule")) {
			scheduledOperations.add(new ScheduledOperation(item));
		}
	}

	/** Sends the timeouts and the scheduled operations, as set, to the agent, which keeps them. */
	public void apply() throws IOException {
		ArrayList<String> args = new ArrayList<String>();
		for (String setting : SETTINGS) {
			// Each timeout goes out as text taken from the map, so setAcDiskTimeout(600) is sent
			// as acDiskTimeout=600.
			args.add(setting + "=" + text(values, setting));
		}
		for (int i = 0; i < scheduledOperations.size(); i++) {
			ScheduledOperation operation = (ScheduledOperation)scheduledOperations.get(i);
			// Indices are renumbered from 0 by list position on every apply, so removing an item
			// shifts the indices of those after it.
			String prefix = "schedule." + i + ".";
			args.add(prefix + "operation=" + operation.getOperation());
			args.add(prefix + "day=" + operation.getDay());
			args.add(prefix + "hour=" + operation.getHour());
			args.add(prefix + "minute=" + operation.getMinute());
		}
		exchange(ipAddress, OP_SET_POWER, args.toArray(new String[args.size()]));
	}

	public String getAgentVersion() {
		return text(values, "agentVersion");
	}

	public boolean isAcOn() {
		return Boolean.parseBoolean(text(values, "acOn"));
	}

	public int getBatteryChargePercent() {
		return intValue(values, "batteryChargePercent");
	}

	/** The seconds of battery life left; -1 when not known. */
	public int getBatteryLifetime() {
		return intValue(values, "batteryLifetime");
	}

	public int getBatteryFlags() {
		return intValue(values, "batteryFlags");
	}

	public boolean isBatteryPresent() {
		// Flags 255 mean unknown and the 128 bit means no battery; in either case every other
		// battery query answers false. E.g. flags 9 are high (1) plus charging (8), so
		// isBatteryHigh and isBatteryCharging are both true.
		return getBatteryFlags() != BATTERY_UNKNOWN && (getBatteryFlags() & NO_BATTERY) == 0;
	}

	public boolean isBatteryLow() {
		return isBatteryPresent() && (getBatteryFlags() & BATTERY_LOW) != 0;
	}

	public boolean isBatteryHigh() {
		return isBatteryPresent() && (getBatteryFlags() & BATTERY_HIGH) != 0;
	}

	public boolean isBatteryCharging() {
		return isBatteryPresent() && (getBatteryFlags() & BATTERY_CHARGING) != 0;
	}

	public boolean isBatteryCritical() {
		return isBatteryPresent() && (getBatteryFlags() & BATTERY_CRITICAL) != 0;
	}

	public int getAcSystemTimeout() {
		return intValue(values, "acSystemTimeout");
	}

	public void setAcSystemTimeout(int seconds) {
		values.put("acSystemTimeout", String.valueOf(seconds));
	}

	public int getAcDiskTimeout() {
		return intValue(values, "acDiskTimeout");
	}

	public void setAcDiskTimeout(int seconds) {
		values.put("acDiskTimeout", String.valueOf(seconds));
	}

	public int getAcVideoTimeout() {
		return intValue(values, "acVideoTimeout");
	}

	public void setAcVideoTimeout(int seconds) {
		values.put("acVideoTimeout", String.valueOf(seconds));
	}

	public int getAcHibernateTimeout() {
		return intValue(values, "acHibernateTimeout");
	}

	public void setAcHibernateTimeout(int seconds) {
		values.put("acHibernateTimeout", String.valueOf(seconds));
	}

	public int getDcSystemTimeout() {
		return intValue(values, "dcSystemTimeout");
	}

	public void setDcSystemTimeout(int seconds) {
		values.put("dcSystemTimeout", String.valueOf(seconds));
	}

	public int getDcDiskTimeout() {
		return intValue(values, "dcDiskTimeout");
	}

	public void setDcDiskTimeout(int seconds) {
		values.put("dcDiskTimeout", String.valueOf(seconds));
	}

	public int getDcVideoTimeout() {
		return intValue(values, "dcVideoTimeout");
	}

	public void setDcVideoTimeout(int seconds) {
		values.put("dcVideoTimeout", String.valueOf(seconds));
	}

	public int getDcHibernateTimeout() {
		return intValue(values, "dcHibernateTimeout");
	}

	public void setDcHibernateTimeout(int seconds) {
		values.put("dcHibernateTimeout", String.valueOf(seconds));
	}

	public ArrayList getScheduledOperations() {
		return scheduledOperations;
	}
}
