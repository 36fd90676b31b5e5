/*
 * Gives one fixed string on every call, with nothing to configure.
 */
package com.seltelin.util;

/**
 * Version of the agent client library that the command line tools report beside the agent's
 * own version.
 */
public class ApiVersion {

	public static String getVersion() {
		return "1.0";
	}
}
