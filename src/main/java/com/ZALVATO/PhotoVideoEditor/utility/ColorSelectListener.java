package com.ZALVATO.PhotoVideoEditor.utility;

/**
 * Callback of the colour and ratio grids: the chosen item and its adapter position.
 */
public interface ColorSelectListener {
    void onColorSelected(Object item, int position);
}
