package com.jaltatia.clientservices.sharedcontrol;

/**
 * Data structure for information about controllable endpoint.
 */
public class ControllableEndpoint {

	private int mId;
	private String mUri;
	private String mDisplayName;
	private String mSerialNumber;
	private String mFirmwareVersion;
	private String mModel;
	private String mEndpointId;
	
	/**
	 * A public no-argument constructor leaves every String field null and the ID 0. Callers must
	 * tolerate null values from the getters.
	 */
	public ControllableEndpoint () {
	}
	/**
	 * This constructor is private and no Java caller appears here. Native code can still reach it
	 * to build endpoints with all fields set at once.
	 */
	private ControllableEndpoint (int id, String uri, String displayName, String serialNumber, String firmwareVersion,
			String model, String endpointId) {
		mId = id;
		mUri = uri;
		mDisplayName = displayName;
		mSerialNumber = serialNumber;
		mFirmwareVersion = firmwareVersion;
		mModel = model;
		mEndpointId = endpointId;
	}
	
	/**
	 * @return endpoint ID assigned by the shared control service.
	 * 
	 * @note This ID is only valid within current shared control service and it's not
	 *       persistent across shared control service restarts.
	 * 		 Use getEndpointId() to obtain persistent ID of endpoint.
	 */
    public int getId() {
    	// This is a session-scoped ID and is not stable. For storage, getEndpointId is the method
    	// to use.
    	return mId;
    }
    
    /**
     * @return URI of the endpoint
     */
    public String getUri() {
    	return mUri;
    }
    
    /**
     * @return display name of endpoint (e.g: "1616 in Germany")
     */
    public String getDisplayName() {
    	return mDisplayName;
    }

    /**
     * @return serial number of the endpoint
     */
    public String getSerialNumber() {
    	return mSerialNumber;
    }
    
    /**
     * @return firmware version of the endpoint
     */
    public String getFirmwareVersion() {
    	return mFirmwareVersion;
    }
    
    /**
     * @return model of the endpoint (e.g: "Jaltatia Desktop Video Device, Windows")
     */
    public String getModel() {
    	return mModel;
    }
    
    /**
     * @return persistent ID of the endpoint. 
     * 
     * @note Unlike other properties of ControllableEndpoint, endpoint ID remains the same
     *       across shared control service restarts and can be saved by client for later use.
     *       Note however that it's guaranteed only to be unique within **current** aggregation group,
     *       if endpoint is moved to another group, endpoint ID might change.
     */
    public String getEndpointId() {
    	// This ID is only unique within the current aggregation group, so it should be stored
    	// together with the group context.
    	return mEndpointId;
    }

}
