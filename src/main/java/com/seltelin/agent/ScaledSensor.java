/*
 * Adds nothing to Sensor; a slot value of 12000 reads as 12 V.
 */
package com.seltelin.agent;

import java.util.Map;

/** A voltage sensor; its values are in thousandths of a volt. */
public class ScaledSensor extends Sensor {

	ScaledSensor(String prefix, Map<String, String> values) {
		super(prefix, values);
	}
}
