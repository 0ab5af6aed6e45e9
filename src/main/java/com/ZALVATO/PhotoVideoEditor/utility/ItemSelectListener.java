package com.ZALVATO.PhotoVideoEditor.utility;

/**
 * Single-choice callback used by the list adapters: a font path, a colour or a position, as each
 * adapter documents.
 */
public interface ItemSelectListener {
    void onItemSelected(Object item);
}
