/*
 * Reads the event log's state with one request in the constructor and serves every getter from the
 * stored reply, giving 0 or "" for anything the agent left out.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.Map;

/** The state of the system event log of a managed machine. Timestamps are in ms since the epoch. */
public class EventLogInfo extends AgentRequest {

	private final Map<String, String> values;

	public EventLogInfo(String ipAddress) throws IOException {
		values = exchange(ipAddress, OP_EVENT_LOG_INFO);
	}

	/**
	 * A long, read through longValue, since millisecond timestamps exceed int.
	 */
	public long getLastAdditionTimestamp() {
		return longValue(values, "lastAddition");
	}

	public long getLastEraseTimestamp() {
		return longValue(values, "lastErase");
	}

	public int getNumEntries() {
		return intValue(values, "numEntries");
	}

	/** The free space of the log, in bytes. */
	public int getFreeSpace() {
		return intValue(values, "freeSpace");
	}

	public int getVersionMajor() {
		return intValue(values, "versionMajor");
	}

	public int getVersionMinor() {
		return intValue(values, "versionMinor");
	}

	public String getVersionString() {
		return text(values, "versionString");
	}

	/** The operations that the log supports, as a bit mask. */
	public int getOps() {
		// Test a bit with getOps() & mask. A missing value reads 0, so no bit is set.
		return intValue(values, "ops");
	}
}
