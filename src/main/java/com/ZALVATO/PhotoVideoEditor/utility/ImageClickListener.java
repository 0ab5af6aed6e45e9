package com.ZALVATO.PhotoVideoEditor.utility;

/**
 * Taps on the clip thumbnail strip. Both methods receive the Integer position of the clip: a tap
 * on the thumbnail selects it, a tap on its edit mark opens it for editing.
 */
public interface ImageClickListener {
    void onItemClick(Object item);

    void onItemEdit(Object item);
}
