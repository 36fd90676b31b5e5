/*
 * Holds the last known state of one service. Every operation sends its code and the service name
 * to the agent, then replaces all four fields from the reply through update.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.Map;

/**
 * One service of a managed machine, named by its service name. Each operation asks the agent at
 * the given address and takes the service's state from its reply. State: 1 stopped, 4 running;
 * start type: 2 automatic, 3 on demand, 4 disabled.
 */
public class ServiceControl {

	private final String name;
	/**
	 * Empty, with the numbers at 0, until the first operation or update.
	 */
	private String description = "";
	private int pid;
	private int state;
	private int startType;

	public ServiceControl(String name) {
		this.name = name;
	}

	public ServiceControl(String name, boolean useAgent) {
		this(name);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getPid() {
		return pid;
	}

	public int getState() {
		return state;
	}

	public int getStartType() {
		return startType;
	}

	public void refresh(String ipAddress) throws IOException {
		// Codes sent to the agent: 1 refresh, 2 start, 3 stop, 4 enable, 5 disable.
		control(ipAddress, 1);
	}

	public void start(String ipAddress) throws IOException {
		control(ipAddress, 2);
	}

	public void stop(String ipAddress) throws IOException {
		control(ipAddress, 3);
	}

	public void enable(String ipAddress) throws IOException {
		control(ipAddress, 4);
	}

	public void disable(String ipAddress) throws IOException {
		control(ipAddress, 5);
	}

	private void control(String ipAddress, int operation) throws IOException {
		update(AgentRequest.exchange(ipAddress, AgentRequest.OP_SERVICE_CONTROL, String.valueOf(operation), name));
	}

	/**
	 * Package-visible so that a service read from an inventory reply can be filled without a
	 * request; each field comes from the given map.
	 */
	void update(Map<String, String> values) {
		description = AgentRequest.text(values, "description");
		pid = AgentRequest.intValue(values, "pid");
		state = AgentRequest.intValue(values, "state");
		startType = AgentRequest.intValue(values, "startType");
	}
}
