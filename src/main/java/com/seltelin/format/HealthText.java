/*
 * Maps each health code to a fixed English word; any code not listed, 3 among them, gives
 * "Unknown".
 */
package com.seltelin.format;

/**
 * English name of a health or state code, as the agent and the central manager report it.
 */
public class HealthText {

	public static String describe(int health) {
		switch (health) {
			case 0: return "Shutdown";
			case 1: return "Stopped";
			case 6: return "Normal";
			case 9: return "Degraded";
			case 12: return "Failed";
			case 15: return "Unreachable";
			default: return "Unknown";
		}
	}
}
