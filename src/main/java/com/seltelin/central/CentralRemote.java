/*
 * Every method is a remote call, so non-remote arguments and results travel by serialization;
 * AlertSettings, License and BulkAddJob are Serializable for this. Systems are addressed by GUID.
 * The licence exceptions let the central manager refuse group listing, registration and bulk add.
 */
package com.seltelin.central;

import com.seltelin.agent.AgentSetupException;
import com.seltelin.agent.CommunicationException;
import com.seltelin.agent.SystemSetupException;
import com.seltelin.amt.AmtConnection;
import com.seltelin.central.report.ReportEntry;
import com.seltelin.contact.ContactInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What the central manager offers its remote callers (the web console) by RMI, bound as
 * //:port/SmcService.
 */
public interface CentralRemote extends Remote {

  ManagedSystem getSystem(String guid) throws RemoteException;

  LinkedHashMap getManagedSystems() throws RemoteException;

  /**
   * The comparator also travels by RMI, so it must be serializable.
   */
  HashMap getGroups(int groupType, Comparator comparator)
      throws RemoteException, LicenseUninitializedException, ExpiredLicenseException;

  HashMap getGroupsFiltered(int groupType, Comparator comparator, int filter)
      throws RemoteException, LicenseUninitializedException, ExpiredLicenseException;

  /**
   * Declares each way adding a system can fail: reaching its agent, setting up the system or the
   * agent, or the licence.
   */
  void registerSystem(String host, String remotePassword, String localPassword)
      throws RemoteException, CommunicationException, SystemSetupException,
      AgentSetupException, InvalidLicenseException, OverLimitException,
      LicenseUninitializedException, ExpiredLicenseException;

  void removeSystem(String guid) throws RemoteException, SystemNotFoundException;

  void updateSystemInfo(String guid, ContactInfo info)
      throws RemoteException, SystemNotFoundException;

  void setSystemSettings(String guid, AmtConnection ac)
      throws RemoteException, SystemNotFoundException;

  /**
   * The caller supplies the netmask, address and MAC; ConfigurationException reports a setting
   * that is not valid.
   */
  void wakeSystem(String guid, String netmask, String ip, String mac)
      throws RemoteException, SystemNotFoundException, ConfigurationException;

  void shutdownSystem(String guid) throws RemoteException, SystemNotFoundException;

  void restartSystem(String guid) throws RemoteException, SystemNotFoundException;

  ReportEntry[] queryReports() throws RemoteException;

  ReportEntry[] queryReportsFiltered(int startDate, String agentId, int start,
      String direction, int limit, int count) throws RemoteException;

  void submitReport(String guid, int version, String command, int type, int mode)
      throws RemoteException;

  void deleteReports(String[] logIds) throws RemoteException;

  AlertSettings getAlertSettings() throws RemoteException;

  void setAlertSettings(AlertSettings alertSettings) throws RemoteException;

  void sendTestMail2() throws RemoteException;

  License getLicense() throws RemoteException;

  ArrayList getLicenseList() throws RemoteException;

  void setLicense(License key) throws RemoteException;

  BulkAddJob getBulkAdd() throws RemoteException;

  /**
   * The declared exceptions cover a range that is not a range and a job already running;
   * getBulkAdd lets a caller follow the job.
   */
  void startBulkAdd(BulkAddJob addJob)
      throws RemoteException, InvalidIpRangeException, BulkAddRunningException,
      LicenseUninitializedException, ExpiredLicenseException;
}
