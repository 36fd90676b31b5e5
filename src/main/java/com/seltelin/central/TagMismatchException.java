package com.seltelin.central;

/**
 * Byte 5 of an agent's GUID is not the tag that this central manager expects.
 */
public class TagMismatchException extends InvalidLicenseException {
}
