package com.seltelin.agent;

/** A managed machine could not be set up for management. */
public class SystemSetupException extends Exception {
}
