/*
 * Gathers the parameters needed to place a call. Each constructor fills a different set of fields
 * and also picks the call type. The no-argument, line-appearance and conference-ID constructors
 * use the default registered type, the four-string gateway constructor uses the HTTP
 * guest-with-authorization-token type, and the nine-argument one uses the HTTP meet-me type.
 * Setters can change most fields afterwards, including the call type, so a later setCallType
 * overrides the constructor's choice. Fields are package-private, so code in the same package can
 * also read or write them directly.
 */
package com.jaltatia.clientservices.call;

/**
 * Generic class for creating a call. A caller should specify the lineAppearanceId, callType, conferenceId, portalToken and conference passcode
 * based on the CallType being used.
 */
public class CallCreationInfo {

	boolean mOffHookDialingEnabled;
	/**
	 * Starts true, so dialing rules apply unless setShouldApplyDialingRules(false) is called. The
	 * other boolean fields default to false unless a constructor or setter sets them.
	 */
	boolean mApplyDialingRules = true;
	CallType mCallType;
	/**
	 * Stays 0 in every constructor except the line-appearance one.
	 */
	int mLineAppearanceId;
	String mLineAppearanceOwner;
	String mConferenceID;
	String mConferencePasscode;
	String mPortalToken;
	String mServiceGatewayURL;
	/**
	 * Only the four-string constructor sets the authorization token and context ID. Neither has a
	 * setter, so objects built any other way keep both null.
	 */
	String mAuthorizationToken;
	String mContextId;
	String mRemoteAddress;
	String mUccpURL;
	String mPortalURL;
	String mMeetmeUserName;
	boolean mIsPresentationOnlyMode;

	public CallCreationInfo() {
		mCallType = CallType.DEFAULT_REGISTERED_CALLTYPE;
	}

	public CallCreationInfo(int lineAppearanceId, String lineAppearanceOwner) {
		mLineAppearanceId = lineAppearanceId;
		mLineAppearanceOwner = lineAppearanceOwner;
		mCallType = CallType.DEFAULT_REGISTERED_CALLTYPE;
	}

	/**
	 * Takes conference data, but unlike the nine-argument constructor it leaves the call type at
	 * the default registered type.
	 */
	public CallCreationInfo(String conferenceID, String passcode, String portalToken) {
		mConferenceID = conferenceID;
		mConferencePasscode = passcode;
		mPortalToken = portalToken;
		mCallType = CallType.DEFAULT_REGISTERED_CALLTYPE;
	}

	public CallCreationInfo(String serviceGatewayURL, String authorizationToken, String contextId, String remoteAddress) {
		mServiceGatewayURL = serviceGatewayURL;
		mAuthorizationToken = authorizationToken;
		mContextId = contextId;
		mRemoteAddress = remoteAddress;
		mCallType = CallType.HTTP_GUEST_WITH_AUTHORIZATION_TOKEN;
	}

	/**
	 * Sets the call type to HTTP meet-me. The line appearance ID stays 0 and the owner stays null
	 * unless they are set later.
	 */
	public CallCreationInfo(String conferenceID, String passcode, String portalToken, String uccpURL, String serviceGatewayURL, String portalURL, String meetmeUserName, String remoteAddress, boolean isPresentationOnlyMode) {
		mConferenceID = conferenceID;
		mConferencePasscode = passcode;
		mPortalToken = portalToken;
		mCallType = CallType.HTTP_MEETME_CALLTYPE;
		mUccpURL = uccpURL;
		mServiceGatewayURL = serviceGatewayURL;
		mPortalURL = portalURL;
		mMeetmeUserName = meetmeUserName;
		mRemoteAddress = remoteAddress;
		mIsPresentationOnlyMode = isPresentationOnlyMode;
	}

	public void setLineAppearanceId(int lineAppearanceId) {
		mLineAppearanceId = lineAppearanceId;
	}

	public int getLineAppearanceId() {
		return mLineAppearanceId;
	}

	public void setLineAppearanceOwner(String owner) {
		mLineAppearanceOwner = owner;
	}

	public String getLineAppearanceOwner() {
		return mLineAppearanceOwner;
	}

	public void setRemoteAddress( String remoteAddress ) {
		mRemoteAddress = remoteAddress;
	}

	public String getRemoteAddress() {
		return mRemoteAddress;
	}

	/**
	 * Returns whether or not dialing rules should be applied to a dialed string.  By default,
	 * this property is true.  It can be changed through {@link #setShouldApplyDialingRules(boolean)}.
	 * 
	 * @return true if the application of dialing rules should be attempted; false if not.
	 */
	public boolean shouldApplyDialingRules() {
		return mApplyDialingRules;
	}
	
	public void setShouldApplyDialingRules( boolean applyDialingRules ) {
		mApplyDialingRules = applyDialingRules;
	}
	
	public void setConferenceID( String conferenceID ) {
		mConferenceID = conferenceID;
	}

	public String getConferenceID() {
		return mConferenceID;
	}

	public void setConferencePasscode(String passcode) {
		mConferencePasscode = passcode;
	}

	public String getConferencePasscode() {
		return mConferencePasscode;
	}

	public void setPortalToken(String portalToken) {
		mPortalToken = portalToken;
	}

	public String getPortalToken() {
		return mPortalToken;
	}

	public void setUccpURL(String uccpURL) {
		mUccpURL = uccpURL;
	}

	public String getUccpURL() {
		return mUccpURL;
	}

	public void setPresentationOnlyMode(boolean isPresentationOnlyMode)
	{
		mIsPresentationOnlyMode = isPresentationOnlyMode;
	}

	public boolean isPresentationOnlyMode() {
		return mIsPresentationOnlyMode;
	}

	public boolean isOffHookDialingEnabled() {
		return mOffHookDialingEnabled;
	}
	public void setOffHookDialingEnabled(boolean enabled) {
		mOffHookDialingEnabled = enabled;
	}

	/**
	 * Replaces the type chosen by the constructor. A null is stored as given.
	 */
	public void setCallType(CallType callType) {
		mCallType = callType;
	}

	public CallType getCallType() {
		return mCallType;
	}

	public void setServiceGatewayURL(String serviceGatewayURL) {
		mServiceGatewayURL = serviceGatewayURL;
	}

	public String getServiceGatewayURL() {
		return mServiceGatewayURL;
	}

	public void setMeetmeUserName(String meetmeUserName) {
		mMeetmeUserName = meetmeUserName;
	}

	public String getMeetmeUserName() {
		return mMeetmeUserName;
	}

	public void setPortalURL(String portalURL) {
		mPortalURL = portalURL;
	}

	public String getPortalURL() {
		return mPortalURL;
	}
	
	public String getAuthorizationToken() {
		return mAuthorizationToken;
	}
	
	public String getContextId() {
		return mContextId;
	}
}
