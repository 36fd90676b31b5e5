/*
 * A single request with no arguments; the constructor does the exchange and throws IOException if
 * it fails.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Restores the default thresholds of every physical sensor of a managed machine. */
public class SensorThresholdRestore extends AgentRequest {

	public SensorThresholdRestore(String ipAddress) throws IOException {
		exchange(ipAddress, OP_RESTORE_THRESHOLDS);
	}
}
