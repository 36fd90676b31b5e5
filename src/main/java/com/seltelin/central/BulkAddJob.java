/*
 * Holds a range as text, its derived 32-bit values, and the job's progress flags and dates.
 * validateIpAddressRange derives the values and the count. run validates again, tries one
 * registration per address and ends in setCompleted. Being Serializable, the job can be passed by
 * RMI through CentralRemote's getBulkAdd and startBulkAdd.
 */
package com.seltelin.central;

import com.seltelin.agent.AgentClient;
import com.seltelin.agent.AgentRequest;
import com.seltelin.util.IpAddressFormatter;
import com.seltelin.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Adds every system of an address range whose agent answers, with the location and function
 * given for them. The central manager's ping thread runs it.
 */
public class BulkAddJob implements Serializable {

  private static final long serialVersionUID = 1L;

  private String startIp;
  private String endIp;
  private String location;
  private String function;
  private String netmask;
  private int port = AgentRequest.AGENT_PORT;
  /**
   * Filled by validateIpAddressRange and stale until it runs.
   */
  private int startAddressValue;
  private int endAddressValue;
  private int totalSystems;
  private Date startDate;
  private Date endDate;
  private boolean active;
  private boolean completed;

  public BulkAddJob() {
  }

  public BulkAddJob(String startIp, String endIp, String location, String function) {
    this.startIp = startIp;
    this.endIp = endIp;
    this.location = location;
    this.function = function;
  }

  /**
   * Checks that both addresses are valid and the start is not after the end, and counts the
   * addresses of the range (0 when it is not valid).
   */
  public boolean validateIpAddressRange() {
    totalSystems = 0;
    if (!StringUtil.isValidIpAddress(startIp) || !StringUtil.isValidIpAddress(endIp))
      return false;
    startAddressValue = toValue(startIp);
    endAddressValue = toValue(endIp);
    if (startAddressValue > endAddressValue)
      return false;
    totalSystems = endAddressValue - startAddressValue + 1;
    return true;
  }

  /** The address as a 32-bit value, first octet in the top byte. */
  private static int toValue(String ip) {
    String[] octets = ip.split("\\.");
    int value = 0;
    for (int i = 0; i < 4; i++)
      value = (value << 8) | Integer.parseInt(octets[i]);
    return value;
  }

  /** Marks the job as started anew. */
  public void start() {
    // Clears the previous run's outcome before setActive stamps a new start date.
    completed = false;
    endDate = null;
    setActive();
  }

  public void setActive() {
    active = true;
    startDate = new Date();
  }

  public void setCompleted() {
    active = false;
    completed = true;
    endDate = new Date();
  }

  /** Registers each address of the range whose agent answers, then marks the job completed. */
  public void run(CentralManager manager) {
    // The range is checked again here, so setters called after start still take effect; an invalid
    // range goes straight to completion.
    if (validateIpAddressRange()) {
      // A long counter, so a++ cannot wrap when endAddressValue is the largest int.
      for (long a = startAddressValue; a <= endAddressValue; a++) {
        String host = IpAddressFormatter.format((int)a);
        try {
          // The agent is given its location and function only when a location is set; registration
          // happens either way.
          if (location != null)
            new AgentClient().addToSmc(host, location, function);
          manager.registerSystem(host, "", "");
        }
        catch (Exception e) {
          // No agent, or it could not be added: go on with the next address
        }
      }
    }
    // Reached for valid and invalid ranges alike.
    setCompleted();
  }

  public String getStartIp() {
    return startIp;
  }

  public void setStartIp(String startIp) {
    this.startIp = startIp;
  }

  public String getEndIp() {
    return endIp;
  }

  public void setEndIp(String endIp) {
    this.endIp = endIp;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getFunction() {
    return function;
  }

  public void setFunction(String function) {
    this.function = function;
  }

  public String getNetmask() {
    return netmask;
  }

  public void setNetmask(String netmask) {
    this.netmask = netmask;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getStartAddressValue() {
    return startAddressValue;
  }

  public int getEndAddressValue() {
    return endAddressValue;
  }

  public int getTotalSystems() {
    return totalSystems;
  }

  public Date getStartDate() {
    return startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isCompleted() {
    return completed;
  }
}
