/*
 * One request that carries the sensor number as text; the constructor does the exchange and throws
 * IOException if it fails.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Resets one physical sensor of a managed machine, by its instance id: the agent clears its alert state. */
public class SensorReset extends AgentRequest {

	public SensorReset(String ipAddress, int sensorNumber) throws IOException {
		exchange(ipAddress, OP_SENSOR_RESET, String.valueOf(sensorNumber));
	}
}
