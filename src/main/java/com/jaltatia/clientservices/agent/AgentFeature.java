package com.jaltatia.clientservices.agent;

/**
 * An agent feature button; created and filled by the native core.
 */
public class AgentFeature {
}
