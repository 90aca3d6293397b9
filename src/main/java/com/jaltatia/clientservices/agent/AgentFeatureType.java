package com.jaltatia.clientservices.agent;

/**
 * Kind of an agent feature button.
 */
public enum AgentFeatureType {
}
