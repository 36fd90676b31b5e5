/*
 * The constructor sends the clear request at once. The reply is ignored, and a refusal throws
 * IOException.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Clears the system event log of a managed machine. */
public class EventLogClear extends AgentRequest {

	public EventLogClear(String ipAddress) throws IOException {
		exchange(ipAddress, OP_CLEAR_EVENT_LOG);
	}
}
