package com.jaltatia.clientservices.agent;

/**
 * Login state of the agent.
 */
public enum AgentState {
}
