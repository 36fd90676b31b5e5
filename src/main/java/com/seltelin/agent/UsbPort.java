/*
 * Keeps a port's description, read once from the agent's reply map when the port is built.
 */
package com.seltelin.agent;

import java.util.Map;

/** One USB port of a managed machine (see SystemInfo). */
public class UsbPort {

	private final String description;

	UsbPort(Map<String, String> values) {
		description = AgentRequest.text(values, "description");
	}

	public String getDescription() {
		return description;
	}
}
