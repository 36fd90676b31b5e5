/*
 * Reads feature flags from the capabilities reply on demand, but collects the boot options into a
 * map once, at construction.
 */
package com.seltelin.amt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * What the chip and its system support: the OEM features, the power commands and the special
 * boot commands (command value to its text).
 */
public class OemCapabilities {

	private final Properties reply;
	private final HashMap bootOptions = new HashMap();

	OemCapabilities(Properties reply) {
		this.reply = reply;
		for (Iterator i = reply.stringPropertyNames().iterator(); i.hasNext();) {
			String key = (String) i.next();
			// bootOption. is 11 characters long, so bootOption.3 is stored under Integer 3. A
			// suffix that is not a number throws NumberFormatException, and the object is not
			// built.
			if (key.startsWith("bootOption.")) {
				bootOptions.put(Integer.valueOf(key.substring(11)), reply.getProperty(key));
			}
		}
	}

	/**
	 * A missing flag reads as false.
	 */
	private boolean flag(String key) {
		return Boolean.parseBoolean(reply.getProperty(key));
	}

	/**
	 * 0 when the reply carries no IANA number.
	 */
	public int getIanaNumber() {
		return Integer.parseInt(reply.getProperty("oem.ianaNumber", "0"));
	}

	public boolean getIderStatus() {
		return flag("oem.ider");
	}

	public boolean getSolStatus() {
		return flag("oem.sol");
	}

	public boolean getBiosReflash() {
		return flag("oem.biosReflash");
	}

	public boolean getBiosSetup() {
		return flag("oem.biosSetup");
	}

	public boolean getBiosPause() {
		return flag("oem.biosPause");
	}

	public boolean getPowerUp() {
		return flag("system.powerUp");
	}

	public boolean getPowerDown() {
		return flag("system.powerDown");
	}

	public boolean getReset() {
		return flag("system.reset");
	}

	public boolean getPowerCycleReset() {
		return flag("system.powerCycleReset");
	}

	/**
	 * Returns the map itself, not a copy, so a caller's changes show in this object.
	 */
	public HashMap getBootOptions() {
		return bootOptions;
	}
}
