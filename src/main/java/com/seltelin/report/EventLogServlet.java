/*
 * Every request works on local variables only, so requests that run at the same time never share
 * filter or sort state. Parameters are read and checked first. Then the central service is queried
 * and filtered, and a delete happens in the same try as the query. The list is then sorted and
 * either sent as CSV or forwarded to the page. msg gathers HTML list items from bad input and
 * service failures, and any item in it blocks both delete and export.
 */
package com.seltelin.report;

import com.seltelin.central.CentralRemote;
import com.seltelin.central.report.ReportEntry;
import com.seltelin.i18n.BundleFormatter;
import com.seltelin.i18n.I18nDate;
import com.seltelin.i18n.ModeResourceBundle;
import com.seltelin.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The event log controller that the event log page's form posts to. It reads the events from the
 * central service, keeps those that pass the filter (event number range, type, machine name, IP
 * address), sorts them by the chosen column and forwards to the page with the request attributes
 * it reads. CMD export sends the same events as a CSV file; CMD delete removes them from the log.
 */
public class EventLogServlet extends BaseServlet
{
	/**
	 * Label keys by type code: index t labels code t, used only by export. Index 0 stays empty
	 * since filter type 0 means all types, and the export loop starts at 1, so code 0 or any code
	 * above 7 is printed as it is.
	 */
	private static final String[] TYPE_KEYS = { "", "admin_smc_alerts_platform_event_traps",
		"admin_smc_alerts_hardware_events", "admin_smc_alerts_network_events", "admin_smc_alerts_storage_events",
		"admin_smc_alerts_performance_utilization_events", "admin_smc_alerts_asset_monitoring_events",
		"admin_smc_alerts_server_absent" };

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Links and form posts take the same path.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Must come before the first parameter is read, or the container decodes form values with
		// its default charset.
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		// A missing or blank username goes to the sign-in page before any parameter is read, so
		// even an export answers with that page.
		if (session.getAttribute("username") == null || "".equals(((String)session.getAttribute("username")).trim()))
		{
			getServletContext().getRequestDispatcher("/login.jsp").forward(request, response);
			return;
		}
		ModeResourceBundle messages = new ModeResourceBundle("com/syam/i18n/Resources", (Locale)getServletContext().getAttribute("appLocale"));
		StringBuffer msg = new StringBuffer();

		String cmd = parameter(request, "CMD");
		String sortCol = parameter(request, "sortcol");
		// Any other column, an empty one included, falls back to logid.
		if (!Arrays.asList(new String[] { "logid", "date", "type", "ip", "hostname" }).contains(sortCol))
		{
			sortCol = "logid";
		}
		// No message buffer is passed, so a non-numeric sortorder silently becomes the default 1,
		// which export treats as descending.
		Integer sortOrder = number(request, "sortorder", messages, null, null);
		if (sortOrder == null)
		{
			sortOrder = Integer.valueOf(1);
		}
		// Each bad number adds one list item and becomes null, which drops that bound: fmin=x with
		// fmax=3 keeps every event up to 3.
		Integer fmin = number(request, "fmin", messages, "admin_event_log_event_number", msg);
		Integer fmax = number(request, "fmax", messages, "admin_event_log_event_number", msg);
		Integer ftype = number(request, "ftype", messages, "admin_event_log_event_type", msg);
		String fmachine = parameter(request, "fmachine");
		String fip = parameter(request, "fip");

		ArrayList entries = new ArrayList();
		try
		{
			CentralRemote central = getCentralRemote();
			ReportEntry[] all = central.queryReports();
			for (int i = 0; i < all.length; i++)
			{
				ReportEntry e = all[i];
				long number = Long.parseLong(e.getLogId());
				// Bounds are inclusive, so fmin=2 and fmax=3 keep events 2 and 3. Type 0 or no
				// type keeps every type. The type is compared as the parsed number's text, so
				// ftype=05 matches code 5. The machine name ignores case, and the IP must match
				// exactly.
				if ((fmin == null || number >= fmin.intValue()) && (fmax == null || number <= fmax.intValue())
					&& (ftype == null || ftype.intValue() == 0 || ftype.toString().equals(e.getTypeCode()))
					&& ("".equals(fmachine) || fmachine.equalsIgnoreCase(e.getHostname()))
					&& ("".equals(fip) || fip.equals(e.getIp())))
				{
					entries.add(e);
				}
			}
			// Delete needs an empty msg, because with a rejected bound the list would hold more
			// than the user asked for. It removes exactly the filtered entries, then empties the
			// list, so the page shows no rows.
			if ("delete".equalsIgnoreCase(cmd) && msg.length() == 0)
			{
				String[] ids = new String[entries.size()];
				for (int i = 0; i < ids.length; i++)
				{
					ids[i] = ((ReportEntry)entries.get(i)).getLogId();
				}
				central.deleteReports(ids);
				entries.clear();
			}
		}
		catch (Exception e)
		{
			// Any failure ends here, whether in the lookup, the query or the delete; entries
			// already gathered are still sorted and shown.
			msg.append("<li>" + messages.getString("exception_cannot_connect_to_smc"));
		}

		// Copied to a final local for the anonymous comparator; the sort is ascending and stable.
		final String column = sortCol;
		Collections.sort(entries, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return sortKey((ReportEntry)a, column).compareTo(sortKey((ReportEntry)b, column));
			}
		});

		if ("export".equalsIgnoreCase(cmd) && msg.length() == 0)
		{
			// sortorder 1, the default, reverses the ascending list, so the CSV runs in descending
			// order unless 0 is sent.
			if (sortOrder.intValue() == 1)
			{
				Collections.reverse(entries);
			}
			response.setContentType("text/plain;charset=UTF-8");
			response.setHeader("Content-Disposition", "attachment;filename=\"EventLog.csv\"");
			PrintWriter out = response.getWriter();
			// Header labels come from the bundle; rows end with CR LF, and every value goes
			// through csv so commas and quotes inside a field keep the columns intact.
			out.print(csv(messages.getString("admin_event_log_event_number")) + "," + csv(messages.getString("admin_event_log_date")) + "," + csv(messages.getString("admin_event_log_event_type"))
				+ "," + csv(messages.getString("admin_details_network_ip_address")) + "," + csv(messages.getString("admin_details_system_machine_name"))
				+ "," + csv(messages.getString("admin_event_log_details")) + "\r\n");
			for (int i = 0; i < entries.size(); i++)
			{
				ReportEntry e = (ReportEntry)entries.get(i);
				String type = e.getTypeCode();
				// A known code is replaced by its label for the current mode; an unknown code is
				// written as it is.
				for (int t = 1; t < TYPE_KEYS.length; t++)
				{
					if (String.valueOf(t).equals(type))
					{
						type = messages.getModeString(TYPE_KEYS[t]);
					}
				}
				out.print(csv(e.getLogId()) + "," + csv(new I18nDate(Long.parseLong(e.getTimestamp()))) + "," + csv(type) + "," + csv(e.getIp())
					+ "," + csv(e.getHostname()) + "," + csv(e.getDescription()) + "\r\n");
			}
			out.close();
			return;
		}

		// sortorder is handed to the page without being applied here, so the page decides the
		// direction.
		request.setAttribute("eventLogEntries", entries.toArray(new ReportEntry[0]));
		request.setAttribute("msg", msg.toString());
		request.setAttribute("sortorder", sortOrder);
		request.setAttribute("sortcol", sortCol);
		request.setAttribute("fmin", fmin);
		request.setAttribute("fmax", fmax);
		request.setAttribute("ftype", ftype);
		request.setAttribute("fmachine", fmachine);
		request.setAttribute("fip", fip);
		getServletContext().getRequestDispatcher("/event_log.jsp").forward(request, response);
	}

	/** The value that the column sortcol orders the entries by. */
	private static Comparable sortKey(ReportEntry e, String column)
	{
		if ("logid".equals(column))
		{
			return Long.valueOf(e.getLogId());
		}
		if ("date".equals(column))
		{
			return Long.valueOf(e.getTimestamp());
		}
		if ("type".equals(column))
		{
			return String.valueOf(e.getTypeCode());
		}
		if ("ip".equals(column))
		{
			return String.valueOf(e.getIp());
		}
		return String.valueOf(e.getHostname()).toLowerCase();
	}

	private static String parameter(HttpServletRequest request, String name)
	{
		// A missing parameter reads as "", so callers compare with "" and never check for null.
		String value = request.getParameter(name);
		return value == null ? "" : value.trim();
	}

	/** The whole number in the parameter, null when it is empty; one that is not adds a line to msg. */
	private static Integer number(HttpServletRequest request, String name, ModeResourceBundle messages, String labelKey, StringBuffer msg)
	{
		String value = parameter(request, name);
		try
		{
			// Integer.valueOf also rejects values past the int range, such as 3000000000, which
			// then gets the same message.
			return "".equals(value) ? null : Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			// A null buffer, as for sortorder, means no message.
			if (msg != null)
			{
				// The rejected text is escaped because the message is written into the page, so
				// <b> shows as &lt;b&gt;.
				msg.append("<li>" + BundleFormatter.format(messages.getString("exception_whole_number_required_pattern"),
					new String[] { messages.getString(labelKey), "'" + StringUtil.escapeHtml(value) + "'" }));
			}
			return null;
		}
	}

	private static String csv(Object value)
	{
		// Quotes every value and doubles any quote inside it, as CSV requires: He said "hi"
		// becomes "He said ""hi""". A null gives an empty quoted field.
		return "\"" + String.valueOf(value == null ? "" : value).replaceAll("\"", "\"\"") + "\"";
	}
}
