/*
 * Keeps one JVM-wide Locale, which setLocale replaces from a settings name and which I18nDate and
 * ModeResourceBundle read whenever they need it.
 */
package com.seltelin.i18n;

import java.util.Locale;

/**
 * The locale of the texts that the central manager and the report servlet read. One per JVM;
 * English until setLocale is given a locale name from the settings.
 */
public class LocaleKeys {

	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final LocaleKeys instance = new LocaleKeys();

	private Locale locale = Locale.ENGLISH;

	public static LocaleKeys getInstance() {
		return instance;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Takes a name such as "en", "en_US" or "de-DE". A null or empty name leaves the locale as
	 * it is.
	 */
	public synchronized void setLocale(String name) {
		if (name == null || name.trim().length() == 0) {
			return;
		}
		// forLanguageTag takes hyphenated tags, so "en_US" becomes "en-US" first. A name it cannot
		// parse yields a locale with no language rather than an exception.
		locale = Locale.forLanguageTag(name.trim().replace('_', '-'));
	}
}
