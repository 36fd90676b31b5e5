/*
 * Gives each monitored resource its instance id, parsed from its prefix, and its status. create
 * picks the subclass for a resource type code and falls back to a plain Monitor for any other
 * code.
 */
package com.seltelin.agent;

import java.util.Map;

/** One monitored resource of a managed machine: a sensor, a disk, an adapter, a threshold (see ResourceCollection). */
public class Monitor extends MonitorSettings {

	private final int instanceId;

	Monitor(String prefix, Map<String, String> values) {
		super(prefix, values);
		// The fourth dot-separated part of prefix, so "a.b.c.7." gives 7. A shorter prefix throws
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
		instanceId = Integer.parseInt(prefix.split("\\.")[3]);
	}

	/** The monitor of a resource of the given type, for the values named prefix + field. */
	static Monitor create(int type, String prefix, Map<String, String> values) {
		// Codes 256, 512 and 513 all give a Threshold. Any code not listed, such as 3, gives a
		// plain Monitor.
		switch (type) {
			case 1: return new TemperatureSensor(prefix, values);
			case 2: return new ScaledSensor(prefix, values);
			case 4: return new FanSensor(prefix, values);
			case 5: return new DoorSensor(prefix, values);
			case 9: return new RedundancySensor(prefix, values);
			case 256:
			case 512:
			case 513: return new Threshold(prefix, values);
			case 1024: return new FixedDisk(prefix, values);
			case 1280: return new ScsiDisk(prefix, values);
			case 1792: return new NetworkAdapter(prefix, values);
			case 2048: return new AlarmItem(prefix, values);
			default: return new Monitor(prefix, values);
		}
	}

	public int getInstanceId() {
		return instanceId;
	}

	public int getStatus() {
		return intValue("status");
	}

	/** 1 has the agent stop monitoring this resource and drop it on the next apply of its collection. */
	public void setDeleteFlag(int flag) {
		set("delete", flag);
	}
}
