/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a plain list
 * picker dialog, own code written from this app's calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the picked row is confirmed.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
