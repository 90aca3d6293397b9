/*
 * Works out from android.os.Build fields whether the device is the desk phone model and which
 * platform generation it is, based on the board name. It also asks the service library whether an
 * SDK phone app is active, checks the package manager for any camera, and reads the eth0 MAC
 * address from sysfs, falling back to a fixed default. All members are static and the class cannot
 * be instantiated.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeskPhonePlatformUtils {

    /**
     * All three constants are compared with Build values by exact, case-sensitive equals.
     */
    private static final String JALTATIA_VANTAGE_MODEL = "Jaltatia Vantage";
    private static final String JALTATIA_IDENTIFIER = "Jaltatia";
    private static final String VANTAGE3_BOARD = "rk30sdk";

    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    /**
     * Matched against both Build.PRODUCT and Build.DEVICE; it also holds the full model string.
     */
    private static final Set<String> VANTAGE_IDENTIFIERS;
    static {
        final Set<String> newSet = new HashSet<String>(4);
        newSet.add(JALTATIA_VANTAGE_MODEL);
        newSet.add("Vantage");
        newSet.add("K175");
        newSet.add("K165");
        newSet.add("K155");
        // Wrapped so the shared set cannot be changed after class initialization.
        VANTAGE_IDENTIFIERS = Collections.unmodifiableSet(newSet);
    }

    /**
     * Return the Build information on whether this is a Vantage desk phone device or not.
     *
     * @return true if the model matches, or the manufacturer is Jaltatia and the product or device matches.
     */
    public static boolean isDeskPhoneModel() {
        // An exact model match is enough regardless of manufacturer; otherwise the manufacturer
        // must equal "Jaltatia" exactly, case included.
        if (Build.MODEL.equals(JALTATIA_VANTAGE_MODEL)) {
            return true;
        } else if (Build.MANUFACTURER.equals(JALTATIA_IDENTIFIER)) {
            // With a matching manufacturer, either field is enough; a device whose PRODUCT is not
            // listed still matches if its DEVICE is.
            return VANTAGE_IDENTIFIERS.contains(Build.PRODUCT) || VANTAGE_IDENTIFIERS.contains(Build.DEVICE);
        }
        return false;
    }

    /**
     * Any matching desk phone whose board is not the platform-3 board counts as platform 2.
     */
    public static boolean isVantagePlatform2() {
        return isDeskPhoneModel() && !isVantagePlatform3();
    }

    public static boolean isVantagePlatform3() {
        // Needs both the model match and an exact board match.
        return isDeskPhoneModel() && Build.BOARD.equals(VANTAGE3_BOARD);
    }

    private DeskPhonePlatformUtils() {
    }

    public static boolean isActiveSDKPhoneApp() {
        // A null internal service, when none is set in the library, counts as no active phone app.
        final DeskPhoneServiceInternal deskPhoneServiceInternal = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
        return deskPhoneServiceInternal != null && deskPhoneServiceInternal.isActiveSdkPhoneApp();
    }

    public static boolean isActiveSDKPhoneAppOnDeskPhone() {
        return isDeskPhoneModel() && isActiveSDKPhoneApp();
    }

    public static boolean isCameraAvailable(final Context context) {
        return isCameraAvailable(context.getPackageManager());
    }

    public static boolean isCameraAvailable(final PackageManager packageManager) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        final boolean available = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        Log.d("Is any camera available : " + available);
        return available;
    }

    public static String getDeviceMacAddress() {
        String macAddress = DEFAULT_MAC_ADDRESS;
        try {
            // Reads the kernel's interface address file; a missing file or read error leaves the
            // default.
            final String macData = PlatformUtil.slurpFile(new File("/sys/class/net/eth0/address"));
            if (macData != null) {
                // trim removes the trailing newline from the sysfs file; null data also keeps the
                // default.
                macAddress = macData.trim();
            }
        } catch (IOException e) {
            // default mac will be used
        }
        return macAddress;
    }
}
