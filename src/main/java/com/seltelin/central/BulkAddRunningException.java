package com.seltelin.central;

/**
 * A bulk add is already running.
 */
public class BulkAddRunningException extends Exception {
}
