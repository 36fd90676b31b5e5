/*
 * Reads one event log entry from its field map, which is the fields of one record.N item as split
 * out by AgentRequest.items. Numbers read as 0 and texts as "" when the agent left a field out.
 */
package com.seltelin.agent;

import java.util.Map;

/** One entry of the system event log of a managed machine (see EventLogRequest). */
public class EventLogRecord {

	private final Map<String, String> values;

	EventLogRecord(Map<String, String> values) {
		this.values = values;
	}

	public int getId() {
		return AgentRequest.intValue(values, "id");
	}

	public int getType() {
		return AgentRequest.intValue(values, "type");
	}

	/** When the event was logged, in ms since the epoch. */
	public long getTimestamp() {
		// Read with longValue, since millisecond times overflow int.
		return AgentRequest.longValue(values, "timestamp");
	}

	public int getGeneratorId() {
		return AgentRequest.intValue(values, "generatorId");
	}

	public int getRevision() {
		return AgentRequest.intValue(values, "revision");
	}

	public int getSensorType() {
		return AgentRequest.intValue(values, "sensorType");
	}

	public int getSensorNumber() {
		return AgentRequest.intValue(values, "sensorNumber");
	}

	/** 0 when the event was asserted, 1 when it was deasserted. */
	public int getEventDirection() {
		// A missing field also reads 0, so it cannot be told apart from an asserted event.
		return AgentRequest.intValue(values, "eventDirection");
	}

	public String getSensorDescription() {
		return AgentRequest.text(values, "sensorDescription");
	}
}
