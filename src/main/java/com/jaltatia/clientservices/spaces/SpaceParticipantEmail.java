package com.jaltatia.clientservices.spaces;

/**
 * An e-mail address of a space participant; created and filled by the native core.
 */
public class SpaceParticipantEmail {
}
