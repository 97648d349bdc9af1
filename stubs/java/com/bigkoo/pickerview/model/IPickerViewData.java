// Stand-in for Android-PickerView 3.x com.bigkoo.pickerview.model.IPickerViewData: an item that
// names its own text in the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
