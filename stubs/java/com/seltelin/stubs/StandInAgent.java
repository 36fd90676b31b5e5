/*
 * STAND-IN for the management agent that runs on each managed machine. It is not the agent: it
 * answers the agent protocol of com.seltelin.agent.AgentRequest for one managed machine whose
 * state it loads from a data file (a sample ships as stubs/agent-sample.properties), answers every
 * get from that state, and writes back to the file what a set or an action changes.
 *
 *   StandInAgent <data file> [bind address, default 127.0.0.1]
 */
package com.seltelin.stubs;

import com.seltelin.agent.AgentRequest;
import com.seltelin.io.LittleEndianInputStream;
import com.seltelin.io.LittleEndianOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class StandInAgent implements Runnable {

	/** Answers one operation: the request's arguments in, the reply's named values out. */
	public interface Handler {
		Map<String, String> handle(StandInAgent agent, String[] args) throws IOException;
	}

	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final Properties state = new Properties();
	private final File dataFile;
	private final DatagramSocket socket;

	public StandInAgent(File dataFile, String bindAddress) throws IOException {
		this.dataFile = dataFile;
		try (InputStream in = new FileInputStream(dataFile)) {
			state.load(in);
		}
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(bindAddress), AgentRequest.AGENT_PORT));
		SystemOps.register(this);
		ResourceOps.register(this);
	}

	public void register(int opcode, Handler handler) {
		handlers.put(opcode, handler);
	}

	/** The value of key in the state; "" when it has none. */
	public synchronized String get(String key) {
		return state.getProperty(key, "");
	}

	public synchronized void set(String key, String value) {
		state.setProperty(key, value);
	}

	/** Removes every key of the state that starts with prefix. */
	public synchronized void removeSection(String prefix) {
		for (String key : section(prefix).keySet()) {
			state.remove(key);
		}
	}

	/** Every key of the state that starts with prefix, with its value, in key order. */
	public synchronized Map<String, String> section(String prefix) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String key : new TreeSet<String>(state.stringPropertyNames())) {
			if (key.startsWith(prefix)) {
				values.put(key, state.getProperty(key));
			}
		}
		return values;
	}

	/** Every key of the state that starts with prefix, named without it, with its value, in key order. */
	public synchronized Map<String, String> fields(String prefix) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : section(prefix).entrySet()) {
			values.put(entry.getKey().substring(prefix.length()), entry.getValue());
		}
		return values;
	}

	/** Writes the state back to the data file, so that the next start sees the change too. */
	public synchronized void save() throws IOException {
		try (OutputStream out = new FileOutputStream(dataFile)) {
			state.store(out, "stand-in agent state");
		}
	}

	public void close() {
		socket.close();
	}

	public void run() {
		byte[] buffer = new byte[65507];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				byte[] reply = answer(packet.getData(), packet.getLength());
				socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					System.err.println("StandInAgent: " + e);
				}
			}
		}
	}

	private byte[] answer(byte[] data, int length) throws IOException {
		LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(data, 0, length));
		int opcode = in.readInt();
		String[] args = new String[in.readUnsignedShort()];
		for (int i = 0; i < args.length; i++) {
			args[i] = in.readUTF();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		LittleEndianOutputStream out = new LittleEndianOutputStream(bytes);
		Handler handler = handlers.get(opcode);
		Map<String, String> values = null;
		String refusal = "unknown operation " + opcode;
		if (handler != null) {
			try {
				values = handler.handle(this, args);
			} catch (RuntimeException | IOException e) {
				refusal = e.getMessage() == null ? e.toString() : e.getMessage();
			}
		}
		if (values == null) {
			out.writeInt(1);
			out.writeUTF(refusal);
		} else {
			out.writeInt(AgentRequest.STATUS_OK);
			out.writeShort(values.size());
			for (Map.Entry<String, String> entry : values.entrySet()) {
				out.writeUTF(entry.getKey());
				out.writeUTF(entry.getValue());
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("Usage: StandInAgent <data file> [bind address]");
			return;
		}
		StandInAgent agent = new StandInAgent(new File(args[0]), args.length > 1 ? args[1] : "127.0.0.1");
		System.out.println("Stand-in agent listening on UDP port " + AgentRequest.AGENT_PORT);
		agent.run();
	}
}
