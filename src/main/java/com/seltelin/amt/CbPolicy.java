/*
 * Copies one policy's fields out of a flattened list reply at construction, so the policy keeps no
 * link to the reply.
 */
package com.seltelin.amt;

import java.util.Properties;

/**
 * One circuit breaker policy on the chip, as listed: the chip knows it by its handle. An agent
 * presence (AP) policy acts when the machine's agent stops reporting.
 */
public class CbPolicy {

	private final String name;
	private final int handle;
	private final int precedence;
	private final int hardwareId;
	private final boolean enabled;
	private final boolean ap;

	/**
	 * The prefix selects the entry, for example policy.1.; handle, precedence and hardwareId must
	 * be present and numeric or parsing throws NumberFormatException, while missing booleans read
	 * as false.
	 */
	CbPolicy(Properties reply, String prefix) {
		name = reply.getProperty(prefix + "name");
		handle = Integer.parseInt(reply.getProperty(prefix + "handle"));
		precedence = Integer.parseInt(reply.getProperty(prefix + "precedence"));
		hardwareId = Integer.parseInt(reply.getProperty(prefix + "hardwareId"));
		enabled = Boolean.parseBoolean(reply.getProperty(prefix + "enabled"));
		ap = Boolean.parseBoolean(reply.getProperty(prefix + "ap"));
	}

	public String getName() {
		return name;
	}

	public int getHandle() {
		return handle;
	}

	public int getPrecedence() {
		return precedence;
	}

	public int getHardwareId() {
		return hardwareId;
	}

	/**
	 * Display text derived from enabled.
	 */
	public String getState() {
		return enabled ? "Enabled" : "Disabled";
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isAp() {
		return ap;
	}
}
