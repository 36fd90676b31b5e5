/*
 * Holds one process as a fixed record, built from the software inventory reply or by callers with
 * an empty name, and can ask the agent to stop that process.
 */
package com.seltelin.agent;

import java.io.IOException;

/** One process running on a managed machine (see SoftwareInventory); it can be stopped by its pid. */
public class ProcessInfo {

	/** The service operation code that stops a process. */
	private static final int STOP_PROCESS = 32;

	private final int pid;
	private final int memory;
	/**
	 * A byte, so the percent is held in the range -128 to 127; a wider value cast into it wraps.
	 */
	private final byte cpu;
	private final String name;

	public ProcessInfo(int pid, int memory, byte cpu) {
		this(pid, memory, cpu, "");
	}

	ProcessInfo(int pid, int memory, byte cpu, String name) {
		this.pid = pid;
		this.memory = memory;
		this.cpu = cpu;
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	/** The memory in use, in KB. */
	public int getMemory() {
		return memory;
	}

	/** The share of the processor in use, in percent. */
	public byte getCpu() {
		return cpu;
	}

	public String getName() {
		return name;
	}

	/** Asks the agent at ipAddress to stop this process. */
	public void stopProcess(String ipAddress) throws IOException {
		// Sends the stop code and the pid as text; the reply is not read, and a failure comes back
		// as IOException.
		AgentRequest.exchange(ipAddress, AgentRequest.OP_SERVICE_CONTROL, String.valueOf(STOP_PROCESS), String.valueOf(pid));
	}
}
