/*
 * Plain holder of an address and credentials. Its fields are package-private, and AmtRemoteControl
 * reads them directly when it builds its URL and Basic authorization header.
 */
package com.seltelin.amt;

import java.io.Serializable;

/**
 * Where and as whom to reach the management chip of one machine: its address, and the user name
 * and password that the chip checks. Kept, and saved, with the managed system.
 */
public class AmtConnection implements Serializable {

	private static final long serialVersionUID = 1L;

	String ipAddress;
	String userName;
	String password;

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
