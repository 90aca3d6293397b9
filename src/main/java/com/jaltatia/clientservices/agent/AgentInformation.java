package com.jaltatia.clientservices.agent;

/**
 * Information about the logged-in agent; created and filled by the native core.
 */
public class AgentInformation {
}
