/*
 * A single request with no arguments; the constructor does all the work and throws IOException if
 * the exchange fails.
 */
package com.seltelin.agent;

import java.io.IOException;

/** Has the agent of a managed machine send a test alert to each of its notification targets. */
public class NotificationTest extends AgentRequest {

	public NotificationTest(String ipAddress) throws IOException {
		exchange(ipAddress, OP_TEST_NOTIFICATION);
	}
}
