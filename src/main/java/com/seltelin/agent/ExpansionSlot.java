/*
 * Reads one expansion slot's fields from its item map. A missing number reads 0 and a missing text
 * reads "".
 */
package com.seltelin.agent;

import java.util.Map;

/** One expansion slot of a managed machine (see SystemInfo). */
public class ExpansionSlot {

	private final Map<String, String> values;

	ExpansionSlot(Map<String, String> values) {
		this.values = values;
	}

	/** The data bus width in bits. */
	public int getWidth() {
		return AgentRequest.intValue(values, "width");
	}

	/** Whether the slot is in use, as "In Use" or "Available". */
	public String getCurrentUse() {
		return AgentRequest.text(values, "currentUse");
	}

	public String getName() {
		return AgentRequest.text(values, "name");
	}

	public String getDescription() {
		return AgentRequest.text(values, "description");
	}
}
