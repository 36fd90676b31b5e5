/*
 * Wraps one storage controller's field map and reads its texts by name, giving "" for any field
 * the agent left out.
 */
package com.seltelin.agent;

import java.util.Map;

/** One storage controller of a managed machine (see StorageInventory). */
public class ControllerInfo {

	private final Map<String, String> values;

	ControllerInfo(Map<String, String> values) {
		this.values = values;
	}

	public String getDescription() {
		return AgentRequest.text(values, "description");
	}

	public String getManufacturer() {
		return AgentRequest.text(values, "manufacturer");
	}
}
