/* STAND-IN agent: the operations of ResourceOps (see StandInAgent). */
package com.seltelin.stubs;

final class ResourceOps {

	private ResourceOps() {
	}

	static void register(StandInAgent agent) {
	}
}
