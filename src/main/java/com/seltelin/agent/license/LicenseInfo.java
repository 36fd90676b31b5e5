/*
 * Holds the agent's last licence reply as a key-to-text map and reads each getter's field from it
 * on demand. load replaces the whole map with the reply of management request 1, so the getters
 * reflect only the last successful load. downloadKey sends request 3 and keeps nothing from its
 * reply, so load must be called again to see what the new key changed.
 */
package com.seltelin.agent.license;

import com.seltelin.agent.AgentRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The licence of the agent of a managed machine, as the agent reports it (management request 1),
 * and the download of a licence key to it (management request 3), which the agent checks.
 * Timestamps are milliseconds since 1970.
 */
public class LicenseInfo extends AgentRequest {

	/**
	 * Starts empty, not null, so getters called before any load read from an empty map; load swaps
	 * in a new map rather than merging into this one.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	public void load(String ipAddress) throws IOException {
		values = exchange(ipAddress, OP_MANAGEMENT, "1");
	}

	/** Sends a licence key and the footprint it was made for; a key that the agent refuses ends in an IOException. */
	public void downloadKey(String ipAddress, String key, String footprint) throws IOException {
		exchange(ipAddress, OP_MANAGEMENT, "3", key, footprint);
	}

	public int getAgentVersion() {
		return intValue(values, "agentVersion");
	}

	public int getKeyVersion() {
		return intValue(values, "keyVersion");
	}

	public LicenseType getType() {
		// A reply without a type gives UNKNOWN; a value that names no constant makes valueOf throw
		// IllegalArgumentException.
		return values.containsKey("type") ? LicenseType.valueOf(values.get("type")) : LicenseType.UNKNOWN;
	}

	public LicenseState getState() {
		// Same rule as getType: a missing state is UNKNOWN, and a name that matches no constant
		// throws.
		return values.containsKey("state") ? LicenseState.valueOf(values.get("state")) : LicenseState.UNKNOWN;
	}

	/** Days. */
	public int getPeriod() {
		return intValue(values, "period");
	}

	public int getDaysActive() {
		return intValue(values, "daysActive");
	}

	public String getSn() {
		return text(values, "sn");
	}

	public int getSupportPeriod() {
		return intValue(values, "supportPeriod");
	}

	public long getGenerationTimestamp() {
		return longValue(values, "generated");
	}

	public long getActivationTimestamp() {
		return longValue(values, "activated");
	}

	public long getExpirationTimestamp() {
		return longValue(values, "expires");
	}

	public long getPeriodStartTimestamp() {
		return longValue(values, "periodStart");
	}

	public String getActiveKey() {
		return text(values, "activeKey");
	}

	public String getFootprint() {
		return text(values, "footprint");
	}

	/** The servers and appliances that a central manager with this licence may manage. */
	public int getServerCount() {
		return intValue(values, "servers");
	}

	public int getDesktopCount() {
		return intValue(values, "desktops");
	}
}
