/*
 * Sends one OP_HEALTH request in the constructor and keeps the reply, so every getter reads stored
 * values and makes no further network call. A failed exchange throws, and no object is made.
 * Fields the agent left out read as 0 for numbers and "" for texts.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.Map;

/** The health of a managed machine and who it is, as its agent reports them. */
public class AgentHealth extends AgentRequest {

	private final Map<String, String> values;
	private final byte[] guid;

	public AgentHealth(String ipAddress) throws IOException {
		values = exchange(ipAddress, OP_HEALTH);
		// Decoded from hex once. A reply without guid gives an empty array.
		guid = bytes(values, "guid");
	}

	/** The 16 bytes of the GUID: byte 1 is the machine type, byte 5 the vendor tag. */
	public byte[] getGuid() {
		// Returns the stored array itself, the same one getGuidBytes returns, so a caller that
		// changes it changes what both return.
		return guid;
	}

	public byte[] getGuidBytes() {
		return guid;
	}

	public int getOverallHealth() {
		return intValue(values, "overall");
	}

	public int getSystemHealth() {
		return intValue(values, "system");
	}

	public int getHardwareHealth() {
		return intValue(values, "hardware");
	}

	public int getSoftwareHealth() {
		return intValue(values, "software");
	}

	public int getNetworkHealth() {
		return intValue(values, "network");
	}

	public int getStorageHealth() {
		return intValue(values, "storage");
	}

	public String getSystemName() {
		return text(values, "systemName");
	}

	public String getUuid() {
		return text(values, "uuid");
	}

	public String getSerial() {
		return text(values, "serial");
	}

	public String getModel() {
		return text(values, "model");
	}

	public String getOsVersion() {
		return text(values, "osVersion");
	}

	public String getSystemType() {
		return text(values, "systemType");
	}

	public String getDomain() {
		return text(values, "domain");
	}

	public String getUser() {
		return text(values, "user");
	}
}
