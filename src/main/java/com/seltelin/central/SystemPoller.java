/*
 * Every INTERVAL milliseconds, copies the manager's systems and polls each agent in turn. Each
 * poll goes through processMessage: first a KEY message when the system still lacks a secret, then
 * a HEALTH message with a new ManagedSystem built from the agent's answer, or with status 15 when
 * the agent does not answer. A failure on one system is logged and the loop goes on to the next.
 */
package com.seltelin.central;

import com.seltelin.agent.AgentHealth;
import com.seltelin.agent.SessionChallenge;
import com.seltelin.message.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls the agent of each managed system and hands what it brings back to the central
 * manager's processMessage: a shared key for a system that has none yet (the challenge of a
 * session that its agent opens), then the system's health (15, unreachable, when its agent does not answer).
 */
public class SystemPoller extends Thread {

  /** Time between two polls of all systems, in milliseconds. */
  public static final long INTERVAL = 10000;

  private static Logger log = Logger.getLogger("com.seltelin.SystemPoller");

  private CentralManager manager;

  public SystemPoller(CentralManager manager) {
    super("System Poller");
    this.manager = manager;
  }

  public void run() {
    while (true) {
      try {
        // Sleeps before polling, so the first poll comes one interval after start. An interrupt
        // ends the thread.
        Thread.sleep(INTERVAL);
      }
      catch (InterruptedException e) {
        return;
      }
      ArrayList systems;
      synchronized (manager) {
        // Takes the copy under the manager's lock and then lets go of it, so slow network polls do
        // not hold the lock.
        systems = new ArrayList(manager.getManagedSystems().values());
      }
      for (int i = 0; i < systems.size(); i++) {
        try {
          poll((ManagedSystem)systems.get(i));
        }
        catch (Exception e) {
          log.log(Level.WARNING, "Polling failed", e);
        }
      }
    }
  }

  private void poll(ManagedSystem known) throws Exception {
    // The list is a snapshot, so a system removed since it was taken is skipped here.
    if (manager.getSystem(known.getGuid()) == null)
      return; // removed meanwhile
    // Gets a key only once: after setSecret, later polls go straight to the health query.
    if (known.getSecret() == null) {
      try {
        SessionChallenge session = new SessionChallenge(known.getHostname());
        // Only the challenge bytes are used, so the socket is closed right away.
        session.getSocket().close();
        byte[] key = session.getChallengeBytes();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < key.length; i++)
          hex.append(Integer.toHexString(0x100 | (key[i] & 0xFF)).substring(1));
        known.setSecret(hex.toString());
        // An IOException skips this message, and the next poll tries again because the secret is
        // still null.
        manager.processMessage(new Message(Message.KEY, known));
      }
      catch (IOException e) {
        // No key until the agent answers
      }
    }

    ManagedSystem incoming;
    try {
      AgentHealth ah = new AgentHealth(known.getHostname());
      // Byte 1 of the agent's GUID gives the type of the new record.
      incoming = new ManagedSystem(ah.getGuidBytes()[1]);
      incoming.setMachineName(ah.getSystemName());
      incoming.setUuid(ah.getUuid());
      incoming.setSerial(ah.getSerial());
      incoming.setModel(ah.getModel());
      incoming.setOsVersion(ah.getOsVersion());
      incoming.setSystemType(ah.getSystemType());
      incoming.setDomain(ah.getDomain());
      incoming.setUser(ah.getUser());
      incoming.setStatus(ah.getOverallHealth());
      incoming.setCpuStatus(ah.getSystemHealth());
      incoming.setMemoryStatus(ah.getSoftwareHealth());
      incoming.setFanStatus(ah.getHardwareHealth());
      incoming.setTemperature(ah.getHardwareHealth());
      incoming.setDiskStatus(ah.getStorageHealth());
    }
    catch (Exception e) {
      // The agent does not answer: all else stays as known
      incoming = new ManagedSystem((byte)0);
      incoming.setMachineName(known.getMachineName());
      incoming.setOsVersion(known.getOsVersion());
      incoming.setStatus(15);
    }
    // Copies the fields the manager identifies and reaches the system by, whichever branch built
    // the record.
    incoming.setGuid(known.getGuid());
    incoming.setHostname(known.getHostname());
    incoming.setSecret(known.getSecret());
    manager.processMessage(new Message(Message.HEALTH, incoming));
  }
}
