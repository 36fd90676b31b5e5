/*
 * Background thread that waits on its own monitor until the manager's bulkAddJob is active, then
 * runs that job outside the lock and loops. An interrupt while waiting ends the thread.
 */
package com.seltelin.central;

/**
 * Runs the central manager's bulk add job whenever startBulkAdd wakes it.
 */
public class PingThread extends Thread {

  private CentralManager manager;

  public PingThread(CentralManager manager) {
    super("Ping Thread");
    this.manager = manager;
  }

  public void run() {
    while (true) {
      BulkAddJob job;
      synchronized (this) {
        // The loop re-checks after every wake-up, so a spurious or early notify does not start an
        // inactive job.
        while (!manager.bulkAddJob.isActive()) {
          try {
            wait();
          }
          catch (InterruptedException e) {
            return;
          }
        }
        job = manager.bulkAddJob;
      }
      // Runs outside the lock so that a caller can still notify the thread during a long job. If
      // the job is still active when run returns, it runs again at once.
      job.run(manager);
    }
  }
}
