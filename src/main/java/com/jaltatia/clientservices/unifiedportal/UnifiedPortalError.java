package com.jaltatia.clientservices.unifiedportal;

/**
 * Failure codes passed to the completion handlers' onError methods.
 */
public enum UnifiedPortalError
{
    
    // error code for failed operation
    FAILED,
    
    // error code for send request error
    SEND_ERROR,
    
    // error code for timeout 
    TIMEOUT,
    
    // error code for authentication failure
    AUTHENTICATION_FAILURE,
    
    // error code for certificate error
    CERTIFICATE_ERROR,
    
    // error code for missing client identity certificate
    IDENTITY_NO_CERTIFICATE, 
    
    // error code for invalid certificate
    IDENTITY_BAD_CERTIFICATE,
    
    // error code for invalid certificate type
    IDENTITY_UNSUPPORTED_CERTIFICATE, 
    
    // error code for revoked certificate
    IDENTITY_REVOKED_CERTIFICATE, 

    // error code for expired certificate
    IDENTITY_EXPIRED_CERTIFICATE, 

    // error code for invalid identity certificate
    INVALID_IDENTITY_CERTIFICATE, 

    // error code for unknown ca
    IDENTITY_UNKNOWN_CA,
    
    // error code for not valid secure connection error
    SECURE_CONNECTION_ERROR,
    
    // Error code for internal server error
    SERVER_ERROR,

    // Error code for invalid parameters in the request
    INVALID_PARAMETER,

    // Error code for rejection due invalid client credentials (e.g. oauth token)
    NOT_AUTHORIZED,
    
    /**
     * These codes describe conference and meeting rules rather than transport or certificate
     * failures.
     */
    WRONG_CURRENT_CONFERENCE, 
    INITIATE_NON_VIRTUAL_ROOM_MEETING_DISALLOWED, 
    INCORRECT_INPUT,
    LOCKED_CONFERENCE,
    GUEST_ACCESS_DENIED,
    VALIDATION_FAILED,
    ONE_TIME_PIN_REQUIRED,
    FORBIDDEN_ONE_TIME_PIN_REQUIRED,

    WEB_COLLABORATION_DISABLED,
    
    NOT_SUPPORTED,
    IVIEW_NOT_CONNECTED,    
    VIRTUAL_ROOM_NOT_FOUND, 
    TENANT_DOES_NOT_EXIST,
    
   // Error code for failed proxy connection
    PROXY_CONNECTION_ERROR,
    
    // Error code for failed proxy authentication
    PROXY_AUTHENTICATION_ERROR,
    
    VIRTUAL_ROOM_DOES_NOT_ALLOW_INSTANT_MEETING,
    VIRTUAL_ROOM_DISABLED,
    UNAUTHORIZED_PARTICIPANT_ID,
    INVALID_STATE,
    /**
     * Used when a failure cannot be mapped to any of the more specific codes above.
     */
    UNDEFINED
}
