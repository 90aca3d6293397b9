package com.jaltatia.clientservices.call;

/**
 * Type of a call made to or by a supervisor.
 */
public enum SupervisorCallType {
    NONE,
    SUPERVISOR_ASSIST,
    EMERGENCY
}
