/*
 * A Sensor typed as a temperature; it adds nothing to how readings are read.
 */
package com.seltelin.agent;

import java.util.Map;

/** A temperature sensor, in degrees Celsius. */
public class TemperatureSensor extends Sensor {

	TemperatureSensor(String prefix, Map<String, String> values) {
		super(prefix, values);
	}
}
