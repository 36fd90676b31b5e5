package com.seltelin.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltelin.report.WebConsole;
import com.seltelin.stubs.StandInAgent;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pages of the web console, through Jetty, against the central service and the stand-in agent. */
class WebConsoleTest {

	/**
	 * Button labels and messages come from here, so the tests post the button text and expect the
	 * message text that the pages use.
	 */
	static final ResourceBundle TEXT = ResourceBundle.getBundle("com/syam/i18n/Resources", Locale.ENGLISH);
	/**
	 * Events 1, 2 and 3 have dates 3000000, 1000000 and 2000000, types 2, 5 and 3, IPs ending .2,
	 * .3 and .1, and names beta, alpha and gamma, so each column gives a different order. Only
	 * event 2 carries process details.
	 */
	static final String LOG = event(1, 3000000, 2, "10.0.0.2", "beta", "Fan failed", "")
		+ event(2, 1000000, 5, "10.0.0.3", "alpha", "Memory high", "<process1id>4</process1id><process1mem>5168</process1mem><process1cpu>3</process1cpu><process1name>System</process1name>")
		+ event(3, 2000000, 3, "10.0.0.1", "gamma", "Link down", "");

	@TempDir
	static Path dir;
	static WebConsole web;

	/**
	 * The replace puts each extra tag on its own line, as in the log: <a>1</a><b>2</b> becomes two
	 * lines.
	 */
	static String event(int number, long date, int type, String ip, String name, String details, String more) {
		return "<Event>\n<EventDate>" + date + "</EventDate>\n<EventNumber>" + number + "</EventNumber>\n<EventType>" + type
			+ "</EventType>\n<IpAddress>" + ip + "</IpAddress>\n<MachieneName>" + name + "</MachieneName>\n<Details>" + details
			+ "</Details>\n" + more.replace("><", ">\n<") + "\n</Event>\n";
	}

	@BeforeAll
	static void start() throws Exception {
		web = new WebConsole(dir, LOG);
	}

	@AfterAll
	static void stop() throws Exception {
		web.stop();
	}

	static String attr(String tag, String name) {
		// The \b stops a match inside a longer name, so name does not match the end of username.
		// Both quote styles are accepted, and a missing attribute gives null.
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\")").matcher(tag);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	/** The fields that a browser sends with the page's form, as the page shows them. */
	static Map<String, String> form(String html) {
		Map<String, String> fields = new LinkedHashMap<>();
		// Only inputs and selects are collected, kept in page order by the LinkedHashMap.
		Matcher m = Pattern.compile("<input\\b([^>]*)>|<select\\b([^>]*)>(.*?)</select>", Pattern.DOTALL).matcher(html);
		while (m.find()) {
			String tag = m.group(1) != null ? m.group(1) : m.group(2);
			String type = String.valueOf(attr(tag, "type"));
			// Leaves out what a browser does not send: fields with no name, any tag containing
			// disabled, buttons and unchecked checkboxes.
			if (attr(tag, "name") == null || tag.contains("disabled") || type.equals("button")
				|| (type.equals("checkbox") && !tag.matches("(?s).*\\schecked\\b.*"))) {
				continue;
			}
			// The option pattern runs only on a select's contents and needs single quotes with
			// selected right after the value. A checked checkbox sends "on", and other inputs send
			// their value attribute.
			Matcher option = Pattern.compile("<option value='([^']*)' selected").matcher(m.group(1) == null ? m.group(3) : "");
			fields.put(attr(tag, "name"), option.find() ? option.group(1) : type.equals("checkbox") ? "on" : attr(tag, "value"));
		}
		return fields;
	}

	static String encode(Map<String, String> fields) {
		// A null value is sent as the text "null" because of String.valueOf.
		return fields.entrySet().stream().map(f -> URLEncoder.encode(f.getKey(), StandardCharsets.UTF_8) + "="
			+ URLEncoder.encode(String.valueOf(f.getValue()), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
	}

	static Properties agentState() throws Exception {
		Properties p = new Properties();
		// Read again on each call, so it shows what the agent saved after the latest post.
		try (InputStream in = Files.newInputStream(web.agentData)) {
			p.load(in);
		}
		return p;
	}

	@Test
	void alertSettingsShowAndSaveTheAgentsSettings() throws Exception {
		String url = "/alert_settings.jsp?guid=" + web.guid;
		String page = web.page(url, null);
		assertTrue(page.contains("127.0.0.1</div>") && page.contains("CPU temperature") && page.contains("CPU utilisation"), page);
		// The resource name appears with its ampersand escaped.
		assertTrue(page.contains("(D:) Data &amp; Logs<input"), page);

		Map<String, String> fields = form(page);
		assertEquals("admin@mail.example", fields.get("email"));
		// realAction carries the label of the button that the page would submit.
		fields.put("realAction", TEXT.getString("admin_btn_apply"));
		fields.put("threshold_256_1", "75");
		fields.put("upper_warning_1_48", "65");
		fields.put("email", "ops@example.com");
		fields.put("critical_sms_1_48", "on");
		web.page(url, encode(fields));
		Map<String, String> saved = form(web.page(url, null));
		assertEquals("75", saved.get("threshold_256_1"));
		assertEquals("65", saved.get("upper_warning_1_48"));
		assertEquals("on", saved.get("critical_sms_1_48"));
		assertEquals("ops@example.com", saved.get("email"));
		// The post reaches the agent's stored settings, not only the page.
		assertEquals("ops@example.com", agentState().getProperty("notify.email"));
		assertEquals("7", agentState().getProperty("monitor.1.0.48.critical"));

		// An invalid address rejects the whole form: the page lists the error with the value, and
		// neither the threshold 60 nor the address is saved.
		fields.put("email", "not an address");
		fields.put("threshold_256_1", "60");
		page = web.page(url, encode(fields));
		assertTrue(page.contains("<li>") && page.contains("not an address"), page);
		assertEquals("75", agentState().getProperty("monitor.256.0.1.threshold"));
		assertEquals("ops@example.com", agentState().getProperty("notify.email"));

		web.page(url, "realAction=" + URLEncoder.encode(TEXT.getString("admin_sml_alerts_btn_test_notifications"), StandardCharsets.UTF_8));
		// The test-notifications button leaves one recorded test in the agent's data.
		assertEquals("1", agentState().getProperty("notify.tests"));

		// An unknown guid gives the not-found message, followed by the serverIp text escaped.
		page = web.page("/alert_settings.jsp?guid=0000&serverIp=%3Cnone%3E", null);
		assertTrue(page.contains(TEXT.getString("exception_managed_system_not_found")) && page.contains(" : &lt;none&gt;</div>"), page);
	}

	/** Without a guid the page shows the agent at this machine's address, with fewer settings. */
	@Test
	void alertSettingsOfTheAgentOnThisMachine() throws Exception {
		String local = InetAddress.getLocalHost().getHostAddress();
		StandInAgent agent = local.equals("127.0.0.1") ? null : new StandInAgent(web.agentData.toFile(), local);
		if (agent != null) {
			new Thread(agent).start();
		}
		try {
			String page = web.page("/alert_settings.jsp", null);
			// The page shows the local address in brackets and the sms field disabled.
			assertTrue(page.contains(" (" + local + ")</div>") && page.contains("CPU temperature")
				&& page.contains("disabled='true' name=\"sms\""), page);
		} finally {
			if (agent != null) {
				agent.close();
			}
		}
	}

	@Test
	void alertSettingsRestoreThresholdsAndDeleteAFailedResource() throws Exception {
		String url = "/alert_settings.jsp?guid=" + web.guid;
		Map<String, String> fields = form(web.page(url, null));
		fields.put("realAction", TEXT.getString("admin_btn_apply"));
		fields.put("upper_warning_1_48", "66");
		web.page(url, encode(fields));
		assertEquals("66", form(web.page(url, null)).get("upper_warning_1_48"));
		// Restore brings the warning threshold back to 70, whatever was applied before.
		web.page(url, "realAction=" + URLEncoder.encode(TEXT.getString("admin_sml_alerts_btn_restore_physical_sensors_thresholds"), StandardCharsets.UTF_8));
		assertEquals("70", form(web.page(url, null)).get("upper_warning_1_48"));

		assertEquals("12", agentState().getProperty("monitor.1024.0.3.health"));
		// Deleting type 1024, resource 3 removes E: from the page and its health entry from the
		// agent's data, while D: stays.
		String page = web.page(url, "deleteTypeId=1024&deleteResourceId=3&realAction="
			+ URLEncoder.encode(TEXT.getString("admin_sml_alerts_btn_delete_resource"), StandardCharsets.UTF_8));
		assertTrue(!page.contains("E:") && page.contains("D:"), page);
		assertEquals(null, agentState().getProperty("monitor.1024.0.3.health"));
		// A non-numeric type id comes back as the NumberFormatException text, escaped in the page.
		page = web.page(url, "deleteTypeId=%3C1024%3E&deleteResourceId=3&realAction="
			+ URLEncoder.encode(TEXT.getString("admin_sml_alerts_btn_delete_resource"), StandardCharsets.UTF_8));
		assertTrue(page.contains("For input string: &quot;&lt;1024&gt;&quot;"), page);
	}

	@Test
	void eventLogRetrievesSortsFiltersAndExports() throws Exception {
		// Orders traced from LOG. By date (1000000, 2000000, 3000000) the order is 2, 3, 1. By
		// type (2, 3, 5) it is 1, 3, 2. By IP (.1, .2, .3) it is 3, 1, 2. By name (alpha, beta,
		// gamma) it is 2, 1, 3. sortorder 1 must give each order reversed.
		String[][] orders = { { "logid", "123" }, { "date", "231" }, { "type", "132" }, { "ip", "312" }, { "hostname", "213" } };
		for (String[] order : orders) {
			assertEquals(order[1], events("CMD=sort&sortcol=" + order[0] + "&sortorder=0"), order[0]);
			assertEquals(new StringBuilder(order[1]).reverse().toString(), events("CMD=sort&sortcol=" + order[0] + "&sortorder=1"), order[0]);
		}
		// With no form the page sorts by log id in order 1, highest number first.
		assertEquals("321", events(null));
		// Both bounds are inclusive.
		assertEquals("23", events("CMD=sort&sortorder=0&fmin=2&fmax=3"));
		assertEquals("2", events("CMD=sort&ftype=5"));
		// The machine filter ignores case.
		assertEquals("3", events("CMD=sort&fmachine=GAMMA"));
		assertEquals("1", events("CMD=sort&fip=10.0.0.2"));
		// A non-numeric bound adds a list item naming the field, yet the rows still show, here
		// with event 2's process details.
		String page = web.page("/syam/EventLog", "CMD=sort&fmin=x");
		assertTrue(page.contains("<li>") && page.contains(TEXT.getString("admin_event_log_event_number")), page);
		assertTrue(page.matches("(?s).*>System</td>.*>3</td>.*>5168K</td>.*"), page);

		// ftype=0 keeps all types. Sorted by date ascending, the first data row is event 2 (date
		// 1000000), and the four lines are the header plus three events.
		HttpResponse<String> csv = web.send("/syam/EventLog", "CMD=export&sortcol=date&sortorder=0&ftype=0");
		assertTrue(csv.headers().firstValue("Content-Disposition").get().contains("attachment"));
		List<String> lines = List.of(csv.body().split("\r\n"));
		assertEquals(4, lines.size());
		assertTrue(lines.get(1).startsWith("\"2\",") && lines.get(1).endsWith(",\"10.0.0.3\",\"alpha\",\"Memory high\""), lines.get(1));

		// Delete empties the shown list at once. The next plain request shows the two remaining
		// events, and the log file no longer holds event 1.
		assertEquals("", events("CMD=delete&fip=10.0.0.2"));
		assertEquals("32", events(null));
		String log = Files.readString(dir.resolve("central/event_log.log"));
		assertTrue(log.contains("<EventNumber>3</EventNumber>") && !log.contains("<EventNumber>1</EventNumber>"), log);
	}

	/** Each of several requests at once gets the rows of its own filter. */
	@Test
	void eventLogRequestsAtOnce() throws Exception {
		// Two forms with different results, each run once alone to give the baseline.
		String[] forms = { "CMD=sort&sortorder=0&ftype=5", "CMD=sort&sortorder=1" };
		String[] alone = { events(forms[0]), events(forms[1]) };
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> results = new ArrayList<>();
		// 80 requests on 8 threads alternate the two forms. Each must match its own baseline,
		// which fails if one request's filter or sort leaks into another.
		for (int i = 0; i < 80; i++) {
			String form = forms[i % 2];
			results.add(pool.submit(() -> events(form)));
		}
		for (int i = 0; i < 80; i++) {
			assertEquals(alone[i % 2], results.get(i).get());
		}
		pool.shutdown();
	}

	/** The event numbers in the order that the event log page lists them. */
	static String events(String form) throws Exception {
		// Event numbers are the cells whose id is digits followed by id, joined in page order, so
		// rows 3, 2, 1 give "321".
		Matcher m = Pattern.compile("id=\"\\d+id\"[^>]*>(\\d+)</td>").matcher(web.page("/syam/EventLog", form));
		List<String> numbers = new ArrayList<>();
		while (m.find()) {
			numbers.add(m.group(1));
		}
		return String.join("", numbers);
	}

	@Test
	void reportPageListsTheGroupsOfTheService() throws Exception {
		String page = web.page("/smc_report.jsp", null);
		// The group names reach the page as entries of the script arrays.
		assertTrue(page.contains("fGroups[0]=\"File server\";") && page.contains("lGroups[0]=\"Rack 4\";")
			&& page.contains("oGroups[0]=\"Windows Server 2003\";"), page);
		// the checked radio is the one clicked at load; the report popup is 100 high
		assertTrue(page.contains("f1.reportOn[1].click()") && page.contains("',height='+height+'"), page);
		// Asking for reportOn=group clicks the first radio instead.
		assertTrue(web.page("/smc_report.jsp?reportOn=group", null).contains("f1.reportOn[0].click()"));
	}

	@Test
	void signInAndAStoppedService() throws Exception {
		String signIn = "name=\"username\"";
		// A new session has no username, so every page, even an export, answers with the sign-in
		// form.
		web.newSession();
		assertTrue(web.page("/smc_report.jsp", null).contains(signIn));
		assertTrue(web.page("/syam/EventLog", "CMD=export").contains(signIn));
		// A username of a single space (+) is blank after trimming and is refused.
		assertTrue(web.page("/login.jsp", "target=%2Fsmc_report.jsp&username=+").contains(signIn));
		HttpResponse<String> r = web.send("/login.jsp", "target=%2Fsmc_report.jsp&username=tester");
		// A real name redirects to the target page.
		assertEquals("/smc_report.jsp", URI.create(r.headers().firstValue("Location").get()).getPath());
		assertTrue(web.page("/smc_report.jsp", null).contains("fGroups"));

		// Restarts the console with another RMI port so the service lookup fails. Each page must
		// then show the cannot-connect text, and the report page shows it as a script alert while
		// still rendering to its end.
		web.start(String.valueOf(WebConsole.freePort()));
		try {
			String stopped = TEXT.getString("exception_cannot_connect_to_smc");
			assertTrue(web.page("/alert_settings.jsp?guid=" + web.guid, null).contains(stopped));
			assertTrue(web.page("/syam/EventLog", null).contains(stopped));
			String report = web.page("/smc_report.jsp", null);
			assertTrue(report.contains("alert(\"" + stopped + "\")") && report.contains("</html>"), report);
		} finally {
			// Goes back to the service's port so that later tests reach the service again.
			web.start(web.rmiPort);
		}
	}
}
