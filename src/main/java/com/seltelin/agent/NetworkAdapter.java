/*
 * Reads one network adapter's values out of the agent's reply through the Monitor helpers, each
 * getter looking up its own field under the adapter's prefix on every call. The address lists are
 * parsed by IpAddressEntry from a field's text each time they are asked for.
 */
package com.seltelin.agent;

import java.util.ArrayList;
import java.util.Map;

/** A network adapter of a managed machine, with its traffic and its addresses. */
public class NetworkAdapter extends Monitor {

	NetworkAdapter(String prefix, Map<String, String> values) {
		super(prefix, values);
	}

	public int getOperStatus() {
		return intValue("operStatus");
	}

	public boolean isDhcp() {
		return Boolean.parseBoolean(text("dhcp"));
	}

	/** Bits per second. */
	public long getSpeed() {
		return longValue("speed");
	}

	public long getInBytes() {
		return longValue("inBytes");
	}

	public long getOutBytes() {
		return longValue("outBytes");
	}

	/** The bytes received and sent. */
	public long getTotalTraffic() {
		// Summed as longs, so the total has room past the int range; e.g. 1000 bytes in and 500
		// out give 1500, and both getters read the reply again on each call.
		return getInBytes() + getOutBytes();
	}

	/** Percent of the speed used by incoming traffic. */
	public int getInUtilization() {
		return intValue("inUtilization");
	}

	public int getOutUtilization() {
		return intValue("outUtilization");
	}

	public String getAdapterDescription() {
		return text("description");
	}

	public String getMacAddress() {
		return text("mac");
	}

	public ArrayList getIpv4Addresses() {
		return IpAddressEntry.parse(text("ipv4"));
	}

	public ArrayList getGatewayAddresses() {
		return IpAddressEntry.parse(text("gateways"));
	}

	public ArrayList getDhcpAddresses() {
		return IpAddressEntry.parse(text("dhcpServers"));
	}

	public ArrayList getDnsAddresses() {
		return IpAddressEntry.parse(text("dnsServers"));
	}
}
