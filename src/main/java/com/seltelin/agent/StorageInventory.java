/*
 * Fetches the storage reply once and builds a ControllerInfo for each controller item and a
 * RemovableDevice for each removable item. The getters hand out these lists themselves, so callers
 * share them.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/** The storage controllers and removable devices of a managed machine. */
public class StorageInventory extends AgentRequest {

	private final ArrayList controllers = new ArrayList();
	private final ArrayList removableDevices = new ArrayList();

	public StorageInventory(String ipAddress) throws IOException {
		Map<String, String> values = exchange(ipAddress, OP_GET_STORAGE);
		for (Map<String, String> item : items(values, "controller")) {
			controllers.add(new ControllerInfo(item));
		}
		for (Map<String, String> item : items(values, "removable")) {
			removableDevices.add(new RemovableDevice(item));
		}
	}

	public ArrayList getControllers() {
		return controllers;
	}

	public ArrayList getRemovableDevices() {
		return removableDevices;
	}
}
