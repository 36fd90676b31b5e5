/*
 * Fetches the software reply once and turns each group of items into a list: the processes, the
 * services and three lists of SoftwareApp. The lists are built in the constructor and handed out
 * as they are, so callers share them.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/** The running processes, the services and the installed software of a managed machine. */
public class SoftwareInventory extends AgentRequest {

	private final ArrayList processes = new ArrayList();
	private final ArrayList services = new ArrayList();
	private final ArrayList apps = new ArrayList();
	private final ArrayList updates = new ArrayList();
	private final ArrayList components = new ArrayList();

	public SoftwareInventory(String ipAddress) throws IOException {
		Map<String, String> values = exchange(ipAddress, OP_GET_SOFTWARE);
		for (Map<String, String> item : items(values, "process")) {
			// The cpu field is cast to byte, so a value over 127 wraps; the name comes from the
			// reply here, unlike with the public constructor.
			processes.add(new ProcessInfo(intValue(item, "pid"), intValue(item, "memory"), (byte)intValue(item, "cpu"), text(item, "name")));
		}
		for (Map<String, String> item : items(values, "service")) {
			ServiceControl service = new ServiceControl(text(item, "name"));
			// update fills in the service's state from the same item, so no further request is
			// made.
			service.update(item);
			services.add(service);
		}
		for (Map<String, String> item : items(values, "app")) {
			apps.add(new SoftwareApp(item));
		}
		for (Map<String, String> item : items(values, "update")) {
			updates.add(new SoftwareApp(item));
		}
		for (Map<String, String> item : items(values, "component")) {
			components.add(new SoftwareApp(item));
		}
	}

	public ArrayList getProcesses() {
		return processes;
	}

	public ArrayList getServices() {
		return services;
	}

	/** The installed applications (SoftwareApp). */
	public ArrayList getApps() {
		return apps;
	}

	/** The installed operating system updates (SoftwareApp). */
	public ArrayList getUpdates() {
		return updates;
	}

	/** The installed system components (SoftwareApp). */
	public ArrayList getComponents() {
		return components;
	}
}
