/*
 * Reads one memory module's fields from its item map and names its form factor code from a fixed
 * table. Missing numbers read 0 and missing texts "".
 */
package com.seltelin.agent;

import java.util.Map;

/** One memory module of a managed machine (see SystemInfo). */
public class MemoryModule {

	/** The SMBIOS memory form factors, by their code. */
	private static final String[] FORM_FACTORS = { "", "Other", "Unknown", "SIMM", "SIP", "Chip", "DIP", "ZIP",
			"Proprietary Card", "DIMM", "TSOP", "Row of chips", "RIMM", "SODIMM", "SRIMM", "FB-DIMM" };

	private final Map<String, String> values;

	MemoryModule(Map<String, String> values) {
		this.values = values;
	}

	public int getWidth() {
		return AgentRequest.intValue(values, "width");
	}

	public int getSpeed() {
		return AgentRequest.intValue(values, "speed");
	}

	/** The size in MB. */
	public int getSize() {
		return AgentRequest.intValue(values, "size");
	}

	public String getType() {
		return AgentRequest.text(values, "type");
	}

	public int getFormFactor() {
		return AgentRequest.intValue(values, "formFactor");
	}

	public String getFormFactorName() {
		int formFactor = getFormFactor();
		// Code 0 is in the table, but the > 0 test excludes it, so a missing form factor, read as
		// 0, names Unknown. So do codes 16 and above. Code 9 gives DIMM.
		return formFactor > 0 && formFactor < FORM_FACTORS.length ? FORM_FACTORS[formFactor] : "Unknown";
	}

	/** The bank the module belongs to, as "BANK 0". */
	public String getLocation() {
		return AgentRequest.text(values, "location");
	}

	/** The label of the socket the module sits in, as "DIMM 1". */
	public String getLabel() {
		return AgentRequest.text(values, "label");
	}

	public String getModuleNumber() {
		return AgentRequest.text(values, "moduleNumber");
	}

	public String getSerialNumber() {
		return AgentRequest.text(values, "serialNumber");
	}
}
