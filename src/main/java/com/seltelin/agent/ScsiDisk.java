/*
 * Reads one disk's fields from the resource reply under its prefix; formatSize turns the megabyte
 * size into display text.
 */
package com.seltelin.agent;

import com.seltelin.format.ByteSize;

import java.util.Map;

/** A physical disk of a managed machine; its size in megabytes. */
public class ScsiDisk extends Monitor {

	ScsiDisk(String prefix, Map<String, String> values) {
		super(prefix, values);
	}

	/** A size in megabytes as display text, e.g. "1.5 GB". */
	public static String formatSize(int megabytes) {
		// The long literal makes the product a long before it can overflow an int; 1536 MB gives
		// 1610612736 bytes.
		return ByteSize.format(megabytes * 1048576L);
	}

	public String getDeviceId() {
		return text("device");
	}

	public String getVendor() {
		return text("vendor");
	}

	public String getModel() {
		return text("model");
	}

	public String getSerialNumber() {
		return text("serial");
	}

	public int getOperStatus() {
		return intValue("operStatus");
	}

	/** The SCSI target id; getBus, getPort and getLun give the rest of its address. */
	public int getId() {
		return intValue("scsiId");
	}

	public int getBus() {
		return intValue("bus");
	}

	public int getPort() {
		return intValue("port");
	}

	public int getLun() {
		return intValue("lun");
	}

	public int getSize() {
		return intValue("size");
	}
}
