package com.seltelin.report;

import com.seltelin.central.CentralService;
import com.seltelin.central.report.ReportClient;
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
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * For the web console's tests: the central service with its registry on a free port, a stand-in
 * agent on 127.0.0.1 (on a copy of the sample) registered with it, and the web app in Jetty on a
 * free port with that RMI port as rmiPort. Requests keep one session.
 */
public class WebConsole {

	public final Path agentData;
	public final CentralService central;
	public final String guid;
	public final String rmiPort;
	private final Registry registry;
	private final StandInAgent agent;
	private final Thread agentThread;
	private final boolean saved = Files.exists(Paths.get("managed_systems.dat"));
	private Server server;
	private int port;
	private HttpClient client;

	/** eventLog: the text of the central service's event log file at start, if given. */
	public WebConsole(Path dir, String eventLog) throws Exception {
		agentData = dir.resolve("agent.properties");
		Files.copy(Paths.get("stubs/agent-sample.properties"), agentData);
		agent = new StandInAgent(agentData.toFile(), "127.0.0.1");
		agentThread = new Thread(agent);
		agentThread.start();

		System.setProperty("syam.eventLog", dir.resolve("event_log.log").toString());
		if (eventLog != null) {
			Files.writeString(Paths.get(ReportClient.LOG_FILE), eventLog);
		}
		rmiPort = String.valueOf(freePort());
		registry = LocateRegistry.createRegistry(Integer.parseInt(rmiPort));
		central = new CentralService();
		registry.rebind("SmcService", central);
		central.registerSystem("127.0.0.1", "", "");
		guid = (String)central.getManagedSystems().keySet().iterator().next();
		start(rmiPort);
	}

	/** (Re)starts the web app, reaching the central service on rmiPort, and signs in. */
	public void start(String rmiPort) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new Server(0);
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
			AnnotationConfiguration.class.getName());
		WebAppContext context = new WebAppContext("jetty/syam/webapps/root", "/");
		context.setParentLoaderPriority(true);
		context.setAttribute("rmiPort", rmiPort);
		server.setHandler(context);
		server.start();
		port = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
		newSession();
		send("/login.jsp", "username=tester");
	}

	/** Further requests start a new session, not signed in. */
	public void newSession() {
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** A GET of path, or a POST of the form (name=value&...) when it is given. */
	public HttpResponse<String> send(String path, String form) throws Exception {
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
		server.stop();
		UnicastRemoteObject.unexportObject(central, true);
		UnicastRemoteObject.unexportObject(registry, true);
		agent.close();
		agentThread.join();
		if (!saved) {
			Files.deleteIfExists(Paths.get("managed_systems.dat"));
		}
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
