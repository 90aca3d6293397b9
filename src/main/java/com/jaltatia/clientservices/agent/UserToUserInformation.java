package com.jaltatia.clientservices.agent;

/**
 * User To User Information includes call related information which is passed into
 * ACD by incoming call
 *
 */
public class UserToUserInformation {

	/**
	 * @return the ucid
	 */
	public String getUcid() {
		return mUCID;
	}

	/**
	 * @return the asai
	 */
	public String getAsai() {
		return mASAI;
	}

	/**
	 * @return the string representing time call was received by Vector Directory Number
	 */
	public String getInVdnTime() {
		return mInVDNTime;
	}

	/**
	 * @return the collected digits
	 */
	public String getCollectedDigits() {
		return mCollectedDigits;
	}

	/**
	 * @return the vdnName
	 */
	public String getVdnName() {
		return mVDNName;
	}

	/**
	 * @return the fullyFormattedUUI
	 */
	public String getFullUserToUserInformation() {
		return mFullUUI;
	}
	
	/**
	 * @return true if the information was parsed successfully, otherwise false.
	 */
	public boolean isParsedSuccessfully() {
		return mIsParsedSuccessfully;
	}

	private String mUCID;
	private String mASAI;
	private String mInVDNTime;
	private String mCollectedDigits;
	private String mVDNName;
	private String mFullUUI;
	private boolean mIsParsedSuccessfully;
}
