package com.jaltatia.clientservices.call;

/**
 * Describes the various errors that can occur.
 */
public enum CallError {
	/**
	 * Request is yet to be processed.
	 */
	UNDEFINED ,

	/**
	 * Request was successful. This error type is also used by APIs that expect a non-null error object
	 * but will return null or empty list.  The same null or empty list object can be used
	 * if no errors are encountered and provided as part of upstream (listener callbacks) responses.
	 */
	SUCCESS ,

	/**
	 * Request is already being processed.
	 */
	IN_PROGRESS ,
	
	/**
	 * The request has failed.
	 */
	FAILED ,

	/**
	 * Request rejected.
	 */
	REJECTED ,

	/**
	 * Call busy.
	 */
	BUSY ,

	/**
	 * Codec Mismatch.
	 */
	CODEC_MISMATCH ,

	/**
	 * User not Found.
	 */
	USER_NOT_FOUND ,

	/**
	 * User Temporarily Unavailable.
	 */
	USER_TEMPORARILY_UNAVAILABLE ,

	/**
	 * Proxy redirection to multiple contacts.
	 */
	REDIRECTED ,

	/**
	 * Request timeout.
	 */
	TIMEOUT ,

	/**
	 * Message could not be sent, because the server is unreachable over the network.
	 */
	SEND_ERROR ,
	
	/**
	 * Request failed, because server authentication credentials are incorrect.
	 */
	AUTHENTICATION_ERROR ,

	/**
	 * Generic server side error.
	 */
	SERVER_ERROR ,
	
	/**
	 * Call state mismatching between local and remote side. 
	 */
	CALL_STATE_MISMATCH ,
	
	/**
	 * Generic internal error. 
	 */
	INTERNAL_ERROR ,
	
	/**
	 * Invalid parameter passed into the API. 
	 */
	INVALID_PARAMETER ,
	
	/**
	 * Transport error. 
	 */
	TRANSPORT_ERROR ,

	/**
	 * Line reservation error. 
	 */
	LINE_RESERVATION_ERROR ,

	/**
	 * No available call appearance. 
	 */
	NO_AVAILABLE_CALL_APPEARANCE ,

	/**
	 * Remote call is not alerting. 
	 */
	REMOTE_CALL_NOT_ALERTING ,

    /**
     * The requested resource was not found. 
     */
    NOT_FOUND ,

    /**
     * The SoftphoneUser is not registered.
     */
    NOT_REGISTERED ,
    
    /**
     * The API requested for has not been supported.
     */
    NOT_SUPPORTED ,
    
    /**
     * The local media creation failure.
     */
    MEDIA_CREATION_FAILURE ,
    
    /**
     * The local media start failure.
     */
    MEDIA_START_FAILURE ,
 
    /**
     * The remote media processing failure.
     */
    REMOTE_MEDIA_PROCESSING_FAILURE ,
    
    /**
     * Video call upgrade denied by remote party.
     */
    VIDEO_DENIED ,

    /**
     * Action could not be performed since cellular call is in progress.
     */
    CELLULAR_CALL_IN_PROGRESS ,

    /**
     * The user was denied the right to perform an action due to lack of license.
     */
    NOT_LICENSED ,

    /**
     * The user was denied the right to perform an action due to lack of authorization.
     */
    NOT_AUTHORIZED ,

    /**
     * Unable to perform action given the current WiFi connection state.
     */
    WIFI_UNAVAILABLE ,

    /**
     * The address used for Conferencing is not valid.
     */
    CONFERENCE_ADDRESS_NOT_VALID ,
    
    /**
     * The action was canceled
     */
    CANCELED ,

    /**
     * No answer.
     */
    NO_ANSWER ,
    
    /**
     * Action not allowed on the call state.
     */
    NOT_ALLOWED ,

    /**
     * Incorrect passcode for conference call.
     */
    INCORRECT_PASSCODE_TRY_AGAIN ,

    /**
     * Incorrect passcode for conference call.
     */
    INCORRECT_PASSCODE_DISCONNECTING ,

    /**
     * The request is pending approval from another party.
     */
    PENDING_APPROVAL ,

    /**
     * Video layout information is not available.
     */
    LAYOUT_NOT_AVAILABLE ,

    /**
     * The call has been terminated.
     */
    CALL_TERMINATED ,

    /**
     * Failed to create socket.
     */
    CONFERENCE_SOCKET_FAILED ,

    /**
     * Conference-connection failure, grouped with the socket and feature-negotiation errors around
     * it.
     */
    CONFERENCE_CERTIFICATE_FAILED ,

    /**
     * Conference-connection failure at the feature-negotiation stage.
     */
    CONFERENCE_FEATURE_NEGOTIATION_FAILED ,

    /**
     * The user could not be authenticated by the conferencing media proxy connection constructor. - Incorrect User Name and/or Password or credentials were not provided.
     */
    CONFERENCE_PROXY_CONNECTION_ERROR ,

    /**
     * Authentication by the conferencing media proxy resource has failed.
     */
    CONFERENCE_PROXY_AUTHENTICATION_ERROR ,

    /**
     * The user could not be authenticated by the HttpUA media proxy connection constructor. - Incorrect User Name and/or Password or credentials were not provided.
     */
    HTTPUA_PROXY_CONNECTION_ERROR ,

    /**
     * Authentication by the HttpUA media proxy resource has failed.
     */
    HTTPUA_PROXY_AUTHENTICATION_ERROR ,
    
    /**
     * HTTPUA media failed to connect to provided media relay URL for call - Supposedly, wrong security certificate
     */
    HTTPUA_CERTIFICATE_FAILED ,
    

    /**
     * @hidden
     *
     * The connection has no certificate configured.
     *
     */
    IDENTITY_NO_CERTIFICATE ,

    /**
     * @hidden
     *
     * The certificate is not accepted because it's badly formed.
     */
    IDENTITY_BAD_CERTIFICATE ,

    /**
     * @hidden
     *
     * The certificate is not accepted. Unsupported type of certificate
     */
    IDENTITY_UNSUPPORTED_CERTIFICATE ,

    /**
     * @hidden
     *
     * The certificate is not accepted because it has been revoked.
     */
    IDENTITY_REVOKED_CERTIFICATE ,

    /**
     * @hidden
     *
     * The certificate is not accepted because it has expired or not yet become valid.
     */
    IDENTITY_EXPIRED_CERTIFICATE ,

    /**
     * @hidden
     *
     * The certificate is not accepted because it is signed by an unknown or untrusted certificate authority.
     */
    IDENTITY_UNKNOWN_CA ,

    /**
     * One-time PIN is required for virtual room access.
     */
    ONE_TIME_PIN_REQUIRED_FOR_VIRTUAL_ROOM_ACCESS ,

    /**
     * One-time PIN is required for virtual room owner access.
     */
    ONE_TIME_PIN_REQUIRED_FOR_OWNER_VIRTUAL_ROOM_ACCESS ,

    /**
     * Speaker is muted, sonic signal can't be generated.
     */
    MOBILE_LINK_SPEAKER_MUTED ,

    /**
     * Headset is connected, sonic signal can't be generated.
     */
    MOBILE_LINK_HEADSET_CONNECTED ,

    /**
     * Sonic signal cannot be generated.
     */
    MOBILE_LINK_SONIC_SIGNAL_GENERATION_FAILED ,

    /**
     * The Unauthorized user could not join the Virtual Room.
     */
    UNAUTHORIZED_USER_CANNOT_JOIN_VIRTUAL_ROOM
}
