package com.ZALVATO.PhotoVideoEditor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The FFmpeg argument list VideoComposer builds; toString() gives it space-separated, as
 * FfmpegExecutor.execute takes it.
 */
public class FfmpegCommand {
    private final List<String> args = new ArrayList<>();

    public void append(Object arg) {
        args.add(String.valueOf(arg));
    }

    public void append(String[] more) {
        for (String arg : more) {
            args.add(arg);
        }
    }

    @Override
    public String toString() {
        return String.join(" ", args);
    }
}
