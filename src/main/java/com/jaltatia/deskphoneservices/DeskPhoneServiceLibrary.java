package com.jaltatia.deskphoneservices;

import android.content.Context;

import com.jaltatia.clientservices.client.Client;

/**
 * DeskPhoneServiceLibrary is the main parent class responsible for:
 * 1. Providing the initialization method
 * 2. Exposing the created and initialized DeskPhoneService object
 * 3. Exposing the DeskPhone Services SDK version and detailed build version.
 */
public final class DeskPhoneServiceLibrary
{
    // Holds the singleton object of DeskphoneService
    private static DeskPhoneServiceImpl deskPhoneService;
    
    
    /**
     * There is no need to create an instance of this class; the only needed operation is initialize,
     * hence the private constructor will prevent from creating instances of it.
     */
    private DeskPhoneServiceLibrary() {
        
        //nothing to construct.
    }

    /**
     * Initialize is a mandatory static method to be called in order to initialize DeskPhoneServices library. <br>
     * <br>
     * This method is used to configure the following:
     * <ol>
     * <li> the listener of DeskphoneEvents(for example: incoming intents from DeskphonesSettings),
     * allowing the application to receive the DeskphoneEvents back from the DeskPhoneServices Library.
     * <li> the communication client object
     * 
     * @param ctx the Android application context in which the DeskPhoneServices library must run
     * @param deskphoneEventListener which receives and handles events from the DeskPhoneServices Library, DeskphoneEventListener cannot be null
     * @param client the Jaltatia Client SDK object
     * @param featureControl the feature control object
     * @return the initialized DeskPhoneService interface. The application should use this interface in order to interact with the DeskPhoneServices Library
     *         and also to maintain the framework lifecycle.
     * <br>
     * @throws InvalidPlatformException if not called from a DeskPhone platform
     * @throws IllegalStateException if already called once
     * @throws NullPointerException if passing null for ctx or deskphoneEventListener or client
     * @see Client
     */
    public static DeskPhoneService initialize(Context ctx,
            DeskPhoneEventListener deskphoneEventListener, Client client, FeatureControl featureControl)
            throws InvalidPlatformException, IllegalStateException
    {
        // The platform check runs before any argument check, so a non-desk-phone device always
        // gets InvalidPlatformException even when arguments are null.
        if (!DeskPhonePlatformUtils.isDeskPhoneModel())
        {
            throw new InvalidPlatformException("Not a Desk Phone platform");
        }

        if (ctx == null)
        {
            throw new NullPointerException("Attempted initializing DeskPhoneService " +
                    "with null Context");
        }
        
        if (deskphoneEventListener == null)
        {
            throw new NullPointerException("Attempted initializing DeskPhoneService " +
                    "with null DeskPhoneEventListener");
        }
        
        if (client == null)
        {
            throw new NullPointerException("Attempted initializing DeskPhoneService " +
                    "with null Client");
        }

        // The already-initialized check comes after the null checks, so a bad second call reports
        // the null argument rather than the repeat call.
        if (DeskPhoneServiceLibrary.deskPhoneService != null)
        {
            throw new IllegalStateException("DeskPhoneServices has already been initialized");

        }

        // featureControl is not null-checked and is passed through as given.
        DeskPhoneServiceLibrary.deskPhoneService = new DeskPhoneServiceImpl(ctx, deskphoneEventListener, featureControl);
        // The singleton is assigned before initialize(client) runs, so it is already set while
        // initialize runs and stays set if that call throws; a retry then fails with
        // IllegalStateException.
        DeskPhoneServiceLibrary.deskPhoneService.initialize(client);

        return DeskPhoneServiceLibrary.deskPhoneService;
    }
    


    /**
     * All log messages of the library will be routed to the passed LogListener.
     * <br>
     * Passing null argument will set the DeskPhone Services SDK logger to its default behavior,
     * which is writing to the Android log only.
     *
     * @param logListener logger to which to route log messages
     */
    public static void setLogListener(Client.LogListener logListener) {
        com.jaltatia.deskphoneservices.Log.setLogListener(logListener);
    }
    
    /**
     * Provides the singleton DeskPhoneService object
     * <br/>
     * It will be NULL, unless called after the initialize
     * @return -- Always the singleton deskPhoneService object
     */
    public static DeskPhoneService getDeskPhoneService()
    {
        // Returns null until initialize has succeeded in assigning the field.
        return DeskPhoneServiceLibrary.deskPhoneService;
    }

    /**
     * Package-private access to the same singleton, for callers inside the library such as the
     * configuration monitor.
     */
    static DeskPhoneServiceInternal getDeskPhoneServiceInternal()
    {
        return deskPhoneService;
    }

    /**
     * Returns the version string of the DeskPhone Services SDK.
     * <br>
     * @return the version string
     */
    public static String getDeskPhoneServicesVersion() {
        return "412.0.40";
    }

    /**
     * Returns the detailed build ID of the DeskPhone Services SDK.
     * <br>
     * @return the build ID string
     */
    public static String getDetailedBuildID() {
        // The detailed build ID is always an empty string here.
        return "";
    }

}
