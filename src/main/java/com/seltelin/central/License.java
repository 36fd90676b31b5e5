/*
 * Keeps two limits, an expiry and the list of counted GUIDs. parseLimits sets the limits,
 * canAddSystem counts a system against its type's limit, and release or reset take systems out
 * again. The list methods are synchronized, so two registrations running at once cannot both take
 * the last slot.
 */
package com.seltelin.central;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The central manager's licence: how many servers/appliances and desktops/notebooks it may manage
 * and until when, with the GUIDs of the systems counted against it. The type byte of a GUID
 * (byte 1: 1 server, 2 desktop, 3 notebook, 4 appliance) says which limit a system counts under.
 */
public class License implements Serializable {

  private static final long serialVersionUID = 1L;

  private String key;
  /**
   * -1 until parseLimits runs. That makes isValid false and makes canAddSystem refuse every new
   * system, since any count is at least -1.
   */
  private int servers = -1;
  private int desktops = -1;
  private long expiry;
  private ArrayList systems = new ArrayList();

  /**
   * Reads limits of the form "servers,desktops:expiry"; an expiry of 0 never expires, any
   * other is a time in milliseconds since 1970. Package-private: only the central manager sets
   * its limits.
   */
  void parseLimits(String limits) {
    // Example: 5,20:0 gives 5 servers, 20 desktops and no expiry, and 5,20 alone also gives expiry
    // 0. A missing comma or a non-number throws.
    String[] parts = limits.split(":");
    String[] counts = parts[0].split(",");
    servers = Integer.parseInt(counts[0].trim());
    desktops = Integer.parseInt(counts[1].trim());
    expiry = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
  }

  /** The licence key; none is ever made here, so it is null. */
  public String getKey() {
    return key;
  }

  public boolean isValid() {
    return servers >= 0 && desktops >= 0;
  }

  public boolean isExpired() {
    return expiry != 0 && System.currentTimeMillis() > expiry;
  }

  /** Counts the system in if its type's limit allows; true if it is (or already was) counted. */
  public synchronized boolean canAddSystem(String guid) {
    if (systems.contains(guid))
      return true;
    boolean server = isServer(guid);
    int used = 0;
    for (int i = 0; i < systems.size(); i++) {
      if (isServer((String)systems.get(i)) == server)
        used++;
    }
    // Example: with servers at 2 and two server GUIDs already counted, a third server gets false;
    // desktops are counted separately, against desktops.
    if (used >= (server ? servers : desktops))
      return false;
    systems.add(guid);
    return true;
  }

  /** Servers (1) and appliances (4) count as servers; any other type as a desktop. */
  private static boolean isServer(String guid) {
    // Characters 2 and 3 are byte 1 in hex; a GUID starting 0A04 is type 4, so it counts as a
    // server. The GUID needs at least four characters.
    int type = Integer.parseInt(guid.substring(2, 4), 16);
    return type == 1 || type == 4;
  }

  public synchronized void release(String guid) {
    systems.remove(guid);
  }

  public synchronized void reset() {
    systems.clear();
  }

  /** The GUIDs of the systems counted against the licence. */
  public synchronized ArrayList getSystems() {
    // Returns a copy, so callers cannot change the counted list.
    return new ArrayList(systems);
  }
}
