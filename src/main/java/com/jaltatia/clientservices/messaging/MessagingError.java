package com.jaltatia.clientservices.messaging;

/**
 * Represents an error in a {@link MessagingCompletionHandler} or {@link MessagingServiceListener} callback.
 */
public class MessagingError {
	
	/**
	 * Constructs an instance indicating an unknown error.
	 */
	public MessagingError() {
		// Chains down to the three-argument constructor, so the description ends up empty and the
		// protocol code ends up 0.
		this(ErrorCode.UNKNOWN);
	}
	
	/**
	 * Constructs an instance with the given error code.
	 * @param errorCode The error code.
	 */
	public MessagingError(ErrorCode errorCode) {
		// An empty description rather than null, so getProviderErrorMessage returns a non-null
		// string for instances built this way.
		this(errorCode, "");
	}
	
	/**
	 * Constructs an instance with the given error code and description.
	 * @param errorCode The error code.
	 * @param description The detailed description 
	 */
	public MessagingError(ErrorCode errorCode, String description) {
		// A protocol code of 0 marks that no protocol response code is available, as the getter's
		// contract states.
		this(errorCode, 0, description);
	}
	
	/**
	 * Constructs an instance with the given parameters.
	 * @param errorCode The error code.
	 * @param protocolResponseError The protocol response error code, or 0 if not available.
	 * @param providerErrorMessage A provider major specific error if error was returned by provider
	 */
	public MessagingError(ErrorCode errorCode, int protocolResponseError, String providerErrorMessage) {
		// No null checks are made: a null error code or message passed to this constructor is
		// stored and returned unchanged.
		this.mErrorCode = errorCode;
		this.mProtocolResponseCode = protocolResponseError;
		this.mProviderErrorMessage = providerErrorMessage;
	}
	
	/**
	 * Retrieves the error code.
	 * @return The error code.
	 */
	public ErrorCode getError() {
		return mErrorCode;
	}
	
	/**
	 * Retrieves a protocol error code relevant to this error.
	 * @return The protocol error code, or 0 if not available.
	 */
	public int getProtocolResponseCode() {
		return mProtocolResponseCode;
	}

    /**
     * Retrieves a provider major specific error response associated with the error
     *
     * @return The String with the provider major specific error messge.
     */
    public String getProviderErrorMessage() {
        return mProviderErrorMessage;
    }
	
	/** 
	 * Enumerates the possible error codes, each indicating an error situation associated
	 * with the messaging service.<br/>
	 */
	public enum ErrorCode{
	/**
	 * Default code used by the no-argument constructor when the cause of the failure is not known.
	 */
	UNKNOWN,
	/**
	* 	The operation is unsupported by the platform.
	*/
	UNSUPPORTED,
	/**
	* 	The operation was cancelled.
	*/
	CANCELLED,
	/**
	* 	The call failed as the object is in an invalid state to perform the desired operation.
	*/
	INVALID_STATE,
	/**
	* 	to indicate exception occurs inside the messaging stack.
	*/
	INTERNAL_ERROR,
	/**
	* 	Indicates no response from the server / server is not reachable.
	*/
	TIMEOUT,
	/**
	 * 	The maximum number of provisioning retries has been exceeded.
	 */
	RETRY_LIMIT_EXCEEDED,
	/**
	* 	The response from the server is incompliant with the expected response. 
	* 	In this case the probable reason is that the unified messaging server is not compatible.
	*/
	INVALID_RESPONSE,
	/**
	* 	This error code is reported when authentication has failed.
	*/
	AUTHENTICATION_ERROR,
	/**
	* 	This error code is reported when certificate is not accepted.
	*/
	CERTIFICATE_ERROR,
	/**
	* 	Indicates that the identity certificate is missing.
	*/
	IDENTITY_NO_CERTIFICATE,
	/**
	* 	Indicates that the identity certificate is invalid.
	*/
	IDENTITY_BAD_CERTIFICATE,
	/**
	* 	Indicates that the identity certificate type is unsupported.
	*/
	IDENTITY_UNSUPPORTED_CERTIFICATE,
	/**
	* 	Indicates that the identity certificate is revoked.
	*/
	IDENTITY_REVOKED_CERTIFICATE,
	/**
	* 	Indicates that the identity certificate has expired.
	*/
	IDENTITY_EXPIRED_CERTIFICATE,
	/**
	* 	Indicates that the identity certificate was issued by an unknown certificate
	 *  authority (it may be self-signed, in which case it should be installed into the certificate store and marked as trusted). 
	*/
	IDENTITY_UNKNOWN_CA,
	/**
	* 	This error code is reported when secure connection failed because protocol is not started.
	*/
	SECURE_CONNECTION_FAILED,
	/**
	* 	This error code is reported when connection error.
	*/
	CONNECTION_ERROR,
	/**
	* 	This error code is reported when there is a problem with connection to the server.
	*/
	SERVER_ERROR,
	/**
	* 	This error code is reported when there are no participants in conversation.
	*/
	NO_PARTICIPANTS,
	/**
	* 	This error code is reported when attachment was not found.
	*/
	ATTACHMENT_NOT_FOUND,
	/**
	* 	This error code is reported when participant address is not valid.
	*/
	PARTICIPANT_ADDRESS_INVALID,
	/**
	* 	This error code is reported when message was not found.
	*/
	MESSAGE_NOT_FOUND,
	/**
	*	This error code is reported when body of the message is too long.
	*/
	BODY_LENGTH_EXCEEDED,
	/**
	* 	This error code is reported when subject of the message is too long.
	*/
	SUBJECT_LENGTH_EXCEEDED,
	/**
	* 	This error code is reported when the attachment is too big to store on server.
	*/
	ATTACHMENT_SIZE_EXCEEDED,
	/**
	 * This error code is reported when the thumbnail data size is too big to store on server.
	 */
	THUMBNAIL_SIZE_EXCEEDED,	 
	/**
	 * 	This error code is reported when the destination file can't be opened or created.
	 */
	FAILED_TO_OPEN_DESTINATION_FILE,
	/**
	 * 	This error code is reported when file to attach doesn't exists.
	 */
	FAILED_TO_OPEN_FILE_TO_ATTACH,
	/**
	 * 	This error code is reported when path to attachment to download is wrong.
	 */
	WRONG_ATTACHMENT_PATH,
	/**
	 * 	This error code is reported when requested media type doesn't create thumbnail.
	 */
	UNSUPPORTED_MEDIA_TYPE_FOR_ATTACHMENT_THUMBNAIL,
	/**
	 * 	This error code is reported when a user tries to add to the conversation more attachments than server supports.
	 */
	MAX_NUMBER_OF_ATTACHMENTS_LIMIT_EXCEEDED,
	/**
	 * This error code is reported when a user tries to send an empty message.
	 */
	EMPTY_MESSAGE,
	/**
	 * This error code is reported when a user tries to send a message with a recipient without a valid identity certificate. 
	 */
	INVALID_IDENTITY_CERTIFICATE,
	/**
	 * This error code is reported when a user tries to send a message with an attachment that has no data.
	 */
	EMPTY_ATTACHMENT,
	/**
	 * This error code is reported when the conversation already exists.
	 */
	CONVERSATION_ALREADY_EXISTS,
	/**
	 * This error code is reported when proxy is unreachable.
	 */
	PROXY_CONNECTION_ERROR,
	/**
	 * This error code is reported when proxy denied an authentication request.
	 */
	PROXY_AUTHENTICATION_ERROR,
	/**
	 * This error code is reported when client tries to get a conversation with invalid provider id.
	 */
	CONVERSATION_NOT_FOUND,
	/**
	 * This error code is reported when the participants of a conversation don't match
	 * the expected participants.
	 */
	PARTICIPANTS_MISMATCH,
	/** This error code is reported when the user has been forcibly logged out
	 * by the server.
	 */
	FORCED_LOGOUT,
	/**
	 * This error code is reported when body of the html message is too long.
	 */
	HTML_BODY_LENGTH_EXCEEDED
    }
	
	/**
	 * All fields are final and set once in the constructor, so an instance never changes after it
	 * is built.
	 */
	private final ErrorCode mErrorCode;
	private final int mProtocolResponseCode;
	/**
	 * May be null only when a caller passes null to the two- or three-argument constructors.
	 */
	private final String mProviderErrorMessage;


}
