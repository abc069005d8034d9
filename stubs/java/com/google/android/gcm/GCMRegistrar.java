/*
 * Stand-in for Google's GCM client library com.google.android.gcm.GCMRegistrar (push registration),
 * which no registry serves. Plain: no push service is reached; register gives a registration id at
 * once. The id and the "registered on the app server" flag are kept in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** GCM needs Android 2.2 (API 8) or later. */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /** The app's package must be installed. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
        }
    }

    /** The registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    /** Registers with the given senders: a new registration id is kept at once. */
    public static void register(Context context, String... senderIds) {
        String regId = "APA91b" + Math.abs(String.join(",", senderIds).hashCode()) + "-" + UUID.randomUUID();
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
    }

    /** Forgets the registration id and the app server flag. */
    public static void unregister(Context context) {
        prefs(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
