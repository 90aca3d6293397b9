package com.jaltatia.clientservices.call.feature;

/**
 * Specifies the type of call features.
 */
public enum FeatureType
{
    /**
     * Undefined feature type.
     */
    UNDEFINED,
    /**
     * Send All Calls.
     */
    SEND_ALL_CALLS,
    /**
     * Forward All Calls.
     */
    FORWARD_ALL_CALLS,
    /**
     * Forward calls when the user is either busy or does not answer a call.
     */
    FORWARD_BUSY_NO_ANSWER_CALLS,
    /**
     * Call Exclusion.
     */
    EXCLUSION,
    /**
     * EC500 feature.
     */
    EC500,
    /**
     * Extend Call.
     */
    EXTEND_CALL,
    /**
     * Call Park.
     */
    CALL_PARK,
    /**
     * Call Unpark.
     */
    CALL_UNPARK,
    /**
     * Auto Callback.
     */
    AUTO_CALLBACK,
    /**
     * Whisper Page.
     */
    WHISPER_PAGE,
    
    /**
     * Group Call Pickup.
     */
    GROUP_CALL_PICKUP,
    
    /**
     * Extended Group Call Pickup.
     */
    EXTENDED_GROUP_CALL_PICKUP,
    /**
     * Block the calling party number.
     */
    CALLING_PARTY_NUMBER_BLOCK,
    /**
     * Unblock the calling party number.
     */
    CALLING_PARTY_NUMBER_UNBLOCK,
    /**
     * One Touch Recording.
     */
    ONE_TOUCH_RECORDING,
    /**
     * Directed Call Pickup.
     */
    DIRECTED_CALL_PICKUP,
    /**
     * Priority Call.
     */
    PRIORITY_CALL,
    /**
     * Enhanced Call Forwarding.
     */
    ENHANCED_CALL_FORWARDING,
    /**
     * Busy Indicator.
     */
    BUSY_INDICATOR,
    /**
     * Autodial.
     */
    AUTODIAL,
    /**
     * Hunt Group Busy Position.
     */
    HUNT_GROUP_BUSY_POSITION,
    /**
     * Team button.
     */
    TEAM_BUTTON,
    /**
     * Malicious Call Trace.
     */
    MALICIOUS_CALL_TRACE,
    /**
     * No Hold Conference.
     */
    NO_HOLD_CONFERENCE,
    /**
     * Service Observing.
     */
    SERVICE_OBSERVING,
    /**
     * Forward Busy Call.
     */
    FORWARD_BUSY_CALL,
    /**
     * Forward calls when the user does not answer a call.
     */
    FORWARD_NO_ANSWER_CALLS,
    /**
     * Forward Number.
     */
    FORWARD_NUMBER,
    /**
     * Forward Busy Number.
     */
    FORWARD_BUSY_NUMBER,
    /**
     * Auto Conference.
     */
    AUTO_CONFERENCE,
    
    /**
     * Cancel All Forwarding.
     */
    CANCEL_ALL_FORWARDING,
    /**
     * Forward To Voicemail.
     */
    FORWARD_TO_VOICEMAIL,
    /**
     * Station Logout.
     */
    STATION_LOGOUT,
    
    /**
     * Direct Dial.
     */
    DIRECT_DIAL,
    /**
     * Call Limit Feature.
     */
    LIMIT_CALLS;
}
