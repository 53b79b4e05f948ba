/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a plain list
 * picker dialog, own code written from this app's calls.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A dialog listing each item's text; confirming calls onOptionsSelect with the picked row.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> items;
    private int picked;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> items) {
        this.items = items;
        picked = builder.option1 < items.size() ? builder.option1 : 0;
    }

    public void show() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // A single-choice AlertDialog list takes the place of the library's wheel picker. The
        // change listener therefore fires on a tap, not on scrolling, and only the background,
        // submit and cancel colours are applied.
        final AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.titleText == null || builder.titleText.isEmpty() ? null : builder.titleText)
                .setSingleChoiceItems(texts, picked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked = which;
                        if (builder.selectChangeListener != null) {
                            builder.selectChangeListener.onOptionsSelectChanged(which, 0, 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(builder.submitText == null ? builder.context.getString(android.R.string.ok) : builder.submitText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                builder.selectListener.onOptionsSelect(picked, 0, 0, ((AlertDialog) d).getListView());
                            }
                        })
                .create();
        if (builder.bgColor != 0) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.bgColor));
        }
        dialog.show();
        if (builder.submitColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        }
    }
}
