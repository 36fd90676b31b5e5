/*
 * The constructor opens a connected UDP socket to the agent port, sends the challenge request and
 * reads one reply, closing the socket only if that fails. On success the caller owns the socket
 * from getSocket and must close it. The getters read the reply map, and getComputedHeader builds
 * the session header from three of its fields.
 */
package com.seltelin.agent;

import com.seltelin.io.LittleEndianOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Opens a session with the agent of a managed machine: the agent answers with a session id, a
 * sequence number and a challenge. The socket of the exchange stays open for the session, and the
 * session header is computed from the reply.
 */
public class SessionChallenge extends AgentRequest {

	private final DatagramSocket socket;
	private final Map<String, String> values;

	public SessionChallenge(String ipAddress) throws IOException {
		socket = new DatagramSocket();
		try {
			// Connecting ties the socket to one peer, and the timeout makes receive throw instead
			// of blocking when no reply comes.
			socket.connect(InetAddress.getByName(ipAddress), AGENT_PORT);
			socket.setSoTimeout(TIMEOUT);
			send(socket, OP_SESSION_CHALLENGE);
			values = receive(socket);
		} catch (IOException e) {
			// Closing here means a timeout or a send error does not leave the socket open; the
			// exception is then rethrown unchanged.
			socket.close();
			throw e;
		}
	}

	public DatagramSocket getSocket() {
		return socket;
	}

	public String getAgentVersion() {
		return text(values, "agentVersion");
	}

	public int getStatus() {
		return intValue(values, "status");
	}

	public int getSessionId() {
		return intValue(values, "sessionId");
	}

	public int getSequenceNumber() {
		return intValue(values, "sequenceNumber");
	}

	public byte[] getChallengeBytes() {
		return bytes(values, "challenge");
	}

	/** The header of the session's requests: session id and sequence number (little-endian), then the MD5 digest of the challenge. */
	public byte[] getComputedHeader() throws IOException, NoSuchAlgorithmException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		LittleEndianOutputStream out = new LittleEndianOutputStream(bytes);
		out.writeInt(getSessionId());
		out.writeInt(getSequenceNumber());
		// Four bytes of id, four of sequence number and the 16-byte digest make a 24-byte header,
		// computed afresh on each call.
		out.write(MessageDigest.getInstance("MD5").digest(getChallengeBytes()));
		out.flush();
		return bytes.toByteArray();
	}
}
