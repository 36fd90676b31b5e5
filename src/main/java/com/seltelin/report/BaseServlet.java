/*
 * Gives every console servlet the same single RMI lookup of the central service.
 */
package com.seltelin.report;

import com.seltelin.central.CentralRemote;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServlet;

/**
 * The servlets of the web console. They reach the central manager service through RMI, on the
 * port held in the "rmiPort" application attribute (1099 when it is not set).
 */
public class BaseServlet extends HttpServlet
{
	protected CentralRemote getCentralRemote() throws MalformedURLException, NotBoundException, RemoteException
	{
		String rmiPort = "1099";
		// An empty host in //:port makes Naming look on the local host; the attribute is the
		// String that SettingsListener stores.
		if (getServletContext().getAttribute("rmiPort") != null)
		{
			rmiPort = (String)getServletContext().getAttribute("rmiPort");
		}
		return (CentralRemote)Naming.lookup("//:" + rmiPort + "/SmcService");
	}
}
