package com.seltelin.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

import com.seltelin.util.StringUtil;

/**
 * A resource bundle whose texts can differ by product mode. The mode is the system property
 * syam.mode (for example "sml" or "smc"); when it is set and the bundle holds key.mode, that text
 * is used for the key's mode and display strings.
 */
public class ModeResourceBundle {

	private final ResourceBundle bundle;
	private final String mode = System.getProperty("syam.mode");

	/** A null locale means the configured one (LocaleKeys). */
	public ModeResourceBundle(String baseName, Locale locale) {
		bundle = ResourceBundle.getBundle(baseName,
			locale != null ? locale : LocaleKeys.getInstance().getLocale());
	}

	public String getString(String key) {
		return bundle.getString(key);
	}

	/** The text for the current mode, or the plain text when the mode has none of its own. */
	public String getModeString(String key) {
		if (mode != null && bundle.containsKey(key + "." + mode)) {
			return bundle.getString(key + "." + mode);
		}
		return getString(key);
	}

	/** The mode text, escaped for writing into a page. */
	public String getDisplayString(String key) {
		return StringUtil.escapeHtml(getModeString(key));
	}
}
