/*
 * Sends the shutdown code with shutdownType as text and no password; the constructor does the
 * whole exchange and throws IOException if it fails.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Asks the agent of a managed machine to shut it down, in the way that shutdownType names. */
public class ShutdownRequest extends AgentRequest {

	public ShutdownRequest(String ipAddress, int shutdownType) throws IOException {
		exchange(ipAddress, OP_SHUTDOWN, String.valueOf(shutdownType));
	}
}
