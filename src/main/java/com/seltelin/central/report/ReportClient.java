/*
 * Loads the event log file into memory in run, then serves add, delete, query and queryFiltered on
 * that list. Every public method except submit is synchronized and first waits until run has
 * finished loading. New events are appended to the file, and delete writes the whole file again
 * from the list. Events are numbered one past the highest number read or added so far.
 */
package com.seltelin.central.report;

import com.seltelin.central.CentralManager;
import com.seltelin.central.ManagedSystem;
import com.seltelin.util.XmlUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the central manager's event log in a file of the form that EventLogGenerator writes
 * (one &lt;Event&gt; block per event), so a generated log is read the same way. The file is
 * event_log.log in the working directory.
 * The thread reads the file at start; queries wait until it is read.
 */
public class ReportClient extends Thread {

  public static final String LOG_FILE = "event_log.log";

  private static Logger log = Logger.getLogger("com.seltelin.ReportClient");
  /**
   * Matches a whole line holding one field whose closing tag must name the same element
   * (back-reference \1). Example: "\t<EventType>3</EventType>" gives name "EventType" and value
   * "3".
   */
  private static Pattern FIELD = Pattern.compile("\\s*<(\\w+)>(.*)</\\1>\\s*");

  private CentralManager manager;
  /**
   * Events in file order, followed by those added since; holds ReportEntry objects.
   */
  private ArrayList entries = new ArrayList();
  /**
   * Highest numeric event number seen, 0 for an empty or missing log.
   */
  private long lastNumber = 0;
  /**
   * Set once run ends its read, whether the file was read, missing or unreadable.
   */
  private boolean loaded;

  public ReportClient(CentralManager manager) {
    super("Report Client");
    this.manager = manager;
  }

  public void run() {
    try (BufferedReader in = new BufferedReader(new FileReader(LOG_FILE))) {
      Map fields = null;
      String line;
      while ((line = in.readLine()) != null) {
        String t = line.trim();
        // A new map per block. Field lines outside a block are ignored.
        if (t.equals("<Event>")) {
          fields = new LinkedHashMap();
        }
        else if (t.equals("</Event>") && fields != null) {
          remember(toEntry(fields));
          fields = null;
        }
        else if (fields != null) {
          Matcher m = FIELD.matcher(line);
          // Lines that are not a single field on one line are dropped, as are the values of
          // repeated names apart from the last one.
          if (m.matches())
            fields.put(m.group(1), unescape(m.group(2)));
        }
      }
    }
    catch (FileNotFoundException e) {
      // A missing file leaves the list empty; the first add creates the file.
      log.info("Starting a new event log " + LOG_FILE);
    }
    catch (IOException e) {
      log.log(Level.WARNING, "Could not read the event log", e);
    }
    synchronized (this) {
      // notifyAll releases every query and add that waited for the load.
      loaded = true;
      notifyAll();
    }
  }

  private static ReportEntry toEntry(Map fields) {
    ReportEntry e = new ReportEntry();
    // Takes out the known fields so that only the other fields stay in the map as details, in file
    // order. A missing field leaves null.
    e.logId = (String)fields.remove("EventNumber");
    e.timestamp = (String)fields.remove("EventDate");
    e.typeCode = (String)fields.remove("EventType");
    e.ip = (String)fields.remove("IpAddress");
    e.hostname = (String)fields.remove("MachieneName");
    e.description = (String)fields.remove("Details");
    e.details.putAll(fields);
    return e;
  }

  private synchronized void remember(ReportEntry e) {
    entries.add(e);
    try {
      // Example: events numbered 3, 7 and 5 leave lastNumber at 7, so the next add gets 8.
      lastNumber = Math.max(lastNumber, Long.parseLong(e.logId));
    }
    catch (NumberFormatException nfe) {
      // An event without a number keeps its place
    }
  }

  private synchronized void waitLoaded() {
    // The loop guards against spurious wake-ups. An interrupt returns before loading has finished.
    while (!loaded) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }

  /**
   * Numbers the event, names its machine when a managed system has its address, keeps it and
   * appends it to the log file.
   */
  public synchronized void add(ReportEntry e) {
    waitLoaded();
    // Numbers the event before remember, which then raises lastNumber to this number.
    e.logId = String.valueOf(lastNumber + 1);
    if (e.hostname == null || e.hostname.length() == 0) {
      Iterator it = manager.getManagedSystems().values().iterator();
      while (it.hasNext()) {
        ManagedSystem ms = (ManagedSystem)it.next();
        // Looks for a system whose address or agent host equals the event's address. If several
        // match, the last one found gives the name.
        if (e.ip.equals(ms.getIp()) || e.ip.equals(ms.getHostname()))
          e.hostname = ms.getMachineName();
      }
    }
    remember(e);
    // true opens the file for appending, so earlier events stay as they are.
    try (Writer out = new FileWriter(LOG_FILE, true)) {
      write(out, e);
    }
    catch (IOException ioe) {
      log.log(Level.WARNING, "Could not write the event log", ioe);
    }
  }

  /** Takes the events with these numbers out of the log and writes the log file again. */
  public synchronized void delete(String[] logIds) {
    waitLoaded();
    // Numbers not in the log are ignored. An event whose number appears twice loses every copy.
    entries.removeIf(e -> Arrays.asList(logIds).contains(((ReportEntry)e).logId));
    // Opens without append, which truncates the file, so the list becomes the whole file.
    try (Writer out = new FileWriter(LOG_FILE)) {
      for (int i = 0; i < entries.size(); i++)
        write(out, (ReportEntry)entries.get(i));
    }
    catch (IOException ioe) {
      log.log(Level.WARNING, "Could not write the event log", ioe);
    }
  }

  private static void write(Writer out, ReportEntry e) throws IOException {
      // Field order in a block does not matter to run, which reads fields by name.
      out.write("<Event>\n");
      field(out, "EventDate", e.timestamp);
      field(out, "EventNumber", e.logId);
      field(out, "EventType", e.typeCode);
      field(out, "IpAddress", e.ip);
      field(out, "MachieneName", e.hostname);
      field(out, "Details", e.description);
      Iterator it = e.details.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        // Detail values are written as text, so after a reload every detail is a String.
        field(out, (String)key, String.valueOf(e.details.get(key)));
      }
      out.write("</Event>\n");
  }

  private static void field(Writer out, String name, String value) throws IOException {
    // Line breaks become spaces because run reads one field per line; a value with a break would
    // otherwise be lost.
    out.write("\t<" + name + ">" + XmlUtil.escape(value).replace('\n', ' ').replace('\r', ' ')
        + "</" + name + ">\n");
  }

  private static String unescape(String s) {
    // "&amp;" is replaced last so that an escaped entity stays literal. Example: "&amp;lt;"
    // becomes "&lt;", not "<".
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&");
  }

  /**
   * The events whose address, machine name and type code are those given; "" matches any.
   */
  public synchronized ReportEntry[] query(String ip, String hostname, String type) {
    waitLoaded();
    ArrayList found = new ArrayList();
    for (int i = 0; i < entries.size(); i++) {
      ReportEntry e = (ReportEntry)entries.get(i);
      if (matches(ip, e.ip) && matches(hostname, e.hostname) && matches(type, e.typeCode))
        found.add(e);
    }
    return (ReportEntry[])found.toArray(new ReportEntry[0]);
  }

  private static boolean matches(String wanted, String value) {
    // Null or empty matches any value; other values match when equal, ignoring case.
    return wanted == null || wanted.length() == 0 || wanted.equalsIgnoreCase(value);
  }

  /**
   * A page of the log: events from startDate on (seconds since 1970; 0 for all) of the machine
   * agentId (address or name; "" for any), from event number start onwards, or downwards when
   * direction is "prev", as far as event number limit (0 or less: no bound), at most count of
   * them (0 or less: all).
   */
  public synchronized ReportEntry[] queryFiltered(int startDate, String agentId, int start,
      String direction, int limit, int count) {
    waitLoaded();
    // Any direction other than "prev" (any case) reads forward.
    boolean down = "prev".equalsIgnoreCase(direction);
    ArrayList found = new ArrayList();
    for (int i = 0; i < entries.size(); i++) {
      // Going down walks the list from the end, so newer entries come first when the list is in
      // number order.
      int k = down ? entries.size() - 1 - i : i;
      ReportEntry e = (ReportEntry)entries.get(k);
      long number = Long.parseLong(e.logId);
      // The stored time is in milliseconds, so dividing by 1000 compares it with startDate in
      // seconds. Once count events are found, later events are skipped, though the loop still runs
      // to the end. Example: start 10, "prev", limit 8, count 2 over numbers 1 to 12 gives 10 and
      // 9.
      if (Long.parseLong(e.timestamp) / 1000 >= startDate
          && (matches(agentId, e.ip) || matches(agentId, e.hostname))
          && (down ? number <= start : number >= start)
          && (limit <= 0 || (down ? number >= limit : number <= limit))
          && (count <= 0 || found.size() < count))
        found.add(e);
    }
    return (ReportEntry[])found.toArray(new ReportEntry[0]);
  }

  /**
   * Logs a report of the system guid: the command as its description, with the version and
   * mode as details.
   */
  public void submit(String guid, int version, String command, int type, int mode) {
    // With no system for this GUID, the address and name are "" and the GUID is still kept in the
    // details.
    ManagedSystem ms = manager.getSystem(guid);
    ReportEntry e = new ReportEntry();
    e.timestamp = String.valueOf(System.currentTimeMillis());
    e.typeCode = String.valueOf(type);
    e.ip = ms == null ? "" : ms.getIp();
    e.hostname = ms == null ? "" : ms.getMachineName();
    e.description = command;
    e.details.put("Guid", guid);
    e.details.put("Version", String.valueOf(version));
    e.details.put("Mode", String.valueOf(mode));
    // add numbers the event and writes it, so submit waits for the load like the other methods.
    add(e);
  }
}
