/*
 * STAND-IN for the out-of-band management chip of a managed machine, which the out-of-band
 * console (com.seltelin.cli.ConsoleMenu) reaches through com.seltelin.amt. It is not the chip: a
 * small HTTP server on the chip's port (com.seltelin.amt.AmtRemoteControl.AMT_PORT, 16992) that
 * checks the user name and password (Basic authentication), keeps the power state, the
 * serial-over-LAN session and the circuit breaker policies in memory, and takes the user, the
 * password, the start state and the capabilities from a data file (a sample ships as
 * stubs/chip-sample.properties). Each request is a POST of properties text; the reply is properties
 * text with status 0, or another status and its description.
 *
 *   ManagementChip <data file> [bind address, default 127.0.0.1]
 */
package com.seltelin.stubs;

import com.seltelin.amt.AmtRemoteControl;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

public class ManagementChip implements HttpHandler {

	/** A request that the chip refuses with a status other than 0. */
	private static class Refused extends Exception {
		final int status;

		Refused(int status, String description) {
			super(description);
			this.status = status;
		}
	}

	private final Properties data = new Properties();
	private final HttpServer server;
	private String powerState;
	private boolean watchdogExpired;
	private boolean solOpen = false;
	/** The circuit breaker policies by handle. */
	private final TreeMap<Integer, Properties> policies = new TreeMap<Integer, Properties>();
	private int nextHandle = 1;

	public ManagementChip(String dataFile, String address) throws IOException {
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(in);
		}
		powerState = data.getProperty("power.state", "S0");
		watchdogExpired = Boolean.parseBoolean(data.getProperty("power.watchdogExpired"));
		server = HttpServer.create(new InetSocketAddress(address, AmtRemoteControl.AMT_PORT), 0);
		server.createContext("/", this).setAuthenticator(new BasicAuthenticator("management chip") {
			public boolean checkCredentials(String user, String password) {
				return user.equals(data.getProperty("user")) && password.equals(data.getProperty("password"));
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("Usage: ManagementChip <data file> [bind address, default 127.0.0.1]");
			return;
		}
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		new ManagementChip(args[0], address);
		System.out.println("Management chip stand-in on " + address + ":" + AmtRemoteControl.AMT_PORT);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Properties request = new Properties();
		request.load(exchange.getRequestBody());
		Properties reply = new Properties();
		reply.setProperty("status", "0");
		int code = 200;
		try {
			if (!answer(exchange.getRequestURI().getPath(), request, reply)) {
				code = 404;
			}
		} catch (Refused r) {
			reply.setProperty("status", String.valueOf(r.status));
			reply.setProperty("description", r.getMessage());
		} catch (RuntimeException e) {
			code = 400;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		reply.store(body, null);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(code, body.size());
		try (OutputStream out = exchange.getResponseBody()) {
			body.writeTo(out);
		}
	}

	/** Carries out one command; false for an unknown one. */
	private boolean answer(String command, Properties request, Properties reply) throws Refused {
		if (command.equals("/power/state")) {
			reply.setProperty("state", powerState);
			reply.setProperty("watchdogExpired", String.valueOf(watchdogExpired));
		} else if (command.equals("/power/up")) {
			power("system.powerUp", "S5", request);
			powerState = "S0";
		} else if (command.equals("/power/down")) {
			power("system.powerDown", "S0", request);
			powerState = "S5";
		} else if (command.equals("/power/reset")) {
			power("system.reset", "S0", request);
		} else if (command.equals("/power/cycle")) {
			power("system.powerCycleReset", "S0", request);
		} else if (command.equals("/capabilities")) {
			copy(reply, "oem.");
			copy(reply, "system.");
			copy(reply, "bootOption.");
		} else if (command.equals("/sol/open")) {
			supported("oem.sol");
			if (solOpen) {
				throw new Refused(5, "A serial-over-LAN session is already open");
			}
			solOpen = true;
			reply.setProperty("port", data.getProperty("sol.port"));
		} else if (command.equals("/sol/close")) {
			if (!solOpen) {
				throw new Refused(5, "No serial-over-LAN session is open");
			}
			solOpen = false;
		} else if (command.equals("/cb/capabilities")) {
			copy(reply, "cb.");
		} else if (command.equals("/cb/policies")) {
			int i = 0;
			for (Iterator<Integer> h = policies.keySet().iterator(); h.hasNext(); i++) {
				Integer handle = h.next();
				Properties policy = policies.get(handle);
				for (String key : policy.stringPropertyNames()) {
					reply.setProperty("policy." + i + "." + key, policy.getProperty(key));
				}
				reply.setProperty("policy." + i + ".handle", handle.toString());
			}
			reply.setProperty("count", String.valueOf(i));
		} else if (command.equals("/cb/create")) {
			if (policies.size() >= Integer.parseInt(data.getProperty("cb.maxPolicies"))) {
				throw new Refused(6, "The maximum number of policies is reached");
			}
			Properties policy = new Properties();
			policy.setProperty("name", request.getProperty("name"));
			policy.setProperty("precedence", String.valueOf(Integer.parseInt(request.getProperty("precedence"))));
			policy.setProperty("ap", String.valueOf(Boolean.parseBoolean(request.getProperty("ap"))));
			policy.setProperty("hardwareId", data.getProperty("cb.hardwareId"));
			policy.setProperty("enabled", "false");
			policies.put(Integer.valueOf(nextHandle), policy);
			reply.setProperty("handle", String.valueOf(nextHandle++));
		} else if (command.equals("/cb/enable") || command.equals("/cb/disable")) {
			policy(request).setProperty("enabled", String.valueOf(command.equals("/cb/enable")));
		} else if (command.equals("/cb/delete")) {
			policy(request);
			policies.remove(Integer.valueOf(request.getProperty("handle")));
		} else {
			return false;
		}
		return true;
	}

	/** Checks a power command against the capabilities, the boot option and the present state. */
	private void power(String capability, String needed, Properties request) throws Refused {
		supported(capability);
		String bootOption = request.getProperty("bootOption", "0");
		if (!bootOption.equals("0") && data.getProperty("bootOption." + bootOption) == null) {
			throw new Refused(3, "Unknown boot option " + bootOption);
		}
		if (!powerState.equals(needed)) {
			throw new Refused(1, "Invalid power state " + powerState + " for this command");
		}
		watchdogExpired = false;
	}

	private void supported(String capability) throws Refused {
		if (!Boolean.parseBoolean(data.getProperty(capability))) {
			throw new Refused(2, "Not supported: " + capability);
		}
	}

	private Properties policy(Properties request) throws Refused {
		Properties policy = policies.get(Integer.valueOf(request.getProperty("handle")));
		if (policy == null) {
			throw new Refused(4, "No policy with handle " + request.getProperty("handle"));
		}
		return policy;
	}

	private void copy(Properties reply, String prefix) {
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				reply.setProperty(key, data.getProperty(key));
			}
		}
	}
}
