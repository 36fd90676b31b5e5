/*
 * Lists licence states; UNKNOWN stands for a reply that carries no state.
 */
package com.seltelin.agent.license;

/** The state of an agent's licence (see LicenseInfo). */
public enum LicenseState {
	UNKNOWN, NONE, EXPIRED, TIME_LIMITED, ENABLED
}
