/*
 * The constructor asks the agent once and turns the keys of the reply into MonitorGroups, each
 * made on its first key, and into one Monitor per id within a group. Groups and monitors both go
 * into settings, which apply walks to rebuild the argument list.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The monitored resources of a managed machine, in groups by resource type: all of them, or those
 * of the types asked for. The reply names a group's values group.type.index.field and a monitor's
 * monitor.type.index.id.field; apply sends the settings back, with any changes made to them.
 */
public class ResourceCollection extends AgentRequest {

	private final String ipAddress;
	private final ArrayList monitorGroups = new ArrayList();
	private final ArrayList<MonitorSettings> settings = new ArrayList<MonitorSettings>();

	public ResourceCollection(String ipAddress) throws IOException {
		this(ipAddress, new int[0]);
	}

	public ResourceCollection(String ipAddress, int type) throws IOException {
		this(ipAddress, new int[] {type});
	}

	public ResourceCollection(String ipAddress, int[] types) throws IOException {
		this.ipAddress = ipAddress;
		// With no types the argument list is empty, which is how the one-address constructor asks
		// for every resource.
		String[] args = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			args[i] = String.valueOf(types[i]);
		}
		Map<String, String> values = exchange(ipAddress, OP_GET_RESOURCES, args);
		TreeMap<Integer, MonitorGroup> groups = new TreeMap<Integer, MonitorGroup>();
		for (String key : values.keySet()) {
			String[] parts = key.split("\\.");
			// A five-part monitor key names a monitor field and a four-part group key names a
			// group field; every other key is skipped.
			boolean isMonitor = parts.length == 5 && parts[0].equals("monitor");
			if (isMonitor || (parts.length == 4 && parts[0].equals("group"))) {
				int type = Integer.parseInt(parts[1]);
				int index = Integer.parseInt(parts[2]);
				// type * 1000 + index orders the groups by type and then by index, and keeps them
				// distinct while index is under 1000; type 3 with index 2 gives 3002.
				MonitorGroup group = groups.get(type * 1000 + index);
				if (group == null) {
					group = new MonitorGroup(type, index, values);
					groups.put(type * 1000 + index, group);
					settings.add(group);
				}
				int id = isMonitor ? Integer.parseInt(parts[3]) : -1;
				// Several keys belong to one monitor, so it is built only on the first of them,
				// with its own prefix such as monitor.3.2.7.
				if (isMonitor && !group.monitors.containsKey(id)) {
					Monitor monitor = Monitor.create(type, "monitor." + type + "." + index + "." + id + ".", values);
					group.monitors.put(id, monitor);
					settings.add(monitor);
				}
			}
		}
		// The TreeMap hands the groups over in key order, not in reply order.
		monitorGroups.addAll(groups.values());
	}

	public ArrayList getMonitorGroups() {
		return monitorGroups;
	}

	/** Sends the settings of every group and monitor of this collection to the agent. */
	public void apply() throws IOException {
		ArrayList<String> args = new ArrayList<String>();
		for (MonitorSettings item : settings) {
			item.addSettings(args);
		}
		exchange(ipAddress, OP_SET_RESOURCES, args.toArray(new String[args.size()]));
	}
}
