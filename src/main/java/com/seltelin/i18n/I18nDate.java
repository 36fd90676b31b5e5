/*
 * Wraps one fixed instant and formats it as a medium date and time in the locale LocaleKeys holds
 * at the time toString is called.
 */
package com.seltelin.i18n;

import java.text.DateFormat;
import java.util.Date;

/**
 * A point in time that prints as date and time in the configured locale.
 */
public class I18nDate {

	private final Date date;

	/** Now. */
	public I18nDate() {
		this(System.currentTimeMillis());
	}

	/** Milliseconds since 1970-01-01 UTC. */
	public I18nDate(long millis) {
		date = new Date(millis);
	}

	public String toString() {
		// The locale is read on each call, so a later setLocale changes how this same date prints.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
			LocaleKeys.getInstance().getLocale()).format(date);
	}
}
