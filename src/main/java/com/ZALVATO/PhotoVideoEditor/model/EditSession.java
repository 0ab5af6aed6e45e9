package com.ZALVATO.PhotoVideoEditor.model;

import java.util.ArrayList;

/**
 * The edits of one clip that VideoComposer.mergeClips applies: its file, a start..end cut (in
 * seconds, used when modified), overlay clips and a text filter prefix.
 */
public class EditSession {
    private final String path;
    private boolean modified;
    private float startTime;
    private float endTime;
    private final ArrayList<OverlayClip> clips = new ArrayList<>();
    private StringBuilder text;

    public EditSession(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isModified() {
        return modified;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public ArrayList<OverlayClip> getClips() {
        return clips;
    }

    /** A filter chain put before the clip's scale, or null for none. */
    public StringBuilder getText() {
        return text;
    }
}
