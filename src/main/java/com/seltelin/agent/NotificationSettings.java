/*
 * Fetches one agent's notification settings once, in the constructor, into a map that the getters
 * read and the setters overwrite. Setters change only that local map, and nothing reaches the
 * agent until save sends every entry back as key=value arguments.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Where the agent of a managed machine sends its alerts: the central manager (SMC), e-mail
 * through an SMTP server with the sender's account, SMS, a pop-up message on a network machine
 * and SNMP traps. save sends them all back, with any changes made to them.
 */
public class NotificationSettings extends AgentRequest {

	/**
	 * Kept so that save talks to the same agent the settings came from.
	 */
	private final String ipAddress;
	/**
	 * The reply of the get request; it holds every key the agent sent, not only those with
	 * getters, and all of them go back on save.
	 */
	private final Map<String, String> values;

	public NotificationSettings(String ipAddress) throws IOException {
		this.ipAddress = ipAddress;
		values = exchange(ipAddress, OP_GET_NOTIFICATION);
	}

	public void save() throws IOException {
		ArrayList<String> args = new ArrayList<String>();
		// Map order decides argument order, and each entry becomes one key=value string; e.g. key
		// sms with value 5 gives sms=5.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			args.add(entry.getKey() + "=" + entry.getValue());
		}
		// The reply of the set request is not read; a failing exchange surfaces as IOException and
		// leaves the local map as it was.
		exchange(ipAddress, OP_SET_NOTIFICATION, args.toArray(new String[args.size()]));
	}

	/** The address of the central manager that the agent reports to. */
	public String getSmc() {
		return text(values, "smc");
	}

	public void setSmc(String smc) {
		values.put("smc", smc);
	}

	public String getSmtp() {
		return text(values, "smtp");
	}

	public void setSmtp(String smtp) {
		values.put("smtp", smtp);
	}

	/** The addresses that alerts are mailed to. */
	public String getEmail() {
		return text(values, "email");
	}

	public void setEmailTo(String email) {
		values.put("email", email);
	}

	public String getSms() {
		return text(values, "sms");
	}

	public void setSms(String sms) {
		values.put("sms", sms);
	}

	/** The sender's address of the alert mail. */
	public String getEmailFrom() {
		return text(values, "emailFrom");
	}

	public void setEmailFrom(String emailFrom) {
		values.put("emailFrom", emailFrom);
	}

	/** The sender's account on the SMTP server. */
	public String getUsername() {
		return text(values, "username");
	}

	public void setUsername(String username) {
		values.put("username", username);
	}

	public String getPassword() {
		return text(values, "password");
	}

	public void setPassword(String password) {
		values.put("password", password);
	}

	/** The network machine that gets a pop-up message. */
	public String getPopup() {
		return text(values, "popup");
	}

	public void setPopup(String popup) {
		values.put("popup", popup);
	}

	/** The SNMP trap destinations, separated by ';'. */
	public String getSnmpTrap() {
		return text(values, "snmpTrap");
	}

	public void setSnmpTrapDest(String snmpTrap) {
		values.put("snmpTrap", snmpTrap);
	}
}
