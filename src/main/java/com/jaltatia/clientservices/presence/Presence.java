package com.jaltatia.clientservices.presence;

import java.util.Date;

/**
 *  Abstraction of the presence collaboration type.
 */
public class Presence
{

	/**
	 * These are bit flags for mSupportedOptions and can be ORed together. For example,
	 * OPTION_MANUAL_STATE | OPTION_NOTE gives 0x005.
	 */
	public static final int OPTION_NONE          = 0x000;
	public static final int OPTION_MANUAL_STATE  = 0x001;
	public static final int OPTION_LOCATION_MODE = 0x002;
	public static final int OPTION_NOTE          = 0x004;

	////////////////////////////////////////////////////////////////
	// Member variables

	private int mSupportedOptions;
	/**
	 * No method in this class reads or writes this field.
	 */
	private boolean mSacEnabled;
	/**
	 * This class has no setter for the presentity or the contact fields, so a Presence built in
	 * Java keeps them null.
	 */
	private String mPresentity;

	/**
	 * Every state starts as UNSPECIFIED rather than null. The getters return null only if a setter
	 * was given null.
	 */
	private PresenceState mOverallState = PresenceState.UNSPECIFIED;
	private String mNote;

	private PresenceState mManualState = PresenceState.UNSPECIFIED;

	private PresenceState mPhoneState = PresenceState.UNSPECIFIED;
	private String mPhoneContact;

	private PresenceState mVideoState = PresenceState.UNSPECIFIED;
	private String mVideoContact;

	private PresenceState mEnterpriseIMState = PresenceState.UNSPECIFIED;
	private String mEnterpriseIMContact;

	private PresenceState mCalendarState = PresenceState.UNSPECIFIED;
	/**
	 * The start and end dates are stored as given and returned the same way. No order between them
	 * is checked.
	 */
	private Date mCalendarStartDate;
	private Date mCalendarEndDate;

	private PresenceLocationMode mLocationMode = PresenceLocationMode.UNSPECIFIED;

	////////////////////////////////////////////////////////////////
	// Construction

	public Presence()
	{
	}

	public Presence(int supportedOptions)
	{
		// The value is stored as given. The constructor never checks it against the OPTION_ bit
		// flags.
		mSupportedOptions = supportedOptions;
	}

	////////////////////////////////////////////////////////////////
	// Public methods

	/**
	 * Get the client's supported options
	 * @return the supported options
	 */
	public int getSupportedOptions()
	{
		return mSupportedOptions;
	}

	/**
	 * Set the client's supported options
	 * @param options the supported options
	 */
	public void setSupportedOptions(int options)
	{
		mSupportedOptions = options;
	}

	/**
	 * Get presentity.
	 *
	 * @return presentity, string, or null if unavailable
	 */
	public String getPresentity()
	{
		return mPresentity;
	}

	/**
	 * Get the overall presence state.
	 *
	 * @return presence state
	 */
	public PresenceState getOverallState()
	{
		return mOverallState;
	}

	/**
	 * Get manual presence state.
	 *
	 * @return manual state, or null if not supported or unavailable
	 */
	public PresenceState getManualState()
	{
		return mManualState;
	}

	/**
	 * Set manual presence state.
	 *
	 * @param state presence state, or null if not supported or unavailable
	 */
	public void setManualState(PresenceState state)
	{
		// Setters do not check mSupportedOptions, so a state can be set even when its option bit
		// is clear.
		mManualState = state;
	}

	/**
	 * Get phone presence state.
	 *
	 * @return phone state, or null if not supported or unavailable
	 */
	public PresenceState getPhoneState()
	{
		return mPhoneState;
	}

	/**
	 * Set phone presence state.  This should not typically be called by the application.
	 *
	 * @param state presence state, or null if not supported or unavailable
	 */
	public void setPhoneState(PresenceState state)
	{
	    mPhoneState = state;
	}

	/**
	 * Get phone presentity.
	 *
	 * @return phone presentity, or null if not supported or unavailable
	 */
	public String getPhoneContact()
	{
		return mPhoneContact;
	}

	/**
	 * Get video presence state.
	 *
	 * @return video state, or null if not supported or unavailable
	 */
	public PresenceState getVideoState()
	{
		return mVideoState;
	}

	/**
	 * Set video presence state.  This should not typically be called by the application.
	 *
	 * @param state presence state, or null if not supported or unavailable
	 */
	public void setVideoState(PresenceState state)
	{
	    mVideoState = state;
	}

	/**
	 * Get video presentity.
	 *
	 * @return video presentity, or null if not supported or unavailable
	 */
	public String getVideoContact()
	{
		return mVideoContact;
	}

	/**
	 * Get Enterprise IM state.
	 *
	 * @return Enterprise IM state, or null if not supported or unavailable
	 */
	public PresenceState getEnterpriseIMState()
	{
		return mEnterpriseIMState;
	}

	/**
	 * Set EnterpriseIM presence state.  This should not typically be called by the application.
	 *
	 * @param state presence state, or null if not supported or unavailable
	 */
	public void setEnterpriseIMState(PresenceState state)
	{
	    mEnterpriseIMState = state;
	}

	/**
	 * Get Enterprise IM presentity.
	 *
	 * @return Enterprise IM presentity, or null if not supported or unavailable
	 */
	public String getEnterpriseIMContact()
	{
		return mEnterpriseIMContact;
	}

	/**
	 * Get calendar state.
	 *
	 * @return calendar state, or null if not supported or unavailable
	 */
	public PresenceState getCalendarState()
	{
		return mCalendarState;
	}

	/**
	 * Get calendar state start date from when calendar state should be considered
	 * in away state.
	 *
	 * @return start date, or null if not supported or unavailable
	 */
	public Date getCalendarStartDate()
	{
		return mCalendarStartDate;
	}

	/**
	 * Get calendar state end date from when calendar state should be considered in away state.
	 *
	 * @return end date, or null if not supported or unavailable
	 */
	public Date getCalendarEndDate()
	{
		return mCalendarEndDate;
	}

	/**
	 * Get location mode.
	 *
	 * @return location mode, or null if not supported or unavailable
	 */
	public PresenceLocationMode getLocationMode()
	{
		return mLocationMode;
	}

	/**
	 * Set location mode.
	 *
	 * @param mode location mode, or null if not supported or unavailable
	 */
	public void setLocationMode(PresenceLocationMode mode)
	{
	    mLocationMode = mode;
	}

	/**
	 * Get note.
	 *
	 * @return note, or null if not supported or unavailable
	 */
	public String getNote()
	{
		return mNote;
	}

	/**
	 * Set a user note.
	 *
	 * @param note user note, or null if not supported or to be unset
	 */
	public void setNote(String note)
	{
	    mNote = note;
	}

}
