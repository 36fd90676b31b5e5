package com.seltelin.central;

/**
 * A setting of a managed system is not valid (a netmask, say).
 */
public class ConfigurationException extends Exception {
}
