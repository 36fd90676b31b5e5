/*
 * Adds this machine's agent to a central manager, removes it, or has a remote agent report to this
 * machine, each through one OP_MANAGEMENT exchange with operation 4, 5 or 6. The reply of the
 * latest add or register replaces values, and the getters read from it. Until one of those calls
 * succeeds, every getter returns "".
 */
package com.seltelin.agent;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the agent of a managed machine a member of a central manager (SMC), or no longer one.
 * The agent answers with the machine's OS, location and function, by which the central manager
 * groups its systems (primary, secondary and tertiary group).
 */
public class AgentClient extends AgentRequest {

	/**
	 * Starts empty, so the getters give "" before any reply. Each add or register replaces the map
	 * as a whole; nothing is merged.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	public void addToSmc(String ipAddress) throws IOException {
		values = exchange(ipAddress, OP_MANAGEMENT, "4");
	}

	/** Also sets the machine's location and function. */
	public void addToSmc(String ipAddress, String location, String function) throws IOException {
		values = exchange(ipAddress, OP_MANAGEMENT, "4", location, function);
	}

	public void deleteFromSmc(String ipAddress) throws IOException {
		// The reply is dropped, so the getters still show the values of the last add or register.
		exchange(ipAddress, OP_MANAGEMENT, "5");
	}

	/**
	 * Has the agent at host, whose password is remotePassword, report to this machine, with
	 * localPassword; an agent that refuses ends in AgentSetupException.
	 */
	public void register(String host, String remotePassword, String localPassword) throws IOException {
		// Connecting a UDP socket sends nothing. It only lets the OS choose the local interface
		// that routes to host, and that interface's address is what the agent is told to report
		// to.
		DatagramSocket socket = new DatagramSocket();
		String localAddress;
		try {
			socket.connect(InetAddress.getByName(host), AGENT_PORT);
			localAddress = socket.getLocalAddress().getHostAddress();
		} finally {
			socket.close();
		}
		try {
			// Arguments in order: operation 6, the remote password, the local password, then the
			// local address found above.
			values = exchange(host, OP_MANAGEMENT, "6", remotePassword, localPassword, localAddress);
		} catch (IOException e) {
			// a refusal is a plain IOException; an absent agent ends in one of its subclasses
			if (e.getClass() != IOException.class) {
				// SocketTimeoutException and UnknownHostException are IOException subclasses, so
				// they pass through unchanged.
				throw e;
			}
			// Only the plain IOException that receive throws on a non-OK status gets here, and the
			// agent's refusal text is replaced by AgentSetupException.
			throw new AgentSetupException();
		}
	}

	/** Has the agent at host no longer report to a central manager. */
	public void unregister(String host) throws IOException {
		// Sends the same operation 5 as deleteFromSmc. The host may be a name or an address, since
		// exchange resolves it with InetAddress.getByName.
		deleteFromSmc(host);
	}

	public String getOs() {
		return text(values, "os");
	}

	public String getLocation() {
		return text(values, "location");
	}

	public String getFunction() {
		return text(values, "function");
	}

	/** The central manager's primary group of the machine: its OS. */
	public String getPrimaryGroup() {
		return getOs();
	}

	/** The secondary group: its location. */
	public String getSecondaryGroup() {
		return getLocation();
	}

	/** The tertiary group: its function. */
	public String getTertiaryGroup() {
		return getFunction();
	}
}
