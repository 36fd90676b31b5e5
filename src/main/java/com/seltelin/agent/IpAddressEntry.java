/*
 * Holds one address and mask pair and parses a list of them.
 */
package com.seltelin.agent;

import java.util.ArrayList;

/** An IPv4 address with its mask, one of the addresses of a NetworkAdapter. */
public class IpAddressEntry {

	private final String address;
	private final String mask;

	IpAddressEntry(String address, String mask) {
		this.address = address;
		this.mask = mask;
	}

	/** The entries of a list written address/mask;address/mask (the mask may be left out). */
	static ArrayList parse(String list) {
		ArrayList entries = new ArrayList();
		for (String entry : list.split(";")) {
			if (!entry.trim().isEmpty()) {
				String[] parts = entry.trim().split("/", 2);
				entries.add(new IpAddressEntry(parts[0], parts.length > 1 ? parts[1] : ""));
			}
		}
		return entries;
	}

	public String getAddress() {
		return address;
	}

	public String getMask() {
		return mask;
	}
}
