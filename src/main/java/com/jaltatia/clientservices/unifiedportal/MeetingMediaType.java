package com.jaltatia.clientservices.unifiedportal;

/**
 * Media of a portal meeting.
 */
public enum MeetingMediaType {
}
