package com.seltelin.central;

/**
 * The start and end addresses of a bulk add do not make a range.
 */
public class InvalidIpRangeException extends Exception {
}
