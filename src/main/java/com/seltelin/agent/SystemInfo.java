/*
 * The constructor fetches the system reply once, keeps its map for the scalar getters and builds
 * lists of memory modules, expansion slots, USB ports and serial ports from its items. Getters
 * read the map on each call, so a value written by an asset setter shows up at once in the
 * matching getter. save sends only the six asset keys as key=value text, whatever else the map
 * holds.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The hardware, operating system and asset data of a managed machine, as its agent reports them.
 * The asset values (location, function, owner, asset number, date and value) can be changed and
 * saved back to the agent.
 */
public class SystemInfo extends AgentRequest {

	/**
	 * The only keys that save sends, in this order; an editable field added later needs its key
	 * here as well as a setter.
	 */
	private static final String[] SETTINGS = { "location", "function", "owner", "assetNumber", "assetDate", "assetValue" };

	private final String ipAddress;
	/**
	 * The reply of the get request; the asset setters write into it, and the getters read it on
	 * every call.
	 */
	private final Map<String, String> values;
	/**
	 * Built once in the constructor from the matching reply items and handed out as they are by
	 * the getters.
	 */
	private final ArrayList memoryModules = new ArrayList();
	private final ArrayList expansionSlots = new ArrayList();
	private final ArrayList usbPorts = new ArrayList();
	private final ArrayList serialPorts = new ArrayList();

	public SystemInfo(String ipAddress) throws IOException {
		this.ipAddress = ipAddress;
		values = exchange(ipAddress, OP_GET_SYSTEM);
		for (Map<String, String> item : items(values, "memory")) {
			memoryModules.add(new MemoryModule(item));
		}
		for (Map<String, String> item : items(values, "slot")) {
			expansionSlots.add(new ExpansionSlot(item));
		}
		for (Map<String, String> item : items(values, "usb")) {
			usbPorts.add(new UsbPort(item));
		}
		for (Map<String, String> item : items(values, "serial")) {
			serialPorts.add(new SerialPort(item));
		}
	}

	/** Sends the asset values, as set, to the agent, which keeps them. */
	public void save() throws IOException {
		String[] args = new String[SETTINGS.length];
		for (int i = 0; i < SETTINGS.length; i++) {
			// Each argument pairs a key with its current text; e.g. owner set to Ops gives
			// owner=Ops, and a key the caller never set goes out with the value the agent first
			// sent.
			args[i] = SETTINGS[i] + "=" + text(values, SETTINGS[i]);
		}
		// The reply is not read; an IOException leaves the local values as they were set.
		exchange(ipAddress, OP_SET_SYSTEM, args);
	}

	public ArrayList getMemoryModules() {
		return memoryModules;
	}

	public ArrayList getExpansionSlots() {
		return expansionSlots;
	}

	public ArrayList getUsbPorts() {
		return usbPorts;
	}

	public ArrayList getSerialPorts() {
		return serialPorts;
	}

	/**
	 * Read-only values as the agent reports them; save never sends them.
	 */
	public String getWindowsLogin() {
		return text(values, "windowsLogin");
	}

	public String getUsername() {
		return text(values, "username");
	}

	public String getWorkgroup() {
		return text(values, "workgroup");
	}

	public String getMachineName() {
		return text(values, "machineName");
	}

	public String getMachineManufacturer() {
		return text(values, "machineManufacturer");
	}

	public String getMachineModel() {
		return text(values, "machineModel");
	}

	public String getOsVersion() {
		return text(values, "osVersion");
	}

	public String getOsRevision() {
		return text(values, "osRevision");
	}

	public String getOsSplevel() {
		return text(values, "osSplevel");
	}

	public String getBoardManufacturer() {
		return text(values, "boardManufacturer");
	}

	public String getBoardModel() {
		return text(values, "boardModel");
	}

	public String getBoardSerialNumber() {
		return text(values, "boardSerialNumber");
	}

	public String getBoardChipsets() {
		return text(values, "boardChipsets");
	}

	public String getBiosVendor() {
		return text(values, "biosVendor");
	}

	public String getBiosRevision() {
		return text(values, "biosRevision");
	}

	public String getBiosReleaseDate() {
		return text(values, "biosReleaseDate");
	}

	public String getBiosSmbiosRevision() {
		return text(values, "biosSmbiosRevision");
	}

	public String getBiosBmcRevision() {
		return text(values, "biosBmcRevision");
	}

	public String getProcessorManufacture() {
		return text(values, "processorManufacture");
	}

	public String getProcessorModel() {
		return text(values, "processorModel");
	}

	public String getVaModel() {
		return text(values, "vaModel");
	}

	public String getVaDescr() {
		return text(values, "vaDescr");
	}

	public String getVaDriver() {
		return text(values, "vaDriver");
	}

	public String getSmaVersion() {
		return text(values, "smaVersion");
	}

	public String getLocation() {
		return text(values, "location");
	}

	public String getFunction() {
		return text(values, "function");
	}

	public String getOwner() {
		return text(values, "owner");
	}

	public String getAssetNumber() {
		return text(values, "assetNumber");
	}

	public String getAssetDate() {
		return text(values, "assetDate");
	}

	public String getAssetValue() {
		return text(values, "assetValue");
	}

	public String getMonitorName() {
		return text(values, "monitorName");
	}

	public String getMonitorSn() {
		return text(values, "monitorSn");
	}

	public String getSensorInfo() {
		return text(values, "sensorInfo");
	}

	public String getAlternateSensorInfo() {
		return text(values, "alternateSensorInfo");
	}

	public int getProcessorClockSpeed() {
		return intValue(values, "processorClockSpeed");
	}

	public int getProcessorNlcpus() {
		return intValue(values, "processorNlcpus");
	}

	public int getMemTotalPhysical() {
		return intValue(values, "memTotalPhysical");
	}

	public int getMemAvailablePhysical() {
		return intValue(values, "memAvailablePhysical");
	}

	public int getMemTotalVirtual() {
		return intValue(values, "memTotalVirtual");
	}

	public int getMemAvailableVirtual() {
		return intValue(values, "memAvailableVirtual");
	}

	public int getPageFileSize() {
		return intValue(values, "pageFileSize");
	}

	public int getPageFileAvailable() {
		return intValue(values, "pageFileAvailable");
	}

	public int getMemMaxCapacity() {
		return intValue(values, "memMaxCapacity");
	}

	public int getMemMaxSlots() {
		return intValue(values, "memMaxSlots");
	}

	public int getVaMemory() {
		return intValue(values, "vaMemory");
	}

	/**
	 * True only for the text true, in any letter case; any other text gives false.
	 */
	public boolean supportsPowerManagement() {
		return Boolean.parseBoolean(text(values, "supportsPowerManagement"));
	}

	public boolean supportsScheduler() {
		return Boolean.parseBoolean(text(values, "supportsScheduler"));
	}

	public boolean isUpgradeAvailable() {
		return Boolean.parseBoolean(text(values, "upgradeAvailable"));
	}

	public boolean isCentrallyManaged() {
		return Boolean.parseBoolean(text(values, "centrallyManaged"));
	}

	/**
	 * Changes only the local map, so the new value reaches the agent only when save is called.
	 */
	public void setLocation(String value) {
		values.put("location", value);
	}

	public void setFunction(String value) {
		values.put("function", value);
	}

	public void setOwner(String value) {
		values.put("owner", value);
	}

	public void setAssetNumber(String value) {
		values.put("assetNumber", value);
	}

	public void setAssetDate(String value) {
		values.put("assetDate", value);
	}

	public void setAssetValue(String value) {
		values.put("assetValue", value);
	}
}
