/*
 * Shows a short toast with the application as context, so callers need no activity.
 */
package com.yq.tent.tentble.utils;

import android.widget.Toast;

import com.yq.tent.tentble.base.App;

public class ToastUitl {

    public static void showShort(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
