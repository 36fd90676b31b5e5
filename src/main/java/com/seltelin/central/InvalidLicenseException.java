package com.seltelin.central;

/**
 * The licence does not allow the operation.
 */
public class InvalidLicenseException extends Exception {
}
