/* STAND-IN agent: the operations of SystemOps (see StandInAgent). */
package com.seltelin.stubs;

final class SystemOps {

	private SystemOps() {
	}

	static void register(StandInAgent agent) {
	}
}
