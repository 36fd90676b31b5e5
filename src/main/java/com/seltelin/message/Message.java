/*
 * Pairs a type code with the managed system it concerns; the constructor accepts any int, not only
 * HEALTH or KEY.
 */
package com.seltelin.message;

import com.seltelin.central.ManagedSystem;

/**
 * What the system poller brings back from a managed system's agent for the central manager:
 * the system's state as the agent reports it (HEALTH), or the shared key taken from its agent (KEY).
 */
public class Message {

  public static final int HEALTH = 0;
  public static final int KEY = 1;

  private int type;
  private ManagedSystem system;

  public Message(int type, ManagedSystem system) {
    this.type = type;
    this.system = system;
  }

  public int getType() {
    return type;
  }

  public ManagedSystem getSystem() {
    return system;
  }
}
