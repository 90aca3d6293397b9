/*
 * Holds the settings a client is built from: data directory, product identity strings, analytics,
 * security policy, media, proxy and cellular-binding options. Loading the class first loads the
 * native libraries in its static block. Every constructor ends by calling
 * initializeWithNativeConfiguration, after all of its field assignments. The Context constructor
 * derives the identity strings from package metadata, build constants and vendor system
 * properties, then hands them to the seven-argument constructor. The other methods are plain
 * accessors, except getUserAgentName, which asks the native layer when no name was set.
 */
package com.jaltatia.clientservices.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jaltatia.clientservices.common.SecurityPolicyConfiguration;
import com.jaltatia.clientservices.credentials.CredentialProvider;
import com.jaltatia.clientservices.provider.media.MediaConfiguration;

import java.lang.reflect.Field;

public class ClientConfiguration {

    /**
     * Appended as the last segment of the platform string built by getApplicationPlatform.
     */
    private static final String PLATFORM = "Android";

    /**
     * Keys of vendor system properties, read only when Build.MANUFACTURER matches the vendor
     * string in getApplicationPlatform and getApplicationOsVersion.
     */
    private static final String MODEL_PROPERTY_NAME = "ro.jaltatia.product.model";
    private static final String MODEL4_PROPERTY_NAME = "ro.jaltatia.product.model4";
    private static final String VERSION_PROPERTY_NAME = "ro.jaltatia.product.version";

    private String mDataDirectory;
    private boolean mAnalyticsEnabled;
    /**
     * Starts as a new default instance, so the getter returns a non-null object unless the setter
     * is later given null.
     */
    private SecurityPolicyConfiguration mSecurityPolicyConfiguration = new SecurityPolicyConfiguration();
    private MediaConfiguration mMediaConfiguration = new MediaConfiguration();
    private String mUserAgentName;
    private String mUserAgentInstanceId;
    private String mProductName;
    private  String mProductVersion;
    private  String mPlatform;
    private  String mOSVersion;
    private  String mBuildNumber;
    private  String mVendorName;
    /**
     * No constructor assigns this, so it stays null until setProxyMode is called.
     */
    private ProxyMode mProxyMode;
    private CredentialProvider mProxyCredentialProvider;
    private boolean mProxyFallbackEnabled;
    private boolean mBindProcessToCellular;

    static {
        /* load needed libs */
        System.loadLibrary("c++_shared");
        // These loads run once, when the class is initialized and before any constructor, so the
        // native methods declared at the end of the class can be bound; a failed load makes the
        // class unusable.
        System.loadLibrary("rvVideoCodec");
        System.loadLibrary("avayaclientmedia");
        System.loadLibrary("Sonic");
        System.loadLibrary("avayaclientservices");
    }


    /**
     * Leaves product name, version, platform, OS version, build number and vendor name null; the
     * native initialization still runs.
     */
    @Deprecated
    public ClientConfiguration(String dataDirectory) {
        mDataDirectory = dataDirectory;
        mAnalyticsEnabled = false;
        mBindProcessToCellular = false;
        // Runs last, after every field this constructor sets has been assigned.
        initializeWithNativeConfiguration();
    }

    /**
     * Stores the seven strings as given, nulls included; analytics and cellular binding start
     * disabled.
     */
    public ClientConfiguration(String dataDirectory, String productName, String productVersion, String platform, String osVersion, String buildNumber, String vendorName){
        mDataDirectory = dataDirectory;
        mProductName = productName;
        mProductVersion = productVersion;
        mPlatform = platform;
        mOSVersion = osVersion;
        mBuildNumber = buildNumber;
        mVendorName = vendorName;
        mAnalyticsEnabled = false;
        mBindProcessToCellular = false;
        initializeWithNativeConfiguration();
    }

    public ClientConfiguration(Context context, String dataDirectory) {
        // The helpers are static because arguments to this(...) cannot refer to the instance being
        // built; the vendor name is always passed as an empty string.
        this(dataDirectory,getApplicationName(context),getApplicationVersion(context),getApplicationPlatform(),getApplicationOsVersion(),getApplicationBuildNumber(context),"");
    }

    public String getUserAgentName() {
        // TextUtils.isEmpty is true for both null and "", so an empty name set through the setter
        // also falls back to the native user agent.
        if(TextUtils.isEmpty(mUserAgentName)) {
            return getNativeUserAgent();
        }
        else {
            return mUserAgentName;
        }

    }

    public void setUserAgentName(String userAgent) {
        this.mUserAgentName = userAgent;
    }

    /**
     * No fallback here: returns null until setUserAgentInstanceId is called.
     */
    public String getUserAgentInstanceId() {
        return mUserAgentInstanceId;
    }

    public void setUserAgentInstanceId(String instanceId) {
        this.mUserAgentInstanceId = instanceId;
    }

    public void setDataDirectory(String dataDirectory) {
        this.mDataDirectory = dataDirectory;
    }

    public void setAnalyticsEnabled(boolean enabled) {
        this.mAnalyticsEnabled = enabled;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductVersion(String version) {
        this.mProductVersion = version;
    }

    public String getProductVersion() {
        return mProductVersion;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setOSVersion(String version) {
        this.mOSVersion = version;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public void setBuildNumber(String buildNumber) {
        this.mBuildNumber = buildNumber;
    }

    public String getBuildNumber() {
        return mBuildNumber;
    }

    public void setVendorName(String vendorName) {
        this.mVendorName = vendorName;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public String getDataDirectory() {
        return mDataDirectory;
    }

    public boolean isAnalyticsEnabled() {
        return mAnalyticsEnabled;
    }

    public SecurityPolicyConfiguration getSecurityPolicyConfiguration() {
        return mSecurityPolicyConfiguration;
    }

    public void setSecurityPolicyConfiguration(SecurityPolicyConfiguration securityPolicyConfiguration) {
        this.mSecurityPolicyConfiguration = securityPolicyConfiguration;
    }

    public MediaConfiguration getMediaConfiguration() {
        return mMediaConfiguration;
    }

    public void setMediaConfiguration(MediaConfiguration mediaConfiguration) {
        this.mMediaConfiguration = mediaConfiguration;
    }

    public ProxyMode getProxyMode() {
        return mProxyMode;
    }

    public void setProxyMode(ProxyMode proxyMode) {
        this.mProxyMode = proxyMode;
    }

    public CredentialProvider getProxyCredentialProvider() {
        return mProxyCredentialProvider;
    }

    public void setProxyCredentialProvider(CredentialProvider proxyCredentialProvider) {
        this.mProxyCredentialProvider = proxyCredentialProvider;
    }

    public boolean isProxyFallbackEnabled() {
        return mProxyFallbackEnabled;
    }

    public void setProxyFallbackEnabled(boolean proxyFallbackEnabled) {
        this.mProxyFallbackEnabled = proxyFallbackEnabled;
    }

    public void setBindProcessToCellularEnabled(boolean bindProcessToCellularEnabled) {
        this.mBindProcessToCellular = bindProcessToCellularEnabled;
    }

    public boolean isBindProcessToCellularEnabled() {
        return mBindProcessToCellular;
    }

    public enum ProxyMode {
        /**
         * Each constant carries the string form returned by getValue and matched by convert.
         */
        NO_PROXY("noProxy"),
        USE_OPERATING_SYSTEM_SETTINGS("useOSSettings"),
        USE_OPERATING_SYSTEM_SETTINGS_WITH_STUN("useOSSettingsWithSTUN");

        private final String mValue;
        ProxyMode(final String proxyModeValue) {
            mValue = proxyModeValue;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Matches case-insensitively against each wire value, so "NOPROXY" yields NO_PROXY; an
         * unknown string or null matches nothing and returns null.
         */
        public static ProxyMode convert(final String value) {
            for (ProxyMode proxyMode:ProxyMode.values()) {
                if (proxyMode.getValue().equalsIgnoreCase(value)) {
                    return proxyMode;
                }
            }
            return null;
        }
    }

    private static String getApplicationVersion(Context context){
        // Stays "" when the package lookup fails; the error is logged and not rethrown.
        String applicationVersion = "";
        try {
            applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Package name not found while getting application version");
        }

        return applicationVersion;
    }

    private static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used; otherwise the localized resource string is resolved.
        int nameResourceId = applicationInfo.labelRes;
        if (nameResourceId == 0) {
            return applicationInfo.nonLocalizedLabel.toString();
        } else {
            return context.getString(nameResourceId);
        }
    }

    private static String getApplicationPlatform() {
        // The vendor system properties are only consulted on Jaltatia hardware. An explicit model4
        // value replaces the whole platform string. Otherwise the result is, for example, "K175;
        // J179; Android", or "Pixel 7; Android" on other devices.
        if (Build.MANUFACTURER.equalsIgnoreCase("Jaltatia")) {
            String platformName = PlatformUtils.getSystemProperty(MODEL4_PROPERTY_NAME);
            if (!TextUtils.isEmpty(platformName)) {
                return platformName;
            }
            String productModel = PlatformUtils.getSystemProperty(MODEL_PROPERTY_NAME);
            if (!TextUtils.isEmpty(productModel)) {
                return Build.MODEL + "; " + productModel + "; " + PLATFORM;
            }
        }
        return Build.MODEL + "; " + PLATFORM;
    }

    private static String getApplicationOsVersion() {
        // Prefers the vendor version property on vendor hardware; elsewhere, or when that property
        // is empty, it returns Build.VERSION.RELEASE, for example "13".
        if (Build.MANUFACTURER.equalsIgnoreCase("Jaltatia")) {
            String productVersion = PlatformUtils.getSystemProperty(VERSION_PROPERTY_NAME);
            if (!TextUtils.isEmpty(productVersion)) {
                return productVersion;
            }
        }
        return Build.VERSION.RELEASE;
    }

    private static String getApplicationBuildNumber(Context context){
        String applicationBuildNumber = "";
        try {
            // Reads the static BUILD_ID field from the app's generated BuildConfig class, named
            // after the package, e.g. "com.example.app" gives "com.example.app.BuildConfig".
            Class<?> buildConfig = Class.forName(context.getPackageName()+".BuildConfig");
            Field buildId = buildConfig.getField("BUILD_ID");
            // A missing class or field, or a null value (whose toString throws), is caught by the
            // broad catch below and yields "".
            applicationBuildNumber = buildId.get(null).toString();
        } catch (Exception e) {
            Log.e("Unable to get application build number ",e);
            applicationBuildNumber = "";
        }
        return applicationBuildNumber;
    }

    /**
     * Both are implemented in the libraries loaded by the static block.
     */
    private native String getNativeUserAgent();
    private native void initializeWithNativeConfiguration();
}
