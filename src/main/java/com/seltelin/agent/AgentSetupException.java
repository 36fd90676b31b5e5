package com.seltelin.agent;

import java.io.IOException;

/** The agent could not be set up to report to the central manager. */
public class AgentSetupException extends IOException {
}
