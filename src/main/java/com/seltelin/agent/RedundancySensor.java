/*
 * Adds nothing to Sensor; its values are read and set through the same slots.
 */
package com.seltelin.agent;

import java.util.Map;

/** A power redundancy sensor: its current value is 0 while redundancy holds. */
public class RedundancySensor extends Sensor {

	RedundancySensor(String prefix, Map<String, String> values) {
		super(prefix, values);
	}
}
