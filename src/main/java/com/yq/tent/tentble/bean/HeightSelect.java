/*
 * Picker list item whose displayed text is the name given at construction; the no-argument
 * constructor leaves it null.
 */
package com.yq.tent.tentble.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class HeightSelect implements IPickerViewData {
    public HeightSelect(String name) {
        this.name = name;
    }

    public HeightSelect(){

    }

    private String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
