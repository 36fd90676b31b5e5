/*
 * Encodes a request, sends it as one UDP datagram to AGENT_PORT, waits up to TIMEOUT for a single
 * reply datagram and decodes that into a map of named values. Subclasses call exchange, mostly
 * from their constructors, and read the map through the static helpers. The helpers turn missing
 * values into 0, "" or an empty list, so getters never see null. Replies that carry lists name
 * their values prefix.N.field, and items regroups those into one map per item, ordered by N. Each
 * exchange opens and closes its own socket, so no state is shared between requests.
 */
package com.seltelin.agent;

import com.seltelin.io.LittleEndianInputStream;
import com.seltelin.io.LittleEndianOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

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

	/** Operation codes of the requests; where AgentCommandLine has an operation id for one, it is that id. */
	public static final int OP_HEALTH = 100;
	public static final int OP_GET_SYSTEM = 103;
	public static final int OP_SET_SYSTEM = 25;
	public static final int OP_GET_SOFTWARE = 104;
	/** Service control: the service operation (1 to 5, or 32 to stop a process), then its name or pid. */
	public static final int OP_SERVICE_CONTROL = 108;
	public static final int OP_GET_STORAGE = 105;
	public static final int OP_EVENT_LOG_INFO = 106;
	public static final int OP_EVENT_LOG_ENTRIES = 107;
	public static final int OP_CLEAR_EVENT_LOG = 21;
	public static final int OP_GET_POWER = 110;
	public static final int OP_SET_POWER = 19;
	public static final int OP_SESSION_CHALLENGE = 112;
	public static final int OP_RESTART = 22;
	public static final int OP_SHUTDOWN = 23;
	/** Resource collection: the group type codes wanted (none for all); its set sends key=value for each setting. */
	public static final int OP_GET_RESOURCES = 101;
	public static final int OP_SET_RESOURCES = 27;
	/** Sensor reset: the sensor's instance id. */
	public static final int OP_SENSOR_RESET = 28;
	public static final int OP_RESTORE_THRESHOLDS = 29;
	public static final int OP_GET_NOTIFICATION = 102;
	/** Set notification targets: key=value for each target. */
	public static final int OP_SET_NOTIFICATION = 26;
	public static final int OP_TEST_NOTIFICATION = 24;
	/** RAID operation: the operation (1 to 10, as AgentCommandLine numbers them), the controller's instance id, then its values. */
	public static final int OP_RAID = 109;
	/** Management operation: 1 licence data, 3 download key, 4 add to SMC, 5 delete from SMC, 6 register with a central manager; then its values. */
	public static final int OP_MANAGEMENT = 111;

	/** The status of a reply to a request that the agent carried out. */
	public static final int STATUS_OK = 0;

	/**
	 * The largest UDP payload over IPv4, so the receive buffer never cuts a reply short.
	 */
	private static final int MAX_DATAGRAM = 65507;

	/** Sends one request to the agent at ipAddress and returns the named values of its reply. */
	public static Map<String, String> exchange(String ipAddress, int opcode, String... args) throws IOException {
		// A fresh socket on an ephemeral port for each exchange. Closing it in finally releases it
		// after a timeout or a refusal as well.
		DatagramSocket socket = new DatagramSocket();
		try {
			// A connected socket accepts only datagrams from this peer, so a reply from another
			// host or port is not taken as the answer.
			socket.connect(InetAddress.getByName(ipAddress), AGENT_PORT);
			// Must be set before receive; without it, a lost datagram would block receive forever.
			// Expiry throws SocketTimeoutException.
			socket.setSoTimeout(TIMEOUT);
			// There is no retry: a single lost request or reply ends the exchange in a timeout.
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
		// The count of strings that follow. For example, register's call writes opcode 111 as four
		// bytes, then a count of 4.
		out.writeShort(args.length);
		for (String arg : args) {
			// Null is sent as empty text, so the count written above still matches the strings
			// that follow.
			out.writeUTF(arg == null ? "" : arg);
		}
		// Makes sure any bytes the stream still holds reach the array before it is taken.
		out.flush();
		byte[] data = bytes.toByteArray();
		socket.send(new DatagramPacket(data, data.length));
	}

	/** Reads one reply on a connected socket; a refusal ends in an IOException with its text. */
	protected static Map<String, String> receive(DatagramSocket socket) throws IOException {
		byte[] buffer = new byte[MAX_DATAGRAM];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		// Decodes only the received length, not the whole buffer.
		LittleEndianInputStream in = new LittleEndianInputStream(
				new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
		int status = in.readInt();
		// Any status other than STATUS_OK is a refusal. The next string is the agent's reason, and
		// it goes into a plain IOException, which AgentClient.register tells apart from the
		// subclasses.
		if (status != STATUS_OK) {
			throw new IOException("Agent refused the request (" + status + "): " + in.readUTF());
		}
		// Read unsigned, so a count up to 65535 comes out right.
		int count = in.readUnsignedShort();
		// Keeps the agent's order. A name sent twice keeps its first position but takes the later
		// value.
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
		// Missing and empty both give 0. Surrounding spaces are trimmed, so " 42 " gives 42, but
		// any other non-numeric text throws NumberFormatException.
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	/** The value named key in a reply, as a long; 0 when the reply has none. */
	protected static long longValue(Map<String, String> values, String key) {
		String value = values.get(key);
		// Same rules as intValue, for values such as millisecond timestamps that exceed int.
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
	}

	/** The items of a list in a reply, from the values named prefix.N.field, in the order of N; each maps field to value. */
	protected static ArrayList<Map<String, String>> items(Map<String, String> values, String prefix) {
		// Sorted by numeric index, so record.10 comes after record.2, which string order would not
		// give.
		TreeMap<Integer, Map<String, String>> items = new TreeMap<Integer, Map<String, String>>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// For example, record.3.id splits into record, 3 and id. Keys with more or fewer
			// parts, such as raid.3.pd.0.model, are skipped.
			String[] parts = entry.getKey().split("\\.");
			if (parts.length == 3 && parts[0].equals(prefix)) {
				// A non-numeric middle part throws NumberFormatException. Indexes need not start
				// at 0 or run without gaps.
				Integer index = Integer.valueOf(parts[1]);
				if (!items.containsKey(index)) {
					items.put(index, new LinkedHashMap<String, String>());
				}
				items.get(index).put(parts[2], entry.getValue());
			}
		}
		// The indexes themselves are dropped: items 0, 2 and 5 end up at positions 0, 1 and 2.
		return new ArrayList<Map<String, String>>(items.values());
	}

	/** The value named key in a reply, written as hex digits, as bytes; none when the reply has none. */
	protected static byte[] bytes(Map<String, String> values, String key) {
		String hex = text(values, key);
		// Two hex digits per byte, and an odd trailing digit is ignored: "0a1" gives the single
		// byte 0x0A. A missing value gives an empty array.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Parsing in base 16 and casting keeps the low 8 bits, so "ff" becomes byte -1.
			bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** The value named key in a reply; "" when the reply has none. */
	protected static String text(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}
}
