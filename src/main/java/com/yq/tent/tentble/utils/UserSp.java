/*
 * Reads and writes the user's settings in the private "user" preferences file. Every write uses
 * apply, so it takes effect in memory at once and reaches disk later. Getters fall back for a
 * fresh install: unit "cm", empty text for sit, stand, min and name, and true for both first-run
 * flags. Sit, stand and min are stored as text, the current height as an int.
 */
package com.yq.tent.tentble.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings. Heights are kept in cm whatever the unit.
 */
public class UserSp {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getUnit(Context context) {
        return sp(context).getString("unit", "cm");
    }

    public static void setUnit(Context context, String unit) {
        sp(context).edit().putString("unit", unit).apply();
    }

    public static String getSit(Context context) {
        return sp(context).getString("sit", "");
    }

    public static void setSit(Context context, String sit) {
        sp(context).edit().putString("sit", sit).apply();
    }

    /**
     * While this is still empty, ControlTest expects the stand button to show a tip and open
     * HeightSettingActivity instead of moving the desk.
     */
    public static String getStand(Context context) {
        return sp(context).getString("stand", "");
    }

    public static void setStand(Context context, String stand) {
        sp(context).edit().putString("stand", stand).apply();
    }

    public static String getMin(Context context) {
        return sp(context).getString("min", "");
    }

    public static void setMin(Context context, String min) {
        sp(context).edit().putString("min", min).apply();
    }

    public static String getName(Context context) {
        return sp(context).getString("name", "");
    }

    public static boolean getFirst(Context context) {
        return sp(context).getBoolean("first", true);
    }

    /**
     * Marks the first launch as done.
     */
    public static void setFirst(Context context) {
        sp(context).edit().putBoolean("first", false).apply();
    }

    public static boolean getFirstControl(Context context) {
        return sp(context).getBoolean("firstControl", true);
    }

    public static void setFirstControl(Context context, boolean firstControl) {
        sp(context).edit().putBoolean("firstControl", firstControl).apply();
    }

    public static void setCurHeight(Context context, int height) {
        sp(context).edit().putInt("curHeight", height).apply();
    }

    public static int getCurHeight(Context context) {
        // Before any height is stored, falls back to the desk's low height: 70 with no saved
        // device info.
        return sp(context).getInt("curHeight", DeviceSp.getDeviceLowHeight(context));
    }
}
