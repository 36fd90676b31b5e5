package com.seltelin.central;

/**
 * No licence limits are set.
 */
public class LicenseUninitializedException extends Exception {
}
