package com.yq.tent.tentble.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The connected desk: its mac, its code and its raw device info, whose range is given in cm.
 */
public class DeviceSp {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public static void setCurrentDeviceMac(Context context, String mac) {
        sp(context).edit().putString("mac", mac).apply();
    }

    public static String getCurrentDeviceMac(Context context) {
        return sp(context).getString("mac", "");
    }

    public static void setCode(Context context, String code) {
        sp(context).edit().putString("code", code).apply();
    }

    public static String getCode(Context context) {
        return sp(context).getString("code", "");
    }

    /**
     * Keeps the device-info frame as hex.
     */
    public static void saveDeviceHeight(Context context, String info) {
        sp(context).edit().putString("info", info).apply();
    }

    /**
     * Characters 10–14 of the device info, in tenths of a cm; 70 before any info.
     */
    public static int getDeviceLowHeight(Context context) {
        String info = sp(context).getString("info", "");
        return TextUtils.isEmpty(info) ? 70 : Integer.parseInt(info.substring(10, 14), 16) / 10;
    }

    /**
     * Characters 14–18 of the device info, in tenths of a cm; 130 before any info.
     */
    public static int getDeviceHighHeight(Context context) {
        String info = sp(context).getString("info", "");
        return TextUtils.isEmpty(info) ? 130 : Integer.parseInt(info.substring(14, 18), 16) / 10;
    }

    public static String getLowHeight(Context context) {
        return getDeviceLowHeight(context) + "";
    }

    public static String getHighHeight(Context context) {
        return getDeviceHighHeight(context) + "";
    }

    /**
     * The last height that the control screen showed.
     */
    public static int getCurrentHeight(Context context) {
        return UserSp.getCurHeight(context);
    }
}
