/*
 * Extends CentralManager with message dispatch and report deletion; main builds the service and
 * loads the saved systems.
 */
package com.seltelin.central;

import com.seltelin.message.Message;

import java.rmi.RemoteException;

/**
 * The central manager service: started in its working directory (central/), it loads the saved
 * systems and serves them by RMI until it is stopped.
 */
public class CentralService extends CentralManager {

  /**
   * The body is empty, so RemoteException can only come from CentralManager's constructor.
   */
  public CentralService() throws RemoteException {
  }

  /** A shared key for a system is stored with it; its state updates the system. */
  public void processMessage(Message msg) {
    if (msg.getType() == Message.KEY)
      onKeyReceived(msg.getSystem());
    else
      updateSystem(msg.getSystem());
  }

  /** Takes the events with these numbers out of the event log. */
  public void deleteReports(String[] logIds) {
    reporter.delete(logIds);
  }

  public static void main(String[] args) throws Exception {
    new CentralService().loadSystems();
  }
}
