/*
 * Sets up the web console's test environment in a fixed order. The agent thread comes first, then
 * the central service as its own process, then a wait for its RMI name. The agent's system is then
 * registered, and only after that does the web app start. The HttpClient, with its cookie manager,
 * holds the signed-in session that send and page share. stop shuts everything down in roughly the
 * reverse order.
 */
package com.seltelin.report;

import com.seltelin.central.CentralRemote;
import com.seltelin.central.CentralService;
import com.seltelin.stubs.StandInAgent;

import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * For the web console's tests: the central service started as its own program in a temp copy of
 * its directories, on a free RMI port; a stand-in agent on 127.0.0.1 (on a copy of the sample)
 * registered with it; and the web app in Jetty on a free port, with that RMI port as rmiPort.
 * Requests keep one session.
 */
public class WebConsole {

	/**
	 * A copy, so tests can change the agent's data without touching the sample.
	 */
	public final Path agentData;
	public final String rmiPort;
	/**
	 * The key of the only managed system once the agent is registered.
	 */
	public final String guid;
	private final StandInAgent agent;
	private final Thread agentThread;
	private final Process service;
	private Server server;
	private int port;
	private HttpClient client;

	/** eventLog: the text of the central service's event log file at start, if given. */
	public WebConsole(Path dir, String eventLog) throws Exception {
		agentData = dir.resolve("agent.properties");
		// The sample is found relative to the working directory. Files.copy throws if the target
		// already exists, so each WebConsole needs a directory of its own.
		Files.copy(Paths.get("stubs/agent-sample.properties"), agentData);
		agent = new StandInAgent(agentData.toFile(), "127.0.0.1");
		agentThread = new Thread(agent);
		agentThread.start();

		rmiPort = String.valueOf(freePort());
		// rmi_port is written into syam.properties under dir.
		Path web = Files.createDirectories(dir.resolve("jetty/syam/webapps/root/WEB-INF"));
		Files.writeString(web.resolve("syam.properties"), "rmi_port=" + rmiPort + "\n");
		Path central = Files.createDirectories(dir.resolve("central"));
		// The log is written before the service starts, so it is present when the service starts
		// up.
		if (eventLog != null) {
			Files.writeString(central.resolve("event_log.log"), eventLog);
		}
		// The service runs on the same JDK and class path, with central as its working directory
		// so the files it writes stay in dir. All its output goes to service.log.
		service = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
			System.getProperty("java.class.path"), CentralService.class.getName()).directory(central.toFile())
			.redirectErrorStream(true).redirectOutput(dir.resolve("service.log").toFile()).start();
		CentralRemote remote = null;
		// The lookup is tried up to 101 times with 200 ms between tries, about 20 seconds, while
		// the service starts. The failure from the last try is thrown.
		for (int i = 0; remote == null; i++) {
			try {
				remote = (CentralRemote)Naming.lookup("//:" + rmiPort + "/SmcService");
			} catch (Exception e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		// The loopback address is registered with empty strings for the other two arguments.
		remote.registerSystem("127.0.0.1", "", "");
		guid = (String)remote.getManagedSystems().keySet().iterator().next();
		start(rmiPort);
	}

	/** (Re)starts the web app, reaching the central service on rmiPort, and signs in. */
	public void start(String rmiPort) throws Exception {
		// A restart stops the previous server first. Port 0 then lets the system pick a free port.
		if (server != null) {
			server.stop();
		}
		server = new Server(0);
		// Annotation scanning is placed ahead of jetty-web.xml handling so annotated servlets are
		// found.
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
			AnnotationConfiguration.class.getName());
		WebAppContext context = new WebAppContext("jetty/syam/webapps/root", "/");
		// The web app loads classes from the test class path first, so it shares the classes the
		// test itself uses.
		context.setParentLoaderPriority(true);
		// Tests can call start again with another port, to reach a different or absent service.
		context.setAttribute("rmiPort", rmiPort);
		server.setHandler(context);
		server.start();
		// The real port is only known after start.
		port = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
		newSession();
		// A POST to the login page with only a user name signs this session in.
		send("/login.jsp", "username=tester");
	}

	/** Further requests start a new session, not signed in. */
	public void newSession() {
		// A new cookie manager drops the session cookie.
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** A GET of path, or a POST of the form (name=value&...) when it is given. */
	public HttpResponse<String> send(String path, String form) throws Exception {
		// form must already be URL-encoded.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
		if (form != null) {
			request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	public String page(String path, String form) throws Exception {
		return send(path, form).body();
	}

	public void stop() throws Exception {
		// The web app stops first, so no request reaches the service while it is being stopped.
		server.stop();
		service.destroy();
		service.waitFor();
		agent.close();
		agentThread.join();
	}

	/**
	 * The socket is closed before the port is used, so another program could take the port in
	 * between.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
