package com.jaltatia.clientservices.call.conference;

/**
 * A slide of a conference.
 */
public class ConferenceSlide {
}
