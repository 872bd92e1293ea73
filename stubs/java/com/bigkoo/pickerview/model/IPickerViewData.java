// Stand-in for PickerView 3.x IPickerViewData: an item that names itself in a picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
