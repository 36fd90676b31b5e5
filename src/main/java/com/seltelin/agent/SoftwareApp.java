/*
 * Read-only view of one entry of the software reply; the same class serves applications, updates
 * and components, and each getter reads its field on every call.
 */
package com.seltelin.agent;

import java.util.Map;

/** One installed application, update or component of a managed machine (see SoftwareInventory). */
public class SoftwareApp {

	private final Map<String, String> values;

	SoftwareApp(Map<String, String> values) {
		this.values = values;
	}

	/** The name under which the software is installed. */
	public String getDescription() {
		return AgentRequest.text(values, "description");
	}

	public String getVendor() {
		return AgentRequest.text(values, "vendor");
	}

	public String getVersion() {
		return AgentRequest.text(values, "version");
	}
}
