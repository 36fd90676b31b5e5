/*
 * Loads one resource bundle for a base name at construction and returns its texts, either raw or
 * HTML-escaped for pages.
 */
package com.seltelin.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

import com.seltelin.util.StringUtil;

/**
 * The texts of a resource bundle, as the pages write them.
 */
public class ModeResourceBundle {

	private final ResourceBundle bundle;

	/** A null locale means the configured one (LocaleKeys). */
	public ModeResourceBundle(String baseName, Locale locale) {
		// The locale is fixed here; a later change in LocaleKeys does not reach a bundle already
		// made.
		bundle = ResourceBundle.getBundle(baseName,
			locale != null ? locale : LocaleKeys.getInstance().getLocale());
	}

	public String getString(String key) {
		// A key missing from the bundle throws MissingResourceException.
		return bundle.getString(key);
	}

	/** The text of a heading or label; the bundle holds one text a key. */
	public String getModeString(String key) {
		return getString(key);
	}

	/** The text, escaped for writing into a page. */
	public String getDisplayString(String key) {
		// Escapes the text so that bundle text with markup characters is shown as text in the
		// page.
		return StringUtil.escapeHtml(getModeString(key));
	}
}
