package com.jaltatia.clientservices.agent;

/**
 * Work mode of a logged-in agent.
 */
public enum AgentWorkMode {
}
