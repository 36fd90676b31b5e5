/*
 * STAND-IN agent: the operations of ResourceOps (see StandInAgent) - resource collection and its
 * settings, sensor reset and threshold restore, RAID operations, notification targets and their
 * test, licence data and key download (always refused), SMC membership - answered from the state
 * keys group.*, monitor.*, raid.*, notify.*, license.* and smc.* of the data file (and
 * system.location, system.function and system.osVersion).
 */
package com.seltelin.stubs;

import com.seltelin.agent.AgentRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ResourceOps {

	/** The fields of a group or monitor that a set resource collection may change ("delete" drops a monitor). */
	private static final List<String> SETTINGS = Arrays.asList("threshold", "warning", "critical", "sample", "reset",
			"delete", "v0", "v1", "v2", "v3", "v4", "v5");
	private static final String[] SENSOR_TYPES = {"1", "2", "4", "5", "9"};
	private static final String[] NOTIFY_FIELDS = {"smc", "smtp", "email", "sms", "emailFrom", "username", "password",
			"popup", "snmpTrap"};
	/** Health codes: normal and degraded. */
	private static final String NORMAL = "6";
	private static final String DEGRADED = "9";
	/** Controller flag bits, as AlarmItem reads them. */
	private static final int MUTE = 2;
	private static final int GLOBAL_HOT_SPARE = 4;
	private static final int REBUILD = 8;
	private static final int RESCAN = 16;
	/** Logical drive status: rebuilding. */
	private static final String REBUILDING = "2";
	private static final int RAID_LEVEL_COUNT = 15;

	private ResourceOps() {
	}

	static void register(StandInAgent agent) {
		agent.register(AgentRequest.OP_GET_RESOURCES, ResourceOps::getResources);
		agent.register(AgentRequest.OP_SET_RESOURCES, ResourceOps::setResources);
		agent.register(AgentRequest.OP_SENSOR_RESET, ResourceOps::resetSensor);
		agent.register(AgentRequest.OP_RESTORE_THRESHOLDS, (a, args) -> restoreThresholds(a));
		agent.register(AgentRequest.OP_GET_NOTIFICATION, (a, args) -> {
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (String field : NOTIFY_FIELDS) {
				values.put(field, a.get("notify." + field));
			}
			return values;
		});
		agent.register(AgentRequest.OP_SET_NOTIFICATION, ResourceOps::setNotification);
		agent.register(AgentRequest.OP_TEST_NOTIFICATION, (a, args) -> {
			a.set("notify.tests", String.valueOf(number(a.get("notify.tests")) + 1));
			a.save();
			return new LinkedHashMap<String, String>();
		});
		agent.register(AgentRequest.OP_RAID, ResourceOps::raid);
		agent.register(AgentRequest.OP_MANAGEMENT, ResourceOps::management);
	}

	private static int number(String value) {
		return value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	private static Map<String, String> getResources(StandInAgent agent, String[] args) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("agent.version", agent.get("agent.version"));
		String[] types = args;
		if (types.length == 0) {
			TreeMap<Integer, String> all = new TreeMap<Integer, String>();
			for (String key : agent.section("group.").keySet()) {
				all.put(Integer.valueOf(key.split("\\.")[1]), key.split("\\.")[1]);
			}
			types = all.values().toArray(new String[all.size()]);
		}
		for (String arg : types) {
			String type = String.valueOf(Integer.parseInt(arg.trim()));
			values.putAll(agent.section("group." + type + "."));
			values.putAll(agent.section("monitor." + type + "."));
			if (type.equals("2048")) {
				for (String key : agent.section("raid.").keySet()) {
					if (key.endsWith(".model")) {
						values.putAll(controller(agent, key.split("\\.")[1]));
					}
				}
			}
		}
		return values;
	}

	/** Sets each key=value setting of an existing group or monitor; a monitor's delete=1 drops it. Nothing changes unless every setting is valid. */
	private static Map<String, String> setResources(StandInAgent agent, String[] args) throws IOException {
		List<String> deleted = new ArrayList<String>();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			String field = pair[0].substring(pair[0].lastIndexOf('.') + 1);
			String owner = pair[0].substring(0, pair[0].length() - field.length());
			boolean known = pair[0].startsWith("group.") || pair[0].startsWith("monitor.");
			if (pair.length < 2 || !known || !SETTINGS.contains(field) || agent.section(owner).isEmpty()) {
				throw new IOException("no such setting: " + arg);
			}
			Integer.parseInt(pair[1].trim());
			if (field.equals("delete") && pair[1].trim().equals("1") && owner.startsWith("monitor.")) {
				deleted.add(owner);
			}
		}
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			if (!pair[0].endsWith(".delete")) {
				agent.set(pair[0], pair[1].trim());
			}
		}
		for (String owner : deleted) {
			agent.removeSection(owner);
		}
		agent.save();
		return new LinkedHashMap<String, String>();
	}

	/** Clears the alert state of the physical sensor with the given instance id. */
	private static Map<String, String> resetSensor(StandInAgent agent, String[] args) throws IOException {
		boolean found = false;
		for (String type : SENSOR_TYPES) {
			for (String key : agent.section("monitor." + type + ".").keySet()) {
				String[] parts = key.split("\\.");
				if (args.length > 0 && parts[3].equals(args[0]) && parts[4].equals("health")) {
					agent.set(key, NORMAL);
					agent.set(key.substring(0, key.length() - "health".length()) + "status", "0");
					found = true;
				}
			}
		}
		if (!found) {
			throw new IOException("no sensor " + (args.length > 0 ? args[0] : ""));
		}
		agent.save();
		return new LinkedHashMap<String, String>();
	}

	/** Sets each sensor threshold vN to its default dN. */
	private static Map<String, String> restoreThresholds(StandInAgent agent) throws IOException {
		for (Map.Entry<String, String> entry : agent.section("monitor.").entrySet()) {
			String key = entry.getKey();
			if (key.matches(".*\\.d[0-5]")) {
				agent.set(key.substring(0, key.length() - 2) + "v" + key.charAt(key.length() - 1), entry.getValue());
			}
		}
		agent.save();
		return new LinkedHashMap<String, String>();
	}

	private static Map<String, String> setNotification(StandInAgent agent, String[] args) throws IOException {
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			if (pair.length < 2 || !Arrays.asList(NOTIFY_FIELDS).contains(pair[0])) {
				throw new IOException("no such notification target: " + arg);
			}
		}
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			agent.set("notify." + pair[0], pair[1]);
		}
		agent.save();
		return new LinkedHashMap<String, String>();
	}

	/** The items prefix.N.field of the state, in the order of N, each as field to value. */
	private static List<Map<String, String>> list(StandInAgent agent, String prefix) {
		TreeMap<Integer, Map<String, String>> items = new TreeMap<Integer, Map<String, String>>();
		for (Map.Entry<String, String> entry : agent.section(prefix).entrySet()) {
			String[] parts = entry.getKey().substring(prefix.length()).split("\\.", 2);
			Integer index = Integer.valueOf(parts[0]);
			if (!items.containsKey(index)) {
				items.put(index, new LinkedHashMap<String, String>());
			}
			items.get(index).put(parts[1], entry.getValue());
		}
		return new ArrayList<Map<String, String>>(items.values());
	}

	/** Writes items back under prefix, numbered from 0. */
	private static void store(StandInAgent agent, String prefix, List<Map<String, String>> items) {
		agent.removeSection(prefix);
		for (int i = 0; i < items.size(); i++) {
			for (Map.Entry<String, String> entry : items.get(i).entrySet()) {
				agent.set(prefix + i + "." + entry.getKey(), entry.getValue());
			}
		}
	}

	/** The disks of a physical array. */
	private static List<Map<String, String>> disksOf(List<Map<String, String>> disks, int array) {
		List<Map<String, String>> members = new ArrayList<Map<String, String>>();
		for (Map<String, String> disk : disks) {
			if (number(disk.get("array")) == array) {
				members.add(disk);
			}
		}
		return members;
	}

	/**
	 * The megabytes free on a physical array by RAID level index (0 RAID 0, 1 RAID 1, 2 RAID 5,
	 * 3 RAID 10; -1 where the array's disks allow no such level): the level's capacity over all
	 * its disks, less the share that its logical drives take.
	 */
	private static int[] capacities(List<Map<String, String>> disks, List<Map<String, String>> drives, int array) {
		List<Map<String, String>> members = disksOf(disks, array);
		int n = members.size();
		long smallest = Long.MAX_VALUE;
		for (Map<String, String> disk : members) {
			smallest = Math.min(smallest, number(disk.get("capacity")));
		}
		long[] full = {n * smallest, n == 2 ? smallest : -1, n >= 3 ? (n - 1) * smallest : -1,
				n >= 4 && n % 2 == 0 ? n / 2 * smallest : -1};
		double used = 0;
		for (Map<String, String> drive : drives) {
			int level = number(drive.get("level"));
			if (number(drive.get("array")) == array && level < full.length && full[level] > 0) {
				used += number(drive.get("capacity")) / (double)full[level];
			}
		}
		int[] capacities = new int[RAID_LEVEL_COUNT];
		Arrays.fill(capacities, -1);
		for (int level = 0; n > 0 && level < full.length; level++) {
			if (full[level] > 0) {
				capacities[level] = (int)Math.max(0, Math.round(full[level] * (1 - used)));
			}
		}
		return capacities;
	}

	/** A controller's state raid.id.*, with the number of disks, free capacities and whether it can be deleted for each physical array. */
	private static Map<String, String> controller(StandInAgent agent, String id) {
		String prefix = "raid." + id + ".";
		Map<String, String> values = agent.section(prefix);
		List<Map<String, String>> disks = list(agent, prefix + "pd.");
		List<Map<String, String>> drives = list(agent, prefix + "ld.");
		for (int array = 0; array < number(agent.get(prefix + "arrays")); array++) {
			boolean inUse = false;
			for (Map<String, String> drive : drives) {
				inUse |= number(drive.get("array")) == array;
			}
			StringBuilder capacities = new StringBuilder();
			for (int capacity : capacities(disks, drives, array)) {
				capacities.append(capacities.length() == 0 ? "" : ",").append(capacity);
			}
			values.put(prefix + "pa." + array + ".disks", String.valueOf(disksOf(disks, array).size()));
			values.put(prefix + "pa." + array + ".capacities", capacities.toString());
			values.put(prefix + "pa." + array + ".canDelete", String.valueOf(!inUse));
		}
		return values;
	}

	private static Map<String, String> disk(List<Map<String, String>> disks, String index) throws IOException {
		int i = Integer.parseInt(index);
		if (i < 0 || i >= disks.size()) {
			throw new IOException("no physical disk " + index);
		}
		return disks.get(i);
	}

	/** A RAID operation (1 configuration to 10 remove hot spare) on the controller args[1]; replies with its new configuration. */
	private static Map<String, String> raid(StandInAgent agent, String[] args) throws IOException {
		String prefix = "raid." + args[1] + ".";
		if (agent.get(prefix + "model").isEmpty()) {
			throw new IOException("no RAID controller " + args[1]);
		}
		List<Map<String, String>> disks = list(agent, prefix + "pd.");
		List<Map<String, String>> drives = list(agent, prefix + "ld.");
		int arrays = number(agent.get(prefix + "arrays"));
		int flags = number(agent.get(prefix + "flags"));
		int operation = Integer.parseInt(args[0]);
		switch (operation) {
			case 1:
				break;
			case 2:
				flags |= MUTE;
				break;
			case 3:
				if (args.length < 3) {
					throw new IOException("no disks for the physical array");
				}
				for (int i = 2; i < args.length; i++) {
					Map<String, String> disk = disk(disks, args[i]);
					if (number(disk.get("array")) != -1 || !disk.get("status").equals("Ready")) {
						throw new IOException("physical disk " + args[i] + " is not ready");
					}
				}
				for (int i = 2; i < args.length; i++) {
					disk(disks, args[i]).put("array", String.valueOf(arrays));
					disk(disks, args[i]).put("status", "Online");
				}
				arrays++;
				break;
			case 4: {
				int array = Integer.parseInt(args[2]);
				if (array < 0 || array >= arrays || !Boolean.parseBoolean(controller(agent, args[1]).get(prefix + "pa." + array + ".canDelete"))) {
					throw new IOException("physical array " + array + " cannot be deleted");
				}
				for (Map<String, String> item : disks) {
					int member = number(item.get("array"));
					if (member == array) {
						item.put("status", "Ready");
					}
					item.put("array", String.valueOf(member == array ? -1 : member > array ? member - 1 : member));
				}
				for (Map<String, String> drive : drives) {
					int on = number(drive.get("array"));
					drive.put("array", String.valueOf(on > array ? on - 1 : on));
				}
				arrays--;
				break;
			}
			case 5: {
				int array = Integer.parseInt(args[2]);
				int level = Integer.parseInt(args[3]);
				int capacity = Integer.parseInt(args[4]);
				int stripe = Integer.parseInt(args[5]);
				String[] stripes = agent.get(prefix + "stripeSizes").split(",");
				if (array < 0 || array >= arrays) {
					throw new IOException("no physical array " + array);
				}
				int[] free = capacities(disks, drives, array);
				if (level < 0 || level >= free.length || free[level] < 1 || capacity < 1 || capacity > free[level]) {
					throw new IOException("RAID level index " + level + " with " + capacity + " MB is not possible on physical array " + array);
				}
				if (stripe < 0 || stripe >= stripes.length || !args[6].matches("[01]")) {
					throw new IOException("no stripe size index " + stripe + " or caching state " + args[6]);
				}
				Map<String, String> drive = new LinkedHashMap<String, String>();
				drive.put("array", String.valueOf(array));
				drive.put("level", String.valueOf(level));
				drive.put("capacity", String.valueOf(capacity));
				drive.put("stripeSize", stripes[stripe].trim());
				drive.put("caching", args[6]);
				drive.put("disks", String.valueOf(disksOf(disks, array).size()));
				drive.put("status", "0");
				drive.put("health", NORMAL);
				drive.put("buildPercent", "0");
				drive.put("initPercent", "100");
				drive.put("consistencyPercent", "0");
				drives.add(drive);
				break;
			}
			case 6: {
				int i = Integer.parseInt(args[2]);
				if (i < 0 || i >= drives.size() || drives.get(i).get("status").equals(REBUILDING)) {
					throw new IOException("logical drive " + i + " cannot be deleted");
				}
				drives.remove(i);
				break;
			}
			case 7:
				flags |= RESCAN;
				break;
			case 8: {
				Map<String, String> disk = disk(disks, args[2]);
				if (!disk.get("status").equals("Ready")) {
					throw new IOException("physical disk " + args[2] + " is not ready");
				}
				disk.put("status", "Hot Spare");
				flags |= GLOBAL_HOT_SPARE;
				break;
			}
			case 9: {
				Map<String, String> disk = disk(disks, args[2]);
				int array = number(disk.get("array"));
				if (array == -1) {
					throw new IOException("physical disk " + args[2] + " is in no physical array");
				}
				disk.put("status", "Rebuilding");
				for (Map<String, String> drive : drives) {
					if (number(drive.get("array")) == array) {
						drive.put("status", REBUILDING);
						drive.put("health", DEGRADED);
						drive.put("buildPercent", "0");
					}
				}
				flags |= REBUILD;
				break;
			}
			case 10: {
				Map<String, String> disk = disk(disks, args[2]);
				if (!disk.get("status").equals("Hot Spare")) {
					throw new IOException("physical disk " + args[2] + " is no hot spare");
				}
				disk.put("status", "Ready");
				boolean spare = false;
				for (Map<String, String> item : disks) {
					spare |= item.get("status").equals("Hot Spare");
				}
				flags = spare ? flags : flags & ~GLOBAL_HOT_SPARE;
				break;
			}
			default:
				throw new IOException("unknown RAID operation " + operation);
		}
		store(agent, prefix + "pd.", disks);
		store(agent, prefix + "ld.", drives);
		agent.set(prefix + "arrays", String.valueOf(arrays));
		agent.set(prefix + "flags", String.valueOf(flags));
		agent.save();
		return controller(agent, args[1]);
	}

	/** Management operations: 1 licence data, 3 download key (always refused), 4 add to SMC, 5 delete from SMC, 6 register. */
	private static Map<String, String> management(StandInAgent agent, String[] args) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		switch (Integer.parseInt(args[0])) {
			case 1:
				return agent.fields("license.");
			case 3:
				throw new IOException("licence key refused: it is not valid for this agent");
			case 4:
				if (args.length > 2) {
					agent.set("system.location", args[1]);
					agent.set("system.function", args[2]);
				}
				break;
			case 5:
				agent.set("smc.member", "false");
				agent.set("notify.smc", "");
				agent.save();
				return values;
			case 6:
				String password = agent.get("smc.password");
				if (args.length < 4 || !(password.isEmpty() || password.equals(args[1]))) {
					throw new IOException("wrong agent password");
				}
				agent.set("smc.centralPassword", args[2]);
				agent.set("notify.smc", args[3]);
				break;
			default:
				throw new IOException("unknown management operation " + args[0]);
		}
		agent.set("smc.member", "true");
		agent.save();
		values.put("os", agent.get("system.osVersion"));
		values.put("location", agent.get("system.location"));
		values.put("function", agent.get("system.function"));
		return values;
	}
}
