/*
 * Works out once, from the local machine's own agent, whether the console runs on a desktop or
 * notebook; getInstance builds the single instance on first call and isEnabled returns that
 * answer. If the agent cannot be reached, the answer stays false.
 */
package com.seltelin.central;

import com.seltelin.agent.AgentHealth;

import java.net.InetAddress;

/**
 * The type of the machine the console runs on, from byte 1 of its agent's GUID. It is enabled
 * for a desktop (2) or notebook (3), which send no platform event traps.
 */
public class LocalSystemType {

  /**
   * Created on the first getInstance call and kept for the life of the JVM.
   */
  private static LocalSystemType instance;

  /**
   * False unless the agent answered with type 2 or 3, including when the agent query failed.
   */
  private boolean enabled;

  private LocalSystemType() {
    try {
      // Asks the agent at the local host's own address, so the answer describes this machine.
      byte type = new AgentHealth(InetAddress.getLocalHost().getHostAddress()).getGuidBytes()[1];
      enabled = type == 2 || type == 3;
    }
    catch (Exception e) {
      // No local agent: treated as a server
    }
  }

  public static synchronized LocalSystemType getInstance() {
    // getInstance is synchronized, so only one thread ever runs the constructor and queries the
    // agent.
    if (instance == null)
      instance = new LocalSystemType();
    return instance;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
