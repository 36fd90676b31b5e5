package com.seltelin.central;

/**
 * The licence has expired.
 */
public class ExpiredLicenseException extends Exception {
}
