package com.seltelin.central;

/**
 * The licence's limit of managed systems of this type is reached.
 */
public class OverLimitException extends Exception {
}
