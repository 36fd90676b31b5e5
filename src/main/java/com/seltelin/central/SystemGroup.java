/*
 * Names a group and keeps an ordered list of its systems, which callers add to, remove from, count
 * and sort in place. getSystems can return the live list or a copy, and clone gives a group with
 * its own list of the same system objects.
 */
package com.seltelin.central;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A named group of managed systems (those of one OS, location or function).
 */
public class SystemGroup implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  private String name;
  /**
   * Keeps the order systems were added in until sort is called, and can hold the same system
   * twice.
   */
  private ArrayList systems = new ArrayList();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void add(ManagedSystem system) {
    systems.add(system);
  }

  public void remove(ManagedSystem system) {
    // ManagedSystem in this code does not override equals, so only that same object is removed,
    // and only its first occurrence.
    systems.remove(system);
  }

  public int count() {
    return systems.size();
  }

  /** The group's own list of systems. */
  public ArrayList getSystems() {
    // The live list: changes a caller makes here change the group itself.
    return systems;
  }

  /** The group's list, or a copy of it when copy is true. */
  public ArrayList getSystems(boolean copy) {
    return copy ? new ArrayList(systems) : systems;
  }

  /** Sorts the systems with the comparator, or by their natural order when it is null. */
  public void sort(Comparator comparator) {
    // With null, Collections.sort uses ManagedSystem.compareTo, which means GUID order.
    Collections.sort(systems, comparator);
  }

  /** A copy with its own list of the same systems. */
  public Object clone() {
    try {
      SystemGroup copy = (SystemGroup)super.clone();
      // Only the list is new. Both groups share the same ManagedSystem objects, so a change to one
      // system shows in both.
      copy.systems = new ArrayList(systems);
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}
