package com.yq.tent.tentble.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Language and cm/inch conversions; 1 inch is 2.54 cm.
 */
public class CommonUtils {

    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Inches to one decimal: "100" gives "39.4".
     */
    public static String cmTOInch(String cm) {
        return String.format(Locale.US, "%.1f", Double.parseDouble(cm) / 2.54);
    }

    /**
     * Whole inches, rounded; an empty value stays empty.
     */
    public static String cmTOInchRound(String cm) {
        if (TextUtils.isEmpty(cm)) {
            return cm;
        }
        return Math.round(Double.parseDouble(cm) / 2.54) + "";
    }

    public static int cmTOInchUp(String cm) {
        return (int) Math.ceil(Double.parseDouble(cm) / 2.54);
    }

    public static int cmTOInchDown(String cm) {
        return (int) Math.floor(Double.parseDouble(cm) / 2.54);
    }

    /**
     * Whole cm, rounded: "28" gives 71.
     */
    public static int InchToCm(Context context, String inch) {
        return (int) Math.round(Double.parseDouble(inch) * 2.54);
    }
}
