/*
 * Adds nothing to Sensor; Monitor.create makes one for resource type 5.
 */
package com.seltelin.agent;

import java.util.Map;

/** A chassis intrusion sensor: its current value is 0 while the chassis is closed. */
public class DoorSensor extends Sensor {

	DoorSensor(String prefix, Map<String, String> values) {
		super(prefix, values);
	}
}
