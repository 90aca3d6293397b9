package com.jaltatia.clientservices.call.feature;

/**
 * An object of this class Contains status of service observing for a call.
 * Applications can't create this object directly.
 */
public class ServiceObservingStatusParameters {

    /**
     * Service Observing Native Extension uniquely identifies the agent for which we are doing service Observing.
     */
    private String           mNativeExtension;

    /**
     * Service Observing Extension originates a service observing Call.
     */
    private String           mSoExtension;

    /**
     * Service Observing Type is the type of service observing.
     */
    private final ServiceObservingType mSoType;

    /**
     * Service Observing Mode signifies a particular type of service observing call.
     */
    private final ServiceObservingMode mSoMode;

    /**
     * The server passes some text here to be displayed on the UI, in case the application has customized messages.
     */
    private String           mDisplayText;

    /**
     * Location of call being serviceobserved.
     */
    private int              mSoLocation;

    /**
     * Store if coaching option is available or not.
     */
    private boolean          mIsCoachingOptionEnabled;

    /**
     * Store if Listen Only option is available or not.
     */
    private boolean          mIsListenOnlyOptionEnabled;

    /**
     * Initialize.
     */
    private ServiceObservingStatusParameters() {
        // The private constructor leaves every other field at its Java default, so the extensions
        // and display text are null and the location is 0 until something outside this class fills
        // them in; the two enums start at NONE instead.
        mSoType =  ServiceObservingType.NONE;
        // Both enum fields are final and assigned only here, so every instance reports NONE for
        // type and mode unless set through a path that bypasses normal construction.
        mSoMode = ServiceObservingMode.NONE;
    }

    /**
     * Returns Service Observing Native Extension uniquely identifies the agent
     * for which we are doing service Observing.
     *
     * @return Service Observing Native Extension
     */
    public String getServiceObservingNativeExtension() {
        // May be null when no native extension was supplied, because the constructor never assigns
        // this field.
        return mNativeExtension;
    }

    /**
     * Returns Extension of the user who started the call due to service observing.
     *
     * @return Extension of the user who started the call
     */
    public String getServiceObservingExtension() {
        return mSoExtension;
    }

    /**
     * Service Observing originates a service
     * observing call to the specified destination.
     * Service Observing Type is the type of service observing.
     *
     * @return the Service Observing Type
     */
    public ServiceObservingType getServiceObservingType() {
        // Never null, since the constructor sets NONE.
        return mSoType;
    }

    /**
     * Service Observing Mode signifies a particular type of service observing call.
     *
     * @return the Service Observing Mode
     */
    public ServiceObservingMode getServiceObservingMode() {
        return mSoMode;
    }

    /**
     * Display Text is the text that will be displayed on the UI.
     * The server passes some text here to be displayed on the UI,
     * in case the application has customized messages.
     *
     * @return Display text
     */
    public String getDisplayText() {
        return mDisplayText;
    }

    /**
     * Service Observing Location is the location of user who started
     * the service observing call, whose service is being observed.
     *
     * @return Service Observing Location
     */
    public int getServiceObservingLocation() {
        // Returns 0 when no location was set; the code gives 0 no special meaning.
        return mSoLocation;
    }

    /**
     * Returns whether the coaching option is enabled.
     *
     * @return Coaching option enabled state
     */
    public boolean isCoachingOptionEnabled() {
        // False by default; only becomes true if something outside this class sets it.
        return mIsCoachingOptionEnabled;
    }

    /**
     * Returns whether the listen only option is enabled.
     *
     * @return Listen only option enabled state
     */
    public boolean isListenOnlyOptionEnabled() {
        return mIsListenOnlyOptionEnabled;
    }
}
