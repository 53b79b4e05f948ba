package com.yq.tent.tentble.utils;

import com.yq.tent.tentble.service.BleService;

/**
 * Hex conversions for advertising data.
 */
public class ToHexString {

    /**
     * Two lowercase hex digits per byte; null for null or empty input.
     */
    public static String bytesToHexString(byte[] src) {
        return BleService.bytesToHexString(src);
    }

    /**
     * Each pair of hex digits as one character: "3132" gives "12".
     */
    public static String convertHexToString(String hex) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; hex != null && i + 1 < hex.length(); i += 2) {
            builder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return builder.toString();
    }
}
