/*
 * Prints an UP line with the current time to standard output when run, and registers a shutdown
 * hook that prints a DOWN line when the JVM exits.
 */
package com.seltelin.central.report;

import java.util.Date;

/**
 * Writes to standard output when the central manager's service comes up and when it goes down.
 */
public class PowerLogger implements Runnable {

  public void run() {
    System.out.println("SMCentralMgr:UP " + new Date());
    // The hook runs at normal JVM exit or termination, not when run returns. Each call to run adds
    // a further hook.
    Runtime.getRuntime().addShutdownHook(new Thread("Power Logger Shutdown") {
      public void run() {
        System.out.println("SMCentralMgr:DOWN " + new Date());
      }
    });
  }
}
