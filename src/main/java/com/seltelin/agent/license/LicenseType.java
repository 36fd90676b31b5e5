/*
 * Lists licence kinds; UNKNOWN stands for a reply that carries no type.
 */
package com.seltelin.agent.license;

/** The kind of an agent's licence (see LicenseInfo). */
public enum LicenseType {
	UNKNOWN, EVALUATION, RENTAL, PERPETUAL
}
