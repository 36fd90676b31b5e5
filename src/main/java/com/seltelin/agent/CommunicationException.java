package com.seltelin.agent;

/** The agent of a managed machine could not be reached or gave no usable answer. */
public class CommunicationException extends Exception {
}
