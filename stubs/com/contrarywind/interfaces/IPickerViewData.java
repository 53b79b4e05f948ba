/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a plain list
 * picker dialog, own code written from this app's calls.
 */
package com.contrarywind.interfaces;

/**
 * An entry that the picker shows by this text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
