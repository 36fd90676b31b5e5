/*
 * Turns each operation into one call: a Properties request is posted to a command path under the
 * chip's base URL, and the Properties reply is wrapped in a value class such as PowerState or
 * CbPolicy. The base URL and the authorization header are fixed at construction, so a changed
 * connection needs a new object. The only state kept between calls is solOpen, which lets
 * finalizeControl close a session this object opened.
 */
package com.seltelin.amt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Properties;

/**
 * Remote control of one machine through its management chip: power, serial-over-LAN and circuit
 * breaker policies. Each call is one HTTP POST to the chip at the connection's address on
 * AMT_PORT, as the connection's user (Basic authentication); request and reply are properties
 * text. A reply other than HTTP 200, or a chip status other than 0, becomes an AmtException.
 */
public class AmtRemoteControl {

	public static final int AMT_PORT = 16992;

	/** The policies made by createPresetCbPolicies: name, precedence, agent presence. */
	private static final Object[][] PRESET_CB_POLICIES = {
			{ "Acme Isolate Host", Integer.valueOf(10), Boolean.FALSE },
			{ "Acme Agent Presence", Integer.valueOf(20), Boolean.TRUE } };

	private final String baseUrl;
	/**
	 * Base64 of user:password in UTF-8, built once, so later changes to the connection's
	 * credentials are not seen by this object.
	 */
	private final String authorization;
	/** True while a serial-over-LAN session opened by this object is open. */
	private boolean solOpen = false;

	public AmtRemoteControl(AmtConnection connection) throws AmtException {
		try {
			// The URI constructor rejects a malformed host, which becomes a Connection-type
			// AmtException with code -1 before any network use.
			baseUrl = new URI("http", null, connection.ipAddress, AMT_PORT, null, null, null).toString();
		} catch (URISyntaxException e) {
			throw new AmtException("Invalid address: " + connection.ipAddress, -1, "Connection");
		}
		authorization = "Basic " + Base64.getEncoder().encodeToString(
				(connection.userName + ":" + connection.password).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The single path to the chip: it returns the reply only when the HTTP status is 200 and the
	 * chip status is 0, and turns every other outcome into an AmtException.
	 */
	private Properties call(String command, Properties request) throws AmtException {
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) new URL(baseUrl + command).openConnection();
			// Bounded waits of 5 s to connect and 10 s for each read, so an unreachable chip
			// surfaces as an IOException rather than a hang.
			http.setConnectTimeout(5000);
			http.setReadTimeout(10000);
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Authorization", authorization);
			// Properties.store writes ISO-8859-1 with escapes, which this header declares.
			http.setRequestProperty("Content-Type", "text/plain; charset=ISO-8859-1");
			try (OutputStream out = http.getOutputStream()) {
				request.store(out, null);
			}
			// Example: a wrong password gives 401, thrown as an HTTP-type AmtException with code
			// 401. It is not an IOException, so the catch below lets it pass unchanged.
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new AmtException(http.getResponseMessage(), http.getResponseCode(), "HTTP");
			}
			Properties reply = new Properties();
			try (InputStream in = http.getInputStream()) {
				reply.load(in);
			}
			// A reply without a status counts as success; any non-zero status is a chip refusal
			// and carries the reply's description.
			int status = Integer.parseInt(reply.getProperty("status", "0"));
			if (status != 0) {
				throw new AmtException(reply.getProperty("description"), status, "AMT");
			}
			return reply;
		} catch (IOException e) {
			throw new AmtException(e.toString(), -1, "Connection");
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}

	private Properties call(String command) throws AmtException {
		return call(command, new Properties());
	}

	/**
	 * Power commands that take boot options send only bootOption, the options' special command;
	 * options must not be null.
	 */
	private Properties power(String command, PowerOptions options) throws AmtException {
		Properties request = new Properties();
		request.setProperty("bootOption", String.valueOf(options.specialCommand));
		return call(command, request);
	}

	/**
	 * Enable, disable and delete name a policy to the chip by its handle alone.
	 */
	private Properties policy(CbPolicy policy) {
		Properties request = new Properties();
		request.setProperty("handle", String.valueOf(policy.getHandle()));
		return request;
	}

	public PowerState getPowerState() throws AmtException {
		return new PowerState(call("/power/state"));
	}

	public OemCapabilities getOemCapabilities() throws AmtException {
		return new OemCapabilities(call("/capabilities"));
	}

	public void powerUp(PowerOptions options) throws AmtException {
		power("/power/up", options);
	}

	public void powerDown() throws AmtException {
		call("/power/down");
	}

	public void reset(PowerOptions options) throws AmtException {
		power("/power/reset", options);
	}

	public void powerCycleReset(PowerOptions options) throws AmtException {
		power("/power/cycle", options);
	}

	/** Opens a serial-over-LAN session and returns the port it is served on. */
	public int enableSolSession() throws AmtException {
		// The flag is set only after the chip has answered and the port has parsed, so a failed
		// open leaves finalizeControl nothing to close.
		int port = Integer.parseInt(call("/sol/open").getProperty("port"));
		solOpen = true;
		return port;
	}

	public void closeSolSession() throws AmtException {
		// The flag clears only if the close succeeds, so a later finalizeControl tries again.
		call("/sol/close");
		solOpen = false;
	}

	/** Releases what this object holds on the chip: the serial-over-LAN session it opened. */
	public void finalizeControl() throws AmtException {
		if (solOpen) {
			closeSolSession();
		}
	}

	public CbCapabilities getCbCapabilities() throws AmtException {
		return new CbCapabilities(call("/cb/capabilities"));
	}

	public ArrayList getCbPolicies() throws AmtException {
		Properties reply = call("/cb/policies");
		ArrayList policies = new ArrayList();
		// Policies arrive flattened as a count plus keys such as policy.0.handle. With count 2 the
		// prefixes are policy.0. and policy.1.; a missing count gives an empty list.
		int count = Integer.parseInt(reply.getProperty("count", "0"));
		for (int i = 0; i < count; i++) {
			policies.add(new CbPolicy(reply, "policy." + i + "."));
		}
		return policies;
	}

	public void createPresetCbPolicies() throws AmtException {
		// One create call per preset, in array order; a failure stops the loop and leaves the
		// earlier presets created on the chip.
		for (int i = 0; i < PRESET_CB_POLICIES.length; i++) {
			Properties request = new Properties();
			request.setProperty("name", (String) PRESET_CB_POLICIES[i][0]);
			request.setProperty("precedence", PRESET_CB_POLICIES[i][1].toString());
			request.setProperty("ap", PRESET_CB_POLICIES[i][2].toString());
			call("/cb/create", request);
		}
	}

	public void enableCbPolicy(CbPolicy policy) throws AmtException {
		call("/cb/enable", policy(policy));
	}

	public void disableCbPolicy(CbPolicy policy) throws AmtException {
		call("/cb/disable", policy(policy));
	}

	public void deleteCbPolicy(CbPolicy policy) throws AmtException {
		call("/cb/delete", policy(policy));
	}
}
