package com.jaltatia.clientservices.agent;

/**
 * Kind of an agent feature button.
 */
public enum AgentFeatureType {
	LOGIN, LOGOUT, AUXILIARY_WORK, AFTER_CALL_WORK, AUTO_IN, MANUAL_IN
}
