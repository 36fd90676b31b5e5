/*
 * Sends the restart code with restartType as text and no password; the constructor does the whole
 * exchange and throws IOException if it fails.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Asks the agent of a managed machine to restart it, in the way that restartType names. */
public class RestartRequest extends AgentRequest {

	public RestartRequest(String ipAddress, int restartType) throws IOException {
		exchange(ipAddress, OP_RESTART, String.valueOf(restartType));
	}
}
