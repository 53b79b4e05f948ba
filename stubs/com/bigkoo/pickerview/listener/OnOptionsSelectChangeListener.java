/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a plain list
 * picker dialog, own code written from this app's calls.
 */
package com.bigkoo.pickerview.listener;

/**
 * Called each time another row is picked, before it is confirmed.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
