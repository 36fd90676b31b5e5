package com.seltelin.central;

/**
 * No managed system has the given GUID.
 */
public class SystemNotFoundException extends Exception {
}
