/*
 * Holds the shared settings of one resource type under the prefix group.type.typeIndex., and that
 * type's monitors in a TreeMap, so getMonitors lists them in ascending key order.
 */
package com.seltelin.agent;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** The monitors of one resource type of a managed machine, with the settings they share (see ResourceCollection). */
public class MonitorGroup extends MonitorSettings {

	private final int type;
	private final int typeIndex;
	/**
	 * Package-private so that other classes of the package can fill it. getMonitors copies its
	 * values into a new list, so changing that list does not change the group.
	 */
	final TreeMap<Integer, Monitor> monitors = new TreeMap<Integer, Monitor>();

	MonitorGroup(int type, int typeIndex, Map<String, String> values) {
		// Type 1024 with typeIndex 0 reads its threshold from group.1024.0.threshold.
		super("group." + type + "." + typeIndex + ".", values);
		this.type = type;
		this.typeIndex = typeIndex;
	}

	/** The resource type code: 1, 2, 4, 5 and 9 physical sensors, 256 to 2048 logical resources. */
	public int getType() {
		return type;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	public String getName() {
		return text("name");
	}

	public ArrayList getMonitors() {
		return new ArrayList(monitors.values());
	}
}
