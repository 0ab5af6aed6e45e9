package com.ZALVATO.PhotoVideoEditor.model;

/**
 * A picture or animation drawn over a clip by VideoComposer.mergeClips: its file, size, position,
 * a filter put before its scale, and options added after its overlay position.
 */
public class OverlayClip {
    private String path;
    private boolean animated;
    private String filter = "";
    private int width;
    private int height;
    private int x;
    private int y;
    private String extraOptions = "";

    public String getPath() {
        return path;
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getFilter() {
        return filter;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getExtraOptions() {
        return extraOptions;
    }
}
