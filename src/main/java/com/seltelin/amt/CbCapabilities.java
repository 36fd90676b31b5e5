/*
 * Wraps the chip's capabilities reply and reads each limit from it on demand.
 */
package com.seltelin.amt;

import java.util.Properties;

/** The circuit breaker (network filter) hardware of the chip and its limits. */
public class CbCapabilities {

	private final Properties reply;

	CbCapabilities(Properties reply) {
		this.reply = reply;
	}

	/**
	 * A missing key reads as 0; a key that is present but not numeric throws
	 * NumberFormatException.
	 */
	private int number(String key) {
		return Integer.parseInt(reply.getProperty(key, "0"));
	}

	public int getMaxPolicies() {
		return number("cb.maxPolicies");
	}

	public int getMaxFilters() {
		return number("cb.maxFilters");
	}

	public int getHardwareId() {
		return number("cb.hardwareId");
	}

	public String getHardwareDescription() {
		// null when the reply has no description.
		return reply.getProperty("cb.hardwareDescription");
	}

	public int getMaxTxFilters() {
		return number("cb.maxTxFilters");
	}

	public int getMaxTxCounters() {
		return number("cb.maxTxCounters");
	}

	public int getMaxRecvFilters() {
		return number("cb.maxRecvFilters");
	}

	public int getMaxRecvCounters() {
		return number("cb.maxRecvCounters");
	}

	public boolean getAntiSpoofSupport() {
		// A missing flag, or any text other than true, gives false.
		return Boolean.parseBoolean(reply.getProperty("cb.antiSpoof"));
	}
}
