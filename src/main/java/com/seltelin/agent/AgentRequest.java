package com.seltelin.agent;

import com.seltelin.io.LittleEndianInputStream;
import com.seltelin.io.LittleEndianOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request and its reply, exchanged with the agent of a managed machine over UDP.
 * A request is the operation code, the argument count and each argument as text; a reply is a
 * status (STATUS_OK, or else a refusal whose text follows), then the count of named values and
 * each name with its value. All of it is little-endian.
 */
public abstract class AgentRequest {

	/** The UDP port on which every agent listens. */
	public static final int AGENT_PORT = 3894;

	/** How long a reply is waited for, in milliseconds. */
	public static final int TIMEOUT = 2000;

	/** The status of a reply to a request that the agent carried out. */
	public static final int STATUS_OK = 0;

	private static final int MAX_DATAGRAM = 65507;

	/** Sends one request to the agent at ipAddress and returns the named values of its reply. */
	public static Map<String, String> exchange(String ipAddress, int opcode, String... args) throws IOException {
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.connect(InetAddress.getByName(ipAddress), AGENT_PORT);
			socket.setSoTimeout(TIMEOUT);
			send(socket, opcode, args);
			return receive(socket);
		} finally {
			socket.close();
		}
	}

	/** Writes one request on a connected socket. */
	protected static void send(DatagramSocket socket, int opcode, String... args) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		LittleEndianOutputStream out = new LittleEndianOutputStream(bytes);
		out.writeInt(opcode);
		out.writeShort(args.length);
		for (String arg : args) {
			out.writeUTF(arg == null ? "" : arg);
		}
		out.flush();
		byte[] data = bytes.toByteArray();
		socket.send(new DatagramPacket(data, data.length));
	}

	/** Reads one reply on a connected socket; a refusal ends in an IOException with its text. */
	protected static Map<String, String> receive(DatagramSocket socket) throws IOException {
		byte[] buffer = new byte[MAX_DATAGRAM];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		LittleEndianInputStream in = new LittleEndianInputStream(
				new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
		int status = in.readInt();
		if (status != STATUS_OK) {
			throw new IOException("Agent refused the request (" + status + "): " + in.readUTF());
		}
		int count = in.readUnsignedShort();
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < count; i++) {
			String name = in.readUTF();
			values.put(name, in.readUTF());
		}
		return values;
	}

	/** The value named key in a reply, as a whole number; 0 when the reply has none. */
	protected static int intValue(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	/** The value named key in a reply, as a long; 0 when the reply has none. */
	protected static long longValue(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
	}

	/** The value named key in a reply; "" when the reply has none. */
	protected static String text(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}
}
