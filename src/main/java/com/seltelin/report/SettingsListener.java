/*
 * Runs once at start-up, before any page is served, so the attributes exist when BaseServlet and
 * the pages read them.
 */
package com.seltelin.report;

import com.seltelin.i18n.LocaleKeys;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Reads WEB-INF/syam.properties when the web console starts and sets the application attributes
 * that the pages read: "appLocale" (a Locale, from locale) and "rmiPort" (a String, from rmi_port).
 */
public class SettingsListener implements ServletContextListener
{
	public void contextInitialized(ServletContextEvent event)
	{
		ServletContext context = event.getServletContext();
		Properties p = new Properties();
		try
		{
			// A missing file gives a null stream, so load throws; the catch logs it, and the empty
			// Properties leave locale unset and the port at 1099.
			InputStream in = context.getResourceAsStream("/WEB-INF/syam.properties");
			p.load(in);
			in.close();
		}
		catch (Exception e)
		{
			context.log("Error loading syam.properties, default values will be used", e);
		}
		LocaleKeys.getInstance().setLocale(p.getProperty("locale"));
		context.setAttribute("appLocale", LocaleKeys.getInstance().getLocale());
		// Trimmed so that a stray space in the file does not end up in the RMI name.
		context.setAttribute("rmiPort", p.getProperty("rmi_port", "1099").trim());
	}

	public void contextDestroyed(ServletContextEvent event)
	{
	}
}
