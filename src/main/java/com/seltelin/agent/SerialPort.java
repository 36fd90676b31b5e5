/*
 * Read-only view of one serial port's entry in the system reply; the getters look up their fields
 * on each call.
 */
package com.seltelin.agent;

import java.util.Map;

/** One serial port of a managed machine (see SystemInfo). */
public class SerialPort {

	private final Map<String, String> values;

	SerialPort(Map<String, String> values) {
		this.values = values;
	}

	public int getMaxBaud() {
		return AgentRequest.intValue(values, "maxBaud");
	}

	public String getName() {
		return AgentRequest.text(values, "name");
	}
}
