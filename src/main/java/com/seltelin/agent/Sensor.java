/*
 * Reads the thresholds straight from the shared reply map under the sensor's prefix, as the keys
 * v0 to v7.
 */
package com.seltelin.agent;

import java.util.Map;

/**
 * A physical sensor of a managed machine. Its values by slot: 0 lower non-critical, 1 lower
 * critical, 2 lower non-recoverable, 3 upper non-critical, 4 upper critical, 5 upper
 * non-recoverable, 6 nominal, 7 current; a slot that the sensor does not report has none.
 */
public class Sensor extends Monitor {

	Sensor(String prefix, Map<String, String> values) {
		super(prefix, values);
	}

	public String getDescription() {
		return text("descr");
	}

	public Integer getThresholdValue(int slot) {
		String value = values.get(prefix + "v" + slot);
		// An absent or empty slot gives null rather than 0; the text is trimmed first, so " 45"
		// gives 45, and text that is not a number throws NumberFormatException.
		return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
	}

	/** Sets a threshold (slots 0 to 5), sent to the agent on the next apply of the collection. */
	public void setThresholdValue(int slot, int value) {
		set("v" + slot, value);
	}
}
