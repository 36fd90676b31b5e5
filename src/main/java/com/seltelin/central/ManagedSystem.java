/*
 * Holds all that the central manager keeps about one managed system, and is filled in from agent
 * polls and settings. Three comparison rules order systems: the natural order by GUID,
 * HostnameComparator, and GroupQuery by the three groups. getKey builds the text key of a report
 * row from the sort key that setSortKey chose. All fields are serialized with the object.
 */
package com.seltelin.central;

import com.seltelin.amt.AmtConnection;
import com.seltelin.contact.ContactInfo;
import com.seltelin.util.StringUtil;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One system that the central manager manages: the host by which its agent is reached, the
 * machine's own name and details, its health as last polled, its groups (primary: OS,
 * secondary: location, tertiary: function) and what the manager keeps for it.
 * The natural order is by GUID. Health codes: 0 shutdown, 1 stopped, 3 unknown, 6 normal,
 * 9 degraded, 12 failed, 15 unreachable.
 */
public class ManagedSystem implements Serializable, Comparable {

  private static final long serialVersionUID = 1L;

  /**
   * The health code a system has before any poll and after resetStatus.
   */
  public static final int UNKNOWN = 3;
  /**
   * Used by resetStatus in place of a missing or malformed netmask.
   */
  public static final String DEFAULT_NETMASK = "255.255.255.0";

  private byte type;
  private String guid;
  private String uuid;
  private String hostname;
  /**
   * Starts empty, and setMachineName turns null into "", so getMachineName never returns null.
   */
  private String machineName = "";
  private String ip;
  private String mac = "";
  /**
   * Null until setNetmask or resetStatus gives it a value.
   */
  private String netmask;
  private String password;
  private String secret;
  private String serial;
  private String model;
  private String osVersion;
  private String systemType;
  private String domain;
  private String user;
  private String primaryGroup;
  private String secondaryGroup;
  private String tertiaryGroup;
  /**
   * Starts at UNKNOWN until a poll result calls setStatus.
   */
  private int status = UNKNOWN;
  private int temperature;
  private int fanStatus;
  private int diskStatus;
  private int memoryStatus;
  private int cpuStatus;
  /**
   * Milliseconds since 1970 from the last touch call, or 0 if touch was never called.
   */
  private long lastSeen;
  /**
   * Decides the form of getKey; the default 0 gives the bare GUID.
   */
  private int sortKey;
  /**
   * Each system starts with its own empty ContactInfo, so getContactInfo does not return null
   * unless setContactInfo is given null.
   */
  private ContactInfo contactInfo = new ContactInfo();
  private AmtConnection amtConnection;

  /** @param type byte 1 of the GUID: 1 server, 2 desktop, 3 notebook, 4 appliance */
  public ManagedSystem(byte type) {
    this.type = type;
  }

  /** Sets the health to unknown and a netmask that is not valid to the default. */
  public void resetStatus() {
    status = UNKNOWN;
    // Replaces a netmask that is null or malformed. A valid one is kept as it is.
    if (!StringUtil.isValidIpAddress(netmask))
      netmask = DEFAULT_NETMASK;
  }

  /** Marks the system as seen now. */
  public void touch() {
    lastSeen = System.currentTimeMillis();
  }

  /** The report's key: the GUID, after the host name (sort key 2) or the groups (sort key 1). */
  public String getKey() {
    // Example: with sort key 2, host "srv1" and GUID "g7", the key is "srv1|g7", so rows sort by
    // host first and GUID breaks ties.
    if (sortKey == 2)
      return hostname + "|" + guid;
    // Groups that were never set show up as the text "null" in the key, for example
    // "null|null|null|g7".
    if (sortKey == 1)
      return primaryGroup + "|" + secondaryGroup + "|" + tertiaryGroup + "|" + guid;
    // Any sort key other than 1 or 2, including the default 0, gives the GUID alone.
    return guid;
  }

  public void setSortKey(int sortKey) {
    this.sortKey = sortKey;
  }

  public int compareTo(Object o) {
    // String.valueOf turns a null GUID into the text "null", so a system without a GUID sorts as
    // that text and does not throw. Passing an object that is not a ManagedSystem throws
    // ClassCastException.
    return String.valueOf(guid).compareTo(String.valueOf(((ManagedSystem)o).guid));
  }

  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  /** The host name or address by which the system's agent is reached. */
  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  /** The machine's own name, as its agent reports it. */
  public String getMachineName() {
    return machineName;
  }

  public void setMachineName(String machineName) {
    // Stores "" in place of null, which keeps getMachineName free of null for the report and
    // poller code.
    this.machineName = machineName == null ? "" : machineName;
  }

  /** The address given for the system; the host its agent is reached by until one is given. */
  public String getIp() {
    // Falls back to the host name while no address was set, so callers that compare addresses also
    // match the host name.
    return ip == null ? hostname : ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public String getNetmask() {
    return netmask;
  }

  public void setNetmask(String netmask) throws ConfigurationException {
    // A malformed netmask throws, and the old netmask is kept.
    if (!StringUtil.isValidIpAddress(netmask))
      throw new ConfigurationException();
    this.netmask = netmask;
  }

  /** The agent's password, for shutdown and restart. */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** The key shared for the system, with which its events are signed. */
  public String getSecret() {
    return secret;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public void setSystemType(String systemType) {
    this.systemType = systemType;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setUser(String user) {
    this.user = user;
  }

  /** The OS group. */
  public String getPrimaryGroup() {
    return primaryGroup;
  }

  public void setPrimaryGroup(String primaryGroup) {
    this.primaryGroup = primaryGroup;
  }

  /** The location group. */
  public String getSecondaryGroup() {
    return secondaryGroup;
  }

  public void setSecondaryGroup(String secondaryGroup) {
    this.secondaryGroup = secondaryGroup;
  }

  /** The function group. */
  public String getTertiaryGroup() {
    return tertiaryGroup;
  }

  public void setTertiaryGroup(String tertiaryGroup) {
    this.tertiaryGroup = tertiaryGroup;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getTemperature() {
    return temperature;
  }

  public void setTemperature(int temperature) {
    this.temperature = temperature;
  }

  public int getFanStatus() {
    return fanStatus;
  }

  public void setFanStatus(int fanStatus) {
    this.fanStatus = fanStatus;
  }

  public int getDiskStatus() {
    return diskStatus;
  }

  public void setDiskStatus(int diskStatus) {
    this.diskStatus = diskStatus;
  }

  public int getMemoryStatus() {
    return memoryStatus;
  }

  public void setMemoryStatus(int memoryStatus) {
    this.memoryStatus = memoryStatus;
  }

  public int getCpuStatus() {
    return cpuStatus;
  }

  public void setCpuStatus(int cpuStatus) {
    this.cpuStatus = cpuStatus;
  }

  public ContactInfo getContactInfo() {
    return contactInfo;
  }

  public void setContactInfo(ContactInfo contactInfo) {
    this.contactInfo = contactInfo;
  }

  public AmtConnection getAmtConnection() {
    return amtConnection;
  }

  public void setAmtConnection(AmtConnection amtConnection) {
    this.amtConnection = amtConnection;
  }

  /** Orders systems by host name, ignoring case. */
  public static class HostnameComparator implements Comparator, Serializable {
    private static final long serialVersionUID = 1L;

    public int compare(Object a, Object b) {
      // Null host names are compared as the text "null". compareToIgnoreCase puts "Alpha" and
      // "alpha" level with each other.
      return String.valueOf(((ManagedSystem)a).hostname).compareToIgnoreCase(
          String.valueOf(((ManagedSystem)b).hostname));
    }
  }

  /** Orders systems by their groups (OS, location, function), then by host name. */
  public static class GroupQuery implements Comparator, Serializable {
    private static final long serialVersionUID = 1L;

    public int compare(Object a, Object b) {
      ManagedSystem x = (ManagedSystem)a;
      ManagedSystem y = (ManagedSystem)b;
      // Compares OS group first and moves to location, then function, only on a tie. Example: two
      // systems with group "Linux" and locations "Lab" and "hq" order as "hq" before "Lab",
      // because case is ignored.
      int c = String.valueOf(x.primaryGroup).compareToIgnoreCase(String.valueOf(y.primaryGroup));
      if (c == 0)
        c = String.valueOf(x.secondaryGroup).compareToIgnoreCase(String.valueOf(y.secondaryGroup));
      if (c == 0)
        c = String.valueOf(x.tertiaryGroup).compareToIgnoreCase(String.valueOf(y.tertiaryGroup));
      // Host name order settles systems whose three groups are all equal.
      return c != 0 ? c : new HostnameComparator().compare(a, b);
    }
  }
}
