package com.jaltatia.clientservices.call;

/**
 * Type of a call made to or by a supervisor.
 */
public enum SupervisorCallType {
}
