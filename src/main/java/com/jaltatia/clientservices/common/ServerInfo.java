package com.jaltatia.clientservices.common;

/**
 * Details of a server a provider connects to, filled by the application for native code.
 */
public class ServerInfo {
}
