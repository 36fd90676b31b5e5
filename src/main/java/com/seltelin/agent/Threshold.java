/*
 * Reads a threshold's description and current value from the prefixed value map that Monitor
 * holds, under the keys descr and value.
 */
package com.seltelin.agent;

import java.util.Map;

/** A utilisation threshold or a counter of a managed machine, with its current value. */
public class Threshold extends Monitor {

	Threshold(String prefix, Map<String, String> values) {
		super(prefix, values);
	}

	public String getDescription() {
		return text("descr");
	}

	public int getValue() {
		return intValue("value");
	}
}
