/*
 * Shrinks the text one pixel at a time after each layout, measuring a StaticLayout against the
 * inner box's height and the maximum line count. Each search starts again from the size read in
 * the constructor, so the text can grow back up to that size but never beyond it.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that lowers its text size, from the size it was given, until the text fits inside
 * the view.
 */
public class AutoResizeTextView extends TextView {
    /**
     * The size from the XML attributes at construction time.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The text area excludes padding and compound drawables; when it is empty or the text is
        // empty, no search is done.
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // The loop stops at 1px even when nothing fits.
        while (size > 1f) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            if (layout.getHeight() <= height && layout.getLineCount() <= getMaxLines()) {
                break;
            }
            size -= 1f;
        }
        // setTextSize asks for a new layout, which runs this method again; the equality check ends
        // that cycle.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
