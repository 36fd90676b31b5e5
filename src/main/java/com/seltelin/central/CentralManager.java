/*
 * Keeps the master in-memory table of managed systems keyed by GUID, writes it to
 * managed_systems.dat with Java serialization, and rebuilds three name-keyed grouping maps from it
 * whenever systems are added, replaced or removed. The constructor starts the poller, pinger,
 * report client and power logger threads and then binds this object into an embedded RMI registry.
 * Web frontends call the public methods remotely, while background work comes in through
 * updateSystem and onKeyReceived. Nearly every method is synchronized on this object, which keeps
 * the table, the group maps and the file consistent with each other. Power actions look a system
 * up by GUID, act on it and queue a signed ReportEntry on the report client. Registration, group
 * queries and bulk adds first require a valid, unexpired license, and storing a new system
 * requires License.canAddSystem to accept its GUID.
 */
package com.seltelin.central;

import com.seltelin.central.report.PowerLogger;
import com.seltelin.central.report.ReportClient;
import com.seltelin.central.report.ReportEntry;
import com.seltelin.agent.AgentClient;
import com.seltelin.agent.AgentHealth;
import com.seltelin.agent.AgentSetupException;
import com.seltelin.agent.CommunicationException;
import com.seltelin.agent.RemoteControl;
import com.seltelin.agent.SystemSetupException;
import com.seltelin.amt.AmtConnection;
import com.seltelin.message.Message;
import com.seltelin.contact.ContactInfo;
import com.seltelin.i18n.LocaleKeys;
import com.seltelin.util.MessageSigner;
import com.seltelin.util.StringUtil;
import com.seltelin.mail.SmcMail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Title: CentralManager</p>
 * <p>Description: CentralManager is the master SMC process.
 * Its jobs include:<br>
 * * Registering remote agents and controlling their power (wake, shutdown,
 * restart)
 * * Persisting data about managed systems
 * * Grouping managed systems
 * * Providing a RMI interface to the web frontend(s)
 * * Passing entries to the report client
 * </p>
 */
public abstract class CentralManager
    extends UnicastRemoteObject
    implements CentralRemote {

  /**
   * Master table from GUID string to ManagedSystem; LinkedHashMap keeps insertion order, which is
   * the order regroup adds systems to groups and the order the map is written to disk.
   */
  private LinkedHashMap managedSystems;
  private AlertSettings alertSettings;
  public SystemStore monitor;
  private SystemPoller poller;
  /**
   * Besides pinging, this object's monitor is the lock startBulkAdd holds while it reconfigures
   * bulkAddJob and calls notify.
   */
  public PingThread pinger;

  // Grouping maps for remote systems
  private Map groupsByPrimary;
  private Map groupsBySecondary;
  private Map groupsByTertiary;

  protected static Logger log = Logger.getLogger("com.seltelin.CentralManager");

  public ReportClient reporter;
  public PowerLogger powerLogger;

  // Grouping type constants
  public static final int GROUP_PRIMARY   = 0;
  public static final int GROUP_SECONDARY = 1;
  public static final int GROUP_TERTIARY  = 2;
  /**
   * Used by regroup for systems whose group name is null or empty; loadRmiPort replaces it with
   * the localized admin_ungrouped text during construction.
   */
  private static String ungroupedLabel = "Ungrouped";

  public static final int FALLBACK_PORT = 3895;
  private int rmiPort = 1099;

  // Expected value of byte 5 of an agent GUID
  public static byte expectedTag = (byte) 0xFF;

  // The license and limitations will be loaded in at startup.
  public License license;

  /**
   * A single job object reused for every bulk add; startBulkAdd copies a request's settings into
   * it rather than replacing it.
   */
  public BulkAddJob bulkAddJob = new BulkAddJob();


/**
 * All background threads start before the RMI binding, so they keep running even if the registry
 * cannot be created; in that case the failure is logged, a STOP line goes to standard output and
 * construction still completes.
 */
public CentralManager() throws RemoteException {

    // Limits in force until setLicense installs another License object.
    String defaultLimits = "2,3:0";

    // Setup licensing
    license = new License();
    license.parseLimits( defaultLimits );

    // Initialize group lists
    groupsByPrimary = Collections.synchronizedMap(new HashMap());
    groupsBySecondary = Collections.synchronizedMap(new HashMap());
    groupsByTertiary = Collections.synchronizedMap(new HashMap());
    managedSystems = new LinkedHashMap();

    // Setup settings for e-mail alerts
    alertSettings = new AlertSettings("alerts.properties");

    // Initialize the system polling thread
    poller = new SystemPoller(this);
    poller.start();

    // Initialize the ICMP ping thread
    pinger = new PingThread(this);
    pinger.setPriority(Thread.MIN_PRIORITY);
    pinger.start();

    // Initialize the centralized report client thread
    reporter = new ReportClient(this);
    reporter.start();

    powerLogger = new PowerLogger();
    Thread powerLoggerThread = new Thread(powerLogger);
    powerLoggerThread.setName("Power Logger");
    powerLoggerThread.start();

    // Reads the port and locale from the web app properties and, as a side effect, sets
    // ungroupedLabel.
    int port = loadRmiPort();

    log.info("Starting RMI Registry...");
    // Start the embedded RMI Registry
    try {
      // Creates a registry inside this JVM on the configured port, then binds this object as
      // SmcService; rebind replaces any earlier binding of that name.
      LocateRegistry.createRegistry(port);
      Naming.rebind("//:" + port + "/SmcService", this);
    }
    catch (Exception e) {
      log.log(Level.SEVERE,"Could not start RMI Registry",e);
      System.out.println("SMCentralMgr:STOP");
    }

    log.info("Service is ready.");
  }

  /**
   * Called when a shared key is received for a system.
   * Stores the system, regroups all systems and saves them to disk.
   * @param system The ManagedSystem that sent the key.
   */
  protected synchronized void onKeyReceived(ManagedSystem system) {
    log.info("Key received, group refresh");

    // Replaces any earlier entry for the GUID; groups hold object references, so all three maps
    // are rebuilt before the table is saved.
    managedSystems.put(system.getGuid(),system);
    regroup(GROUP_PRIMARY);
    regroup(GROUP_SECONDARY);
    regroup(GROUP_TERTIARY);
    saveSystems();
  }

  /**
   * Posts an update of a remote system to the in memory cache.
   * @param incoming
   */
  protected synchronized void updateSystem(ManagedSystem incoming) {
    boolean refreshGroups = false;
    String guid = incoming.getGuid();

    // Determine if the system should be added or updated.
    if (null == getSystem(guid)) {
      // Newly discovered system - update all groups and save
      log.info("New system detected refresh groups");

      // Only a GUID that is not yet known is checked against the license. A refused system is
      // asked to unregister through AgentClient, any failure of that call is swallowed, and
      // nothing is stored.
      if( license.canAddSystem( guid ) ) {
          incoming.resetStatus();
          refreshGroups = true;
          incoming.touch();
          managedSystems.put(guid,incoming);
          saveSystems();
      }else{
          String host = incoming.getHostname();
          log.info("Over limit, cannot add " + host );
          // The poller tried to add a system over the limit.
          // Inform the remote of this situation.
          try{
              new AgentClient().unregister( host );
          }catch( Exception e ){
              // Failures are ignored here.
          }
      }
    }else{

      ManagedSystem previous = getSystem(guid);

      // Status and the five health fields are compared with ==. When all match, the stored object
      // is kept and only its timestamp and hostname change; the groups already reference that
      // object, so no regroup or save is done, and the new timestamp is not written to disk at
      // this point.
      if( previous.getStatus() == incoming.getStatus() &&
      previous.getTemperature() == incoming.getTemperature() &&
      previous.getFanStatus() == incoming.getFanStatus() &&
      previous.getDiskStatus() == incoming.getDiskStatus() &&
      previous.getMemoryStatus() == incoming.getMemoryStatus() &&
      previous.getCpuStatus() == incoming.getCpuStatus() ) {
        // No major change - Update timestamp and hostname only
        previous.touch();
        previous.setHostname(incoming.getHostname());

        // Update the modified system
        managedSystems.put(previous.getGuid(),previous);

      }
      else {
        // Major change detected - Update timestamp,
        // refresh all groups, and save to disk.
        log.info("Health change detected, group refresh");

        // On any difference the incoming object replaces the stored one, so the groups, which
        // still reference the old object, must be rebuilt, and the change is written to disk.
        refreshGroups = true;

        // Copy over some values that should not be erased
        incoming.setTertiaryGroup(previous.getTertiaryGroup());
        incoming.setSecondaryGroup(previous.getSecondaryGroup());
        incoming.setPrimaryGroup(previous.getPrimaryGroup());
        incoming.setMac(previous.getMac());
        incoming.setIp(previous.getIp());
        incoming.setPassword(previous.getPassword());
        incoming.setContactInfo(previous.getContactInfo());
        incoming.setAmtConnection(previous.getAmtConnection());

        try {
          // If setNetmask rejects the stored netmask with a ConfigurationException, the status is
          // reset instead and the update carries on.
          incoming.setNetmask(previous.getNetmask());
        } catch (ConfigurationException ce) {
          incoming.resetStatus();
        }

        incoming.touch();
        managedSystems.put(incoming.getGuid(),incoming);

        saveSystems();
      }
    }

    // Regroup all grouping maps from individual system data
    if (refreshGroups) {
      regroup(GROUP_PRIMARY);
      regroup(GROUP_SECONDARY);
      regroup(GROUP_TERTIARY);
    }
  }

  /**
   * Returns the LinkedHashMap containing all managed systems
   */
  public synchronized LinkedHashMap getManagedSystems() {

    // Returns the live map, not a copy, so changes made through it skip regrouping and saving.
    return managedSystems;
  }

  /**
   * Attempts to register with the specified remote agent.
   * Afterwards, extracts & saves certain details about the remote host.
   * @param host The hostname or IP of the remote agent to contact
   * @param remotePassword The password of the remote agent
   * @param localPassword The local password passed to the agent
   */
  public synchronized void registerSystem(String host, String remotePassword,
                                          String localPassword)
      throws CommunicationException, SystemSetupException,
        AgentSetupException, TagMismatchException, InvalidLicenseException,
        OverLimitException, LicenseUninitializedException, ExpiredLicenseException {

    String guid = null;
    String uuid = null;
    String localIpStr = null;

    // The license checks come first, so no agent is contacted without a valid, unexpired license.
    if (!license.isValid())
      throw new LicenseUninitializedException();

    if (license.isExpired())
      throw new ExpiredLicenseException();

    try{
      // Used only in the log line below; if the lookup fails it stays null.
      localIpStr = InetAddress.getLocalHost().getHostAddress();
    }catch( Exception e ){}

    // Get system health from remote agent & verify that it is alive
    AgentHealth ah;
    try {
        // Any failure while building AgentHealth for the host is reported as SystemSetupException.
        ah = new AgentHealth(host);
    }
    catch (Exception ex) {
      throw new SystemSetupException();
    }

    // Check the tag byte of the agent's GUID
    verifyTag(ah.getGuidBytes());

    ManagedSystem ms = null;
    AgentClient ac;

    // Setup the agent with the designated password
    try {
        ac = new AgentClient();
        // The tag was checked before this call, so an agent with the wrong tag byte is never
        // registered. AgentSetupException is rethrown as a new instance, and every other failure
        // becomes SystemSetupException.
        ac.register(host,remotePassword,localPassword);

        log.info("SET AGENT TO REPORT TO ME: " + localIpStr );
    }
    catch( AgentSetupException e ){
        throw new AgentSetupException();
    }
    catch (Exception ex) {
      throw new SystemSetupException();
    }

    // Obtain system information
    try {
      byte[] idBytes = ah.getGuidBytes();
      ms = new ManagedSystem(idBytes[1]);

      guid = "";
      // Builds the GUID as 32 uppercase hex characters from the first 16 bytes, each padded on the
      // left to two characters; masking with 0x00FF turns a negative byte such as -1 into 255,
      // giving FF.
      for (int j = 0; j < 16; j++){
        guid+= StringUtil.padLeft(Integer.toHexString(0x00FF&idBytes[j]),2);
      }
      guid = guid.toUpperCase();

      // An empty or all zero GUID means communication failed
      if (guid.length() == 0 || 0 == guid.compareToIgnoreCase("00000000000000000000000000000000") )
        throw new ConnectException("Communications failed while obtaining GUID");

      uuid = ah.getUuid();

    }
    catch( ConnectException ce ){
      throw new CommunicationException();
    }
    catch (Exception ex) {
      // Other failures are ignored here
    }

    ms.setHostname(host);
    ms.resetStatus();
    ms.setGuid(guid);
    ms.setSerial(ah.getSerial());
    ms.setModel(ah.getModel());
    ms.setOsVersion(ah.getOsVersion());
    ms.setSystemType(ah.getSystemType());
    ms.setDomain(ah.getDomain());
    ms.setUser(ah.getUser());
    ms.setUuid( uuid );

    // Store the grouping information from the agent client.
    ms.setPrimaryGroup(ac.getPrimaryGroup());
    ms.setTertiaryGroup(ac.getTertiaryGroup());
    ms.setSecondaryGroup(ac.getSecondaryGroup());

    // The system is stored only when the agent returned a primary group, both identifiers were
    // obtained and the GUID is not yet known; otherwise the method returns without storing
    // anything.
    if (null != ms.getPrimaryGroup()) {

      // Add the system to our global list & persist it on disk
      if( null != guid && null != uuid && null == managedSystems.get( guid ) ) {

          // When the license refuses the GUID, the agent registered above is unregistered again,
          // failures are ignored, and OverLimitException reaches the caller.
          if( license.canAddSystem( guid ) ){
              managedSystems.put(guid, ms);
            regroup(GROUP_PRIMARY);
            regroup(GROUP_SECONDARY);
            regroup(GROUP_TERTIARY);

            saveSystems();
          }else{
              log.info("Over limit, cannot add " + host );
              try{
                  ac.unregister( host );
              }catch( Exception e ){}

              throw new OverLimitException();
          }
      }
    }
  }

  /**
   * Removes a system based on the GUID of the system given.
   * Regroups everything on the way out, and saves managed_systems.dat.
   * @param guid
   */
  public synchronized void removeSystem(String guid) throws SystemNotFoundException {

    // An unknown GUID is not an error here: the map is left as it is, and the groups are still
    // rebuilt and saved.
    if( null != managedSystems.get(guid) ){

        ManagedSystem sys = (ManagedSystem)managedSystems.get(guid);

        // The entry and its license slot are dropped before the agent is contacted, so an
        // unregister failure is only printed and the system stays removed.
        managedSystems.remove(guid);
        license.release( guid );

        try{
            new AgentClient().unregister( sys.getHostname() );

            managedSystems.remove(guid);
        }catch (Exception ex) {
          ex.printStackTrace();
        }

    }

    regroup(GROUP_PRIMARY);
    regroup(GROUP_SECONDARY);
    regroup(GROUP_TERTIARY);

    saveSystems();
  }

  /**
   * Loads the managed systems DB from managed_systems.dat
   * Returns false if the file could not be read, true otherwise.
   */
  public synchronized boolean loadSystems() {
    LinkedHashMap newSystems = new LinkedHashMap();

    log.info("Loading Managed Systems");
    // Reads the whole map that saveSystems wrote; a missing file counts as success and leaves the
    // current cache untouched.
    try (FileInputStream fis = new FileInputStream("managed_systems.dat")) {

      newSystems = (LinkedHashMap)new ObjectInputStream(fis).readObject();
    }catch (FileNotFoundException ex) {

      // File does not exist, didn't load.
      log.info("Using new managed_systems.dat file.");
      return true;
    } catch (IOException iex) {
      log.log(Level.WARNING,
              "managed_systems.dat error (IO Exception)",
              iex);
      return false;
    } catch (ClassNotFoundException cnfe) {

      log.warning(
          "managed_systems.dat error");

      cnfe.printStackTrace();
      return false;
    }

    String guid;
    ManagedSystem ms = null;
    Iterator it = newSystems.keySet().iterator();

    // Erase and reload local cache
    managedSystems.clear();
    // The license state is reset so that canAddSystem decides afresh for every stored GUID, in
    // file order.
    license.reset();

    boolean limitProblem = false;

    // Example: if canAddSystem accepts the first two of three stored GUIDs, the third is dropped,
    // limitProblem becomes true and the file is rewritten with two systems.
    while (it.hasNext()) {
      guid = (String)it.next();

      // Verify the system count
      if (license.canAddSystem(guid)) {

        ms = (ManagedSystem) newSystems.get(guid);

        // Any status other than 0 and 1 is reset to 3
        if (ms.getStatus() != 0
            && ms.getStatus() != 1) {
          ms.setStatus(3);
        }

        managedSystems.put(guid, ms);
      }
      else {
        limitProblem = true;
      }
    }

    // Build the group listings
    regroup(GROUP_PRIMARY);
    regroup(GROUP_SECONDARY);
    regroup(GROUP_TERTIARY);

    if (limitProblem) {
      // Some systems were over the limit; save the reduced list
      saveSystems();
      log.info("Updated persistence file.");
    }

    return true;
  }

  /**
   * Saves the systems database to managed_systems.dat. Returns boolean
   * true if the dump was successful, false otherwise.
   */
  private synchronized boolean saveSystems()  {

    // Truncates and rewrites the file with the whole current map on every call; all errors are
    // logged and reported as false.
    try (FileOutputStream fos =
          new FileOutputStream("managed_systems.dat")) {

      ObjectOutputStream oos = new ObjectOutputStream(fos);
      oos.writeObject(managedSystems);
      // Flush the buffered object data to the file
      oos.close();


    } catch (FileNotFoundException fnfEx) {
        log.log(Level.WARNING, "managed_systems.dat not found, or locked",fnfEx);
        return false;
    } catch(IOException ie){
      log.log(Level.WARNING,"managed_system.dat io error",ie);
      return false;
    }

    return true;
  }

  /**
   * Returns the reports available from the report client.
   * @throws RemoteException
   */
  public synchronized ReportEntry[] queryReports() throws RemoteException {
    // Passes three empty strings to ReportClient.query.
    return reporter.query("","","");
  }

  public synchronized ReportEntry[] queryReportsFiltered(
      int startDate, String agentId, int start, String direction, int limit, int count) throws RemoteException {

    return reporter.queryFiltered(startDate,agentId,start,direction,limit,count);
  }

  /**
   * Submits a report through the report client.
   */
  public synchronized void submitReport( String guid, int version,
                                        String command, int type,
                                        int mode) throws RemoteException {

    reporter.submit(guid,version,command,type,mode);
  }

  /**
   * Returns a cloned HashMap of the requested grouping type, with its
   * groups sorted by the Comparator.
   *
   * @param groupType
   * @param comparator
   * @return the cloned HashMap or an empty HashMap if the groupType is invalid.
   * @see #sortGroups(java.util.Map, java.util.Comparator)
   */
  public synchronized HashMap getGroups(int groupType, Comparator comparator) throws LicenseUninitializedException, ExpiredLicenseException {
      // -1 is the value getGroupsFiltered treats as no filter.
      return getGroupsFiltered(groupType,comparator,-1);
  }

  /**
   * Includes a filter for which systems to display
   * @param groupType one of CentralManager.GROUP_PRIMARY, CentralManager.GROUP_SECONDARY, etc.
   * @param comparator
   * @param filter The system status to keep, or -1 for all systems.
   * @throws LicenseUninitializedException, ExpiredLicenseException
   * @see #getGroups(int, Comparator)
   * @return The cloned HashMap of the requested grouping type.
   */
  public synchronized HashMap getGroupsFiltered(int groupType, Comparator comparator,int filter) throws LicenseUninitializedException, ExpiredLicenseException {

      if (!license.isValid())
       throw new LicenseUninitializedException();

      if (license.isExpired())
        throw new ExpiredLicenseException();

      HashMap target = null;

      // sortGroups reorders the live SystemGroup objects in place; the returned HashMap is a new
      // map that shares those same group objects.
      switch(groupType) {

        case GROUP_PRIMARY:
          sortGroups(groupsByPrimary,comparator);
          target = new HashMap(groupsByPrimary);
          break;
        case GROUP_SECONDARY:
          sortGroups(groupsBySecondary,comparator);
          target = new HashMap(groupsBySecondary);
          break;
        case GROUP_TERTIARY:
          sortGroups(groupsByTertiary,comparator);
          target = new HashMap(groupsByTertiary);
          break;
        default:
          // An unknown groupType yields an empty map rather than an exception.
          target = new HashMap();
      }

      // No filter means we pass a cloned HashMap of all items
      if( filter != -1 ){


          HashMap filtered;

          Object key;
          Iterator it = target.keySet().iterator();
          // filtered starts as a copy of target, so groups can be put into it or removed from it
          // while iterating over target without a ConcurrentModificationException.
          filtered = (HashMap)target.clone();

          while( it.hasNext() ){
            key = it.next();

            // Each group is cloned, and non-matching systems are removed from the clone.
            SystemGroup group = (SystemGroup)((SystemGroup)target.get(key)).clone();
            ArrayList systems = group.getSystems();
            ManagedSystem system;

            // filter by request
            for( int i = 0; i < systems.size(); i++ ){
                system = (ManagedSystem)systems.get(i);
                // After a removal the next system shifts into index i, so i is stepped back.
                // Example: statuses [1,2,1] with filter 1 remove index 1, and the second 1 is then
                // checked at index 1.
                if( system.getStatus() != filter ){
                    group.remove( system );
                    i--;
                }

            }

            // Add the group to the usable list only if it contains
            // at least one matching system

            if( group.count() > 0 )
            filtered.put( group.getName(), group );
            else
            filtered.remove( group.getName() );

          }

          return filtered;

      }else{
          return target;
      }


  }

  /**
   * Sorts all groups of the given map with the provided comparator.
   * @param groups Map object in either groupsByPrimary, groupsBySecondary, or
   * groupsByTertiary.
   * @param comparator The comparator to sort with.
   * @see #getGroups(int, Comparator)
   */
  private synchronized void sortGroups(Map groups,Comparator comparator) {

    // Sorts each SystemGroup in place, so the new order also shows in the internal maps.
    Iterator it = groups.keySet().iterator();
    Object key = null;
    SystemGroup group = null;

    while (it.hasNext()) {
      key = it.next();
      group = (SystemGroup)groups.get(key);
      group.sort(comparator);

    }
  }

  /**
   * Builds the group maps from the managedSystems master list
   * @see #loadSystems ()
   */
  private synchronized void regroup(int groupType) {

    String groupName;
    SystemGroup group;
    ManagedSystem ms;

    // Each rebuild starts from an empty map and walks managedSystems in insertion order, so every
    // system lands in exactly one group per map and stays in that order until sorted.
    Iterator it = managedSystems.keySet().iterator();

    switch(groupType) {

      case GROUP_PRIMARY:

        groupsByPrimary.clear();

        while (it.hasNext()) {

          Object key = it.next();
          ms = (ManagedSystem) managedSystems.get(key);

          groupName = ms.getPrimaryGroup();


          // Move the non grouped systems into their own area
          if (groupName == null || "".equals(groupName)) {
            groupName = ungroupedLabel;
          }

          group = null;

          // A group is created the first time its name is seen; the put below is harmless for an
          // existing group because it stores the same object again.
          if (!groupsByPrimary.containsKey(groupName)) {
            group = new SystemGroup();
            group.setName(groupName);
          }
          else {
            group = (SystemGroup) groupsByPrimary.get(groupName);
          }

          group.add(ms);

          groupsByPrimary.put(groupName, group);
        }

        break;

      case GROUP_SECONDARY:

        groupsBySecondary.clear();
        it = managedSystems.keySet().iterator();

        while (it.hasNext()) {

          Object key = it.next();
          ms = (ManagedSystem) managedSystems.get(key);

          groupName = ms.getSecondaryGroup();

          // Move the non grouped systems into their own area
          if (groupName == null || "".equals(groupName)) {
            groupName = ungroupedLabel;
          }

          group = null;

          if (!groupsBySecondary.containsKey(groupName)) {
            group = new SystemGroup();
            group.setName(groupName);
          }
          else {
            group = (SystemGroup) groupsBySecondary.get(groupName);
          }

          group.add(ms);

          groupsBySecondary.put(groupName, group);
        }
        break;

      case GROUP_TERTIARY:

        groupsByTertiary.clear();
        it = managedSystems.keySet().iterator();

        while (it.hasNext()) {

          Object key = it.next();
          ms = (ManagedSystem) managedSystems.get(key);

          groupName = ms.getTertiaryGroup();

          // Move the non grouped systems into their own area
          if (groupName == null || "".equals(groupName)) {
            groupName = ungroupedLabel;
          }

          group = null;

          if (!groupsByTertiary.containsKey(groupName)) {
            group = new SystemGroup();
            group.setName(groupName);
          }
          else {
            group = (SystemGroup) groupsByTertiary.get(groupName);
          }

          group.add(ms);

          groupsByTertiary.put(groupName, group);
        }
        break;
    }
  }

  /**
   * Returns the current alert settings.
   */
  public synchronized AlertSettings getAlertSettings() {
    return alertSettings;
  }

  /**
   * Set the new alert settings for the CentralManager.
   * Calls load() to reload the settings.
   * @param alertSettings
   */
  public synchronized void setAlertSettings(AlertSettings alertSettings) {
    this.alertSettings = alertSettings;
    // The passed object itself is kept, and its load method is called after the assignment.
    this.alertSettings.load();
  }

  /**
   * Returns the ManagedSystem identified by the specified GUID
   * @param guid
   * @return the system, or null if it is unknown
   */
  public synchronized ManagedSystem getSystem(String guid) {
    return (ManagedSystem)managedSystems.get(guid);
  }

  /**
   * Sends a test e-mail using the current alert settings.
   */
  public void sendTestMail2() {
    SmcMail alerter = new SmcMail(alertSettings);
    alerter.sendTestMail();
  }

  /**
   * Attempts to wake up a remote agent with the specified parameters.
   * @param guid
   * @param netmask
   * @param ip
   * @param mac
   * @throws SystemNotFoundException
   * @throws ConfigurationException
   */
  public synchronized void wakeSystem(String guid,
                      String netmask,
                      String ip,
                      String mac
                      )
      throws SystemNotFoundException,
      ConfigurationException
  {
      // Convert the parameters to byte arrays
      byte[] arrMac, arrIp, arrNetmask, arrPacket;
      // The packet is 102 bytes: a 6-byte block of 0xFF followed by 16 copies of the 6-byte MAC.
      arrMac = new byte[6];
      arrIp = new byte[4];
      arrNetmask = new byte[4];
      arrPacket = new byte[102];

      // Make sure the host exists
      ManagedSystem sys = (ManagedSystem) managedSystems.get(guid);

      if (null == sys) {

          throw new SystemNotFoundException();
      }

      // Update the currently known MAC address, if needed
      if (mac.compareTo(sys.getMac()) != 0) {
          // Each changed value is saved at once, so the stored MAC, IP and netmask change even if
          // the packet is never sent.
          sys.setMac(mac);
          saveSystems();
      }

      // Update the currently known IP address, if needed
      if (ip.compareTo(sys.getIp()) != 0) {
          sys.setIp(ip);
          saveSystems();
      }

      // ip must be four dotted decimal parts; a part above 255, such as 300, still parses and is
      // truncated by the byte cast to 44.
      String[] octets = ip.split("\\.", 4);

      for (int i = 0; i < 4; i++) {

          arrIp[i] = (byte) Integer.parseInt(octets[i]);
      }

      // mac must be 12 hex digits with no separators; a shorter string throws
      // StringIndexOutOfBoundsException and bad digits throw NumberFormatException, both unchecked
      // and both after the MAC and IP may already have been saved.
      arrMac[0] = (byte) Integer.parseInt(mac.substring(0, 2), 16);
      arrMac[1] = (byte) Integer.parseInt(mac.substring(2, 4), 16);
      arrMac[2] = (byte) Integer.parseInt(mac.substring(4, 6), 16);
      arrMac[3] = (byte) Integer.parseInt(mac.substring(6, 8), 16);
      arrMac[4] = (byte) Integer.parseInt(mac.substring(8, 10), 16);
      arrMac[5] = (byte) Integer.parseInt(mac.substring(10, 12), 16);

      // Update the currently known netmask, if needed
      if (null == sys.getNetmask())
          sys.resetStatus();

      if (sys.getNetmask().compareTo(netmask) != 0) {
          sys.setNetmask(netmask);
          saveSystems();
      }

      // netmask must have at least four dotted parts, and only the first four are used.
      octets = netmask.split("\\.");

      for (int i = 0; i < 4; i++)
          arrNetmask[i] = (byte) Integer.parseInt(octets[i]);

      // Broadcast address of the system's subnet
      byte[] broadcast = new byte[4];
      for (int i = 0; i < 4; i++)
          broadcast[i] = (byte) ((arrIp[i]&arrNetmask[i])|~arrNetmask[i]);

      String strBroadcast = (broadcast[0]&0xff) + "." +
          (broadcast[1]&0xff) + "." +
          (broadcast[2]&0xff) + "." +
          (broadcast[3]&0xff);

      InetAddress addr = null;
      try {
        addr = InetAddress.getByName(strBroadcast);
      }
      catch (Exception ex) {
        log.log(Level.WARNING,"Error waking up a managed system",ex);
      }

      // Magic packet: six 0xFF bytes followed by the MAC repeated 16 times
      for (int i = 0; i < 97; i += 6) {

          if (i == 0) {

              arrPacket[i] = (byte)0xFF;
              arrPacket[i+1] = (byte)0xFF;
              arrPacket[i+2] = (byte)0xFF;
              arrPacket[i+3] = (byte)0xFF;
              arrPacket[i+4] = (byte)0xFF;
              arrPacket[i+5] = (byte)0xFF;
          }
          else {
              arrPacket[i] = arrMac[0];
              arrPacket[i+1] = arrMac[1];
              arrPacket[i+2] = arrMac[2];
              arrPacket[i+3] = arrMac[3];
              arrPacket[i+4] = arrMac[4];
              arrPacket[i+5] = arrMac[5];
          }
      }

      // UDP port 9 is the port commonly used for Wake-on-LAN magic packets.
      DatagramPacket pkt = new DatagramPacket(arrPacket,
                arrPacket.length,
                addr,
                9);

      // The report entry is built only after send returns; any failure in sending or signing is
      // printed and is not thrown to the caller.
      try (DatagramSocket s = new DatagramSocket()) {
          s.send(pkt);

          long time = new Date().getTime();
          // Wake, shutdown and restart pass 2, 0 and 1 to MessageSigner.sign, and all three use
          // "2" as the second ReportEntry argument; wake signs the IP, while the others sign the
          // hostname.
          String digest = MessageSigner.sign(
            sys.getSecret(),
            ip,
            2);
            ReportEntry e = new ReportEntry(Long.toString(time),
              "2", ip, sys.getSecret(), digest);

          reporter.add(e);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
  }

  /**
   * Attempts to create a shutdown operation for the machine guid given
   * in the param.
   * @param guid
   * @throws SystemNotFoundException
   */
  public synchronized void shutdownSystem(String guid)
    throws SystemNotFoundException {

    ManagedSystem sys = (ManagedSystem)managedSystems.get(guid);

    if (null == sys) {
       throw new SystemNotFoundException();
    }

    String host = sys.getHostname();

    try {
      // The regroup and the report entry happen only if RemoteControl.shutdown returns; a failure
      // is logged at INFO and the caller sees no exception.
      RemoteControl.shutdown(host, sys.getPassword());

      regroup(GROUP_PRIMARY);
      regroup(GROUP_SECONDARY);
      regroup(GROUP_TERTIARY);

      long time = new Date().getTime();
      String digest = MessageSigner.sign(
        sys.getSecret(), host,
        0);

      ReportEntry e = new ReportEntry(Long.toString(time), "2",
          host, sys.getSecret(), digest);

      reporter.add(e);
    }
    catch (Exception e) {

      log.log(Level.INFO,"Remote shutdown failure",e);
    }
  }

  /**
   * Attempts to create a restart operation for the machine guid given
   * in the param.
   * @param guid
   * @throws RemoteException
   * @throws SystemNotFoundException
   */
  public synchronized void restartSystem(String guid)
   throws RemoteException, SystemNotFoundException {

    ManagedSystem sys = (ManagedSystem)managedSystems.get(guid);

    if (null == sys) {
       throw new SystemNotFoundException();
    }

    String host = sys.getHostname();

    try {
      // Same flow as shutdownSystem: when RemoteControl fails, nothing is regrouped or reported
      // and no exception leaves the method.
      RemoteControl.restart(host, sys.getPassword());
      regroup(GROUP_PRIMARY);
      regroup(GROUP_SECONDARY);
      regroup(GROUP_TERTIARY);

      long time = new Date().getTime();
      String digest = MessageSigner.sign(
        sys.getSecret(), host,
        1);

      ReportEntry e = new ReportEntry(Long.toString(time),
          "2", host, sys.getSecret(), digest);

      reporter.add(e);
    }
    catch (Exception e) {

        log.log(Level.INFO,"Remote restart failure",e);
    }
  }

  /**
   * Reads rmi_port and locale from a properties file whose path is resolved against the process
   * working directory. A missing file keeps port 1099. A missing or non-numeric rmi_port throws
   * NumberFormatException, which also keeps 1099 and skips setLocale, because setLocale runs after
   * the parse.
   */
  private static int loadRmiPort() {

    int rmiPort = 1099;

    Properties p = new Properties();

    Locale locale = Locale.ENGLISH;
    LocaleKeys keys = LocaleKeys.getInstance();

    try (FileInputStream in = new FileInputStream(
            "../jetty/syam/webapps/root/WEB-INF/syam.properties")) {
        p.load(in);
            rmiPort = Integer.parseInt(p.getProperty("rmi_port"));
            keys.setLocale(
            p.getProperty("locale"));
    }
    catch (IOException ioe) {
        log.log(Level.WARNING,
            "Error loading properties file, default values will be used",ioe);
    }
    catch( NumberFormatException nfe ){
        log.log(Level.WARNING,
             "Error reading properties file:",nfe);
    }

    log.config("RMI Port: " + rmiPort);
    log.config("Locale: " + locale);

    // Update grouping language if needed
    ungroupedLabel = ResourceBundle.getBundle(
        "com/syam/i18n/Resources",
        LocaleKeys.getInstance().getLocale()).getString(
        "admin_ungrouped");

    return rmiPort;
  }

  /**
   * Attempts to update the specified system's contact information.
   * Saves the change to disk after the operation.
   * @param guid The GUID of the system to change
   * @param info The new data
   * @throws SystemNotFoundException if the system GUID was not in
   * the database.
   * @throws RemoteException
   */
  public synchronized void updateSystemInfo(String guid,ContactInfo info)
    throws SystemNotFoundException,RemoteException {

    ManagedSystem sys = getSystem(guid);
    if (null == sys) {

      throw new SystemNotFoundException();
    }

    // Only name, phone and e-mail are copied into the existing ContactInfo object, so its other
    // fields keep their values.
    ContactInfo settings = sys.getContactInfo();
    settings.setName(info.getName());
    settings.setPhone(info.getPhone());
    settings.setEmail(info.getEmail());
    sys.setContactInfo(settings);

    managedSystems.put(guid,sys);

    saveSystems();
  }

  /**
   * Sets the AMT Connection settings of a ManagedSystem by GUID
   * @param guid
   * @param ac
   * @throws SystemNotFoundException
   * @throws RemoteException
   */
  public synchronized void setSystemSettings( String guid, AmtConnection ac)
    throws SystemNotFoundException,RemoteException {

    ManagedSystem sys = getSystem(guid);
    if (null == sys) {

      throw new SystemNotFoundException();
    }

    // Update to the latest settings
    sys.setAmtConnection( ac );

    // No regroup is needed because the same object stays in both the map and the groups.
    managedSystems.put(guid,sys);
    saveSystems();
  }

  /**
   * Implemented by subclasses.
   *
   * @param msg
   * @throws Exception
   */
  public abstract void processMessage( Message msg ) throws Exception;

  /**
   * Throws TagMismatchException if the byte array passed to
   * it does not carry the expected tag byte.
   * @param id
   * @throws InvalidLicenseException
   */
  public void verifyTag(byte[] id) throws InvalidLicenseException {

    // Verify byte 5 of the GUID, else discard with exception
    if (id[5] != CentralManager.expectedTag) {

        // id needs at least six bytes; a shorter array throws ArrayIndexOutOfBoundsException at
        // the comparison above.
        throw new TagMismatchException();
    }
  }

  /**
   * Sets the system license to the license specified as the param
   * @param key
   * @throws RemoteException
   */
  public void setLicense(License key) throws RemoteException{

      log.log(Level.INFO,"Central License Updating...");

      // Systems are reloaded only on the first change from no key to a key; loadSystems then
      // resets the new license and admits the stored systems again under its limits.
      boolean isFirstDetection = false;

      // Reload the systems when a key is set for the first time
      if( license.getKey()==null && key.getKey()!=null ){

          isFirstDetection = true;
      }

      license = key;

      if(isFirstDetection)
      loadSystems();

  }

  /**
   * Returns the list of licensed systems.
   * @return
   * @throws RemoteException
   */
  public ArrayList getLicenseList() throws RemoteException {
      return license.getSystems();
  }

  /**
   * Returns the licensing scheme used by the master central object
   * @return An instance of the class License
   */
  public License getLicense(){
    return license;
  }

  public synchronized BulkAddJob getBulkAdd()
  {
    return bulkAddJob;
  }

  public synchronized void startBulkAdd(BulkAddJob addJob) throws
      InvalidIpRangeException, BulkAddRunningException,
      LicenseUninitializedException, ExpiredLicenseException {

      if (!license.isValid())
       throw new LicenseUninitializedException();

      if (license.isExpired())
        throw new ExpiredLicenseException();

      // Only one bulk add can run at a time, because the single bulkAddJob is reused; while it is
      // active, a new request fails with BulkAddRunningException.
      if (bulkAddJob.isActive()) {
          log.log(Level.INFO,
              "Bulk Add thread is already running.");

          throw new BulkAddRunningException();
      }

      // The range is validated on the request object, before any of its values reach the shared
      // job.
      if (addJob.validateIpAddressRange() == false) {
          log.log(Level.INFO,"IP address range check exception...");
          throw new InvalidIpRangeException();
      }
      else {
        // Holding the pinger's monitor is required for notify. The job is configured and started
        // under that lock, and notify then wakes one thread waiting on pinger.
        synchronized( pinger ){

          bulkAddJob.setStartIp(addJob.getStartIp());
          bulkAddJob.setEndIp(addJob.getEndIp());
          bulkAddJob.setNetmask(addJob.getNetmask());
          bulkAddJob.setLocation(addJob.getLocation());
          bulkAddJob.setFunction(addJob.getFunction());
          bulkAddJob.setPort(addJob.getPort());

          bulkAddJob.start();
          pinger.notify();
        }
      }
    }
}
