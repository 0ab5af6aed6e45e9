/*
 * Sound choice made of a label and a raw resource id; defaultSounds builds the starting list.
 */
package com.ZALVATO.PhotoVideoEditor.model;

import com.ZALVATO.PhotoVideoEditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundOption {
    public String label;
    public int rawId;

    /**
     * iconRes is accepted but not stored.
     */
    public SoundOption(int iconRes, int rawId, String label) {
        this.rawId = rawId;
        this.label = label;
    }

    /**
     * Returns a new list on each call. The first entry has raw id 0 and the label for picking from
     * the system.
     */
    public static List<SoundOption> defaultSounds() {
        return new ArrayList<>(Arrays.asList(new SoundOption[]{
                new SoundOption(0, 0, "Select from system"),
                new SoundOption(R.drawable.ic_action_microphone, R.raw.cheers, "Cheers")
        }));
    }
}
