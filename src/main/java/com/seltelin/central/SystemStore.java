package com.seltelin.central;

/**
 * The type of CentralManager's field monitor, which nothing sets or reads; it has no members.
 */
public class SystemStore {
}
