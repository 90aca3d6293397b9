package com.jaltatia.clientservices.call;

/**
 * Meeting minutes of a collaboration; created by native code.
 */
public class MeetingMinutes {
}
