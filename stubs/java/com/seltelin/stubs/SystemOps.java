/*
 * STAND-IN agent: the operations of SystemOps (see StandInAgent) - health, system, software and
 * service control, storage, event log, power, session challenge, restart and shutdown - answered
 * from the state keys health.*, system.*, software.*, storage.*, eventlog.*, power.*, session.* and
 * control.* of the data file.
 */
package com.seltelin.stubs;

import com.seltelin.agent.AgentRequest;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers one handler per agent request code, and each handler answers by reading and writing
 * flat dotted keys through the agent's get, set, fields, section and removeSection calls. Handlers
 * that change keys call save before they return. Write requests such as setting values, clearing
 * the event log or restart return an empty map, while reads return the matching fields, sometimes
 * merged with keys from another prefix. Numbered groups such as services, processes and event log
 * records are keyed by their number N and visited in ascending order of N.
 */
final class SystemOps {

	/** Service states and start types, as the agent reports them. */
	private static final String STOPPED = "1";
	private static final String RUNNING = "4";
	private static final String AUTOMATIC = "2";
	private static final String DISABLED = "4";

	/** The bytes that one event log record takes. */
	private static final int RECORD_SIZE = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	private SystemOps() {
	}

	static void register(StandInAgent agent) {
		agent.register(AgentRequest.OP_HEALTH, (a, args) -> health(a));
		agent.register(AgentRequest.OP_GET_SYSTEM, (a, args) -> {
			Map<String, String> values = a.fields("system.");
			values.put("centrallyManaged", a.get("smc.member"));
			return values;
		});
		agent.register(AgentRequest.OP_SET_SYSTEM, (a, args) -> setAll(a, "system.", args));
		agent.register(AgentRequest.OP_GET_SOFTWARE, (a, args) -> a.fields("software."));
		agent.register(AgentRequest.OP_SERVICE_CONTROL, SystemOps::serviceControl);
		agent.register(AgentRequest.OP_GET_STORAGE, (a, args) -> a.fields("storage."));
		agent.register(AgentRequest.OP_EVENT_LOG_INFO, (a, args) -> eventLogInfo(a));
		agent.register(AgentRequest.OP_EVENT_LOG_ENTRIES, SystemOps::eventLogEntries);
		agent.register(AgentRequest.OP_CLEAR_EVENT_LOG, (a, args) -> clearEventLog(a));
		agent.register(AgentRequest.OP_GET_POWER, (a, args) -> {
			Map<String, String> values = a.fields("power.");
			values.put("agentVersion", a.get("agent.version"));
			return values;
		});
		agent.register(AgentRequest.OP_SET_POWER, (a, args) -> setAll(a, "power.", args));
		agent.register(AgentRequest.OP_SESSION_CHALLENGE, (a, args) -> sessionChallenge(a));
		agent.register(AgentRequest.OP_RESTART, (a, args) -> control(a, "restart", args));
		agent.register(AgentRequest.OP_SHUTDOWN, (a, args) -> control(a, "shutdown", args));
	}

	/** Sets each name=value argument under prefix and saves. */
	private static Map<String, String> setAll(StandInAgent agent, String prefix, String[] args) throws IOException {
		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (equals < 1) {
				throw new IOException("not a name=value setting: " + arg);
			}
			agent.set(prefix + arg.substring(0, equals), arg.substring(equals + 1));
		}
		agent.save();
		return new LinkedHashMap<String, String>();
	}

	private static Map<String, String> health(StandInAgent agent) {
		Map<String, String> values = agent.fields("health.");
		values.put("systemName", agent.get("system.machineName"));
		values.put("uuid", agent.get("system.uuid"));
		values.put("serial", agent.get("system.serialNumber"));
		values.put("model", agent.get("system.machineModel"));
		values.put("osVersion", agent.get("system.osVersion"));
		values.put("systemType", agent.get("system.systemType"));
		values.put("domain", agent.get("system.workgroup"));
		values.put("user", agent.get("system.username"));
		return values;
	}

	/** The indices N of the keys prefix.N.field, with the value of each one's field. */
	private static TreeMap<Integer, String> indices(StandInAgent agent, String prefix, String field) {
		TreeMap<Integer, String> indices = new TreeMap<Integer, String>();
		for (Map.Entry<String, String> entry : agent.section(prefix).entrySet()) {
			String[] parts = entry.getKey().substring(prefix.length()).split("\\.");
			if (parts.length == 2 && parts[1].equals(field)) {
				indices.put(Integer.valueOf(parts[0]), entry.getValue());
			}
		}
		return indices;
	}

	/** args: the operation (1 info, 2 start, 3 stop, 4 enable, 5 disable; 32 stop process), then the service name or pid. */
	private static Map<String, String> serviceControl(StandInAgent agent, String[] args) throws IOException {
		int operation = Integer.parseInt(args[0]);
		if (operation == 32) {
			for (Map.Entry<Integer, String> process : indices(agent, "software.process.", "pid").entrySet()) {
				if (process.getValue().equals(args[1])) {
					agent.removeSection("software.process." + process.getKey() + ".");
					agent.save();
					return new LinkedHashMap<String, String>();
				}
			}
			throw new IOException("no process with pid " + args[1]);
		}
		String service = null;
		for (Map.Entry<Integer, String> entry : indices(agent, "software.service.", "name").entrySet()) {
			if (entry.getValue().equalsIgnoreCase(args[1])) {
				service = "software.service." + entry.getKey() + ".";
			}
		}
		if (service == null) {
			throw new IOException("no service named " + args[1]);
		}
		switch (operation) {
			case 1:
				break;
			case 2:
				if (agent.get(service + "startType").equals(DISABLED)) {
					throw new IOException("service " + args[1] + " is disabled");
				}
				if (!agent.get(service + "state").equals(RUNNING)) {
					agent.set(service + "state", RUNNING);
					agent.set(service + "pid", String.valueOf(nextPid(agent)));
				}
				break;
			case 3:
				agent.set(service + "state", STOPPED);
				agent.set(service + "pid", "0");
				break;
			case 4:
				agent.set(service + "startType", AUTOMATIC);
				break;
			case 5:
				agent.set(service + "startType", DISABLED);
				break;
			default:
				throw new IOException("unknown service operation " + operation);
		}
		if (operation != 1) {
			agent.save();
		}
		return agent.fields(service);
	}

	private static int nextPid(StandInAgent agent) {
		int pid = 0;
		for (String value : indices(agent, "software.process.", "pid").values()) {
			pid = Math.max(pid, Integer.parseInt(value));
		}
		for (String value : indices(agent, "software.service.", "pid").values()) {
			pid = Math.max(pid, Integer.parseInt(value));
		}
		return pid + 4;
	}

	private static Map<String, String> eventLogInfo(StandInAgent agent) {
		int entries = indices(agent, "eventlog.record.", "type").size();
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("lastAddition", agent.get("eventlog.lastAddition"));
		values.put("lastErase", agent.get("eventlog.lastErase"));
		values.put("numEntries", String.valueOf(entries));
		values.put("freeSpace", String.valueOf(Integer.parseInt(agent.get("eventlog.size")) - entries * RECORD_SIZE));
		for (String name : new String[] { "versionMajor", "versionMinor", "versionString", "ops" }) {
			values.put(name, agent.get("eventlog." + name));
		}
		return values;
	}

	/** args: the first and last record id of the range, and the most records to return. */
	private static Map<String, String> eventLogEntries(StandInAgent agent, String[] args) {
		int start = Integer.parseInt(args[0]);
		int end = Integer.parseInt(args[1]);
		int count = Integer.parseInt(args[2]);
		Map<String, String> values = new LinkedHashMap<String, String>();
		int returned = 0;
		boolean more = false;
		int first = start;
		int last = end;
		for (Integer id : indices(agent, "eventlog.record.", "type").keySet()) {
			if (id < start || id > end) {
				continue;
			}
			if (returned == count) {
				more = true;
				break;
			}
			if (returned == 0) {
				first = id;
			}
			last = id;
			values.put("record." + id + ".id", String.valueOf(id));
			for (Map.Entry<String, String> field : agent.fields("eventlog.record." + id + ".").entrySet()) {
				values.put("record." + id + "." + field.getKey(), field.getValue());
			}
			returned++;
		}
		values.put("startId", String.valueOf(first));
		values.put("endingId", String.valueOf(last));
		values.put("numRecords", String.valueOf(returned));
		values.put("moreRecords", String.valueOf(more));
		return values;
	}

	private static Map<String, String> clearEventLog(StandInAgent agent) throws IOException {
		agent.removeSection("eventlog.record.");
		agent.set("eventlog.lastErase", String.valueOf(System.currentTimeMillis()));
		agent.save();
		return new LinkedHashMap<String, String>();
	}

	/** A new session: the next session id, sequence number 1 and a random challenge, which the agent keeps. */
	private static Map<String, String> sessionChallenge(StandInAgent agent) throws IOException {
		String sessionId = String.valueOf(Integer.parseInt(agent.get("session.lastId")) + 1);
		byte[] challenge = new byte[16];
		RANDOM.nextBytes(challenge);
		StringBuilder hex = new StringBuilder();
		for (byte b : challenge) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		agent.set("session.lastId", sessionId);
		agent.set("session.challenge", hex.toString());
		agent.save();
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("agentVersion", agent.get("agent.version"));
		values.put("status", String.valueOf(AgentRequest.STATUS_OK));
		values.put("sessionId", sessionId);
		values.put("sequenceNumber", "1");
		values.put("challenge", hex.toString());
		return values;
	}

	/** Records a restart or shutdown request with its type (args[0]); the stand-in machine goes on running. */
	private static Map<String, String> control(StandInAgent agent, String request, String[] args) throws IOException {
		agent.set("control.lastRequest", request);
		agent.set("control.lastRequestType", args[0]);
		agent.set("control.lastRequestTime", String.valueOf(System.currentTimeMillis()));
		agent.save();
		return new LinkedHashMap<String, String>();
	}
}
