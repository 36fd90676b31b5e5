/*
 * Adds nothing to Sensor; Monitor.create makes one for resource type 4.
 */
package com.seltelin.agent;

import java.util.Map;

/** A fan speed sensor, in revolutions per minute. */
public class FanSensor extends Sensor {

	FanSensor(String prefix, Map<String, String> values) {
		super(prefix, values);
	}
}
