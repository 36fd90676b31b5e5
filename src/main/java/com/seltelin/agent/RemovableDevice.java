/*
 * Read-only view of one removable device's entry in the storage reply; each getter looks up its
 * field on every call.
 */
package com.seltelin.agent;

import java.util.Map;

/** One removable storage device of a managed machine (see StorageInventory). */
public class RemovableDevice {

	private final Map<String, String> values;

	RemovableDevice(Map<String, String> values) {
		this.values = values;
	}

	public String getName() {
		return AgentRequest.text(values, "name");
	}

	public String getDescription() {
		return AgentRequest.text(values, "description");
	}
}
