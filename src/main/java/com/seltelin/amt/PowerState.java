/*
 * Copies the power state text and the watchdog flag from the reply; a missing state is null and a
 * missing flag is false.
 */
package com.seltelin.amt;

import java.util.Properties;

/** The system power state as the chip reports it (ACPI "S0" on ... "S5" soft off). */
public class PowerState {

	private final String state;
	private final boolean watchdogExpired;

	PowerState(Properties reply) {
		state = reply.getProperty("state");
		watchdogExpired = Boolean.parseBoolean(reply.getProperty("watchdogExpired"));
	}

	public String getState() {
		return state;
	}

	public boolean isWatchdogExpired() {
		return watchdogExpired;
	}
}
