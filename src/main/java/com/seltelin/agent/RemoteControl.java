/*
 * Static helpers only, and the private constructor keeps the class from being built. Each call
 * sends its operation code, the plain mode 0 and the password as text, and ignores the reply.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Shuts down or restarts a managed machine for the central manager, with the agent's password. */
public class RemoteControl {

	/** The plain shutdown or restart. */
	private static final int NORMAL = 0;

	private RemoteControl() {
	}

	public static void shutdown(String host, String password) throws IOException {
		AgentRequest.exchange(host, AgentRequest.OP_SHUTDOWN, String.valueOf(NORMAL), password);
	}

	public static void restart(String host, String password) throws IOException {
		AgentRequest.exchange(host, AgentRequest.OP_RESTART, String.valueOf(NORMAL), password);
	}
}
