package com.jaltatia.clientservices.agent;

/**
 * Agent settings of a user configuration; read by the native core.
 */
public class AgentConfiguration {
}
