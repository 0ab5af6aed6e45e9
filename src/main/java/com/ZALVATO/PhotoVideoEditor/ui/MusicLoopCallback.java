/*
 * Listens to the ffmpeg job that loops the music track, holding the editor and the looped file's
 * path. onStart switches the editor's musicPath to that file and closes the loading dialog.
 * onProgress writes percentages into the dialog, and onComplete only closes it.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.text.Html;
import android.text.Spanned;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

// Receives the result of looping the music track to the length of the video.
class MusicLoopCallback implements ProgressListener {

    final EditTextStickers editor;
    final String path;

    MusicLoopCallback(EditTextStickers editor, String path) {
        this.editor = editor;
        this.path = path;
    }

    @Override
    public void onStart() {
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From here on, the export stages mix the looped file instead of the picked one.
                editor.musicPath = path;
                editor.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onProgress(final float progress) {
        if (editor == null) {
            return;
        }
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progressConverted = (int) ((progress * 100));
                if (progressConverted == Integer.MAX_VALUE) {
                    return;
                }
                // Values above 100% show as 0%; a progress of 0.42 shows 42%.
                progressConverted = progressConverted > 100 ? 0 : progressConverted;
                String stringProgress = progressConverted + "%";
                Spanned span = Html.fromHtml("<b>" + stringProgress + "</b> ");
                String value = span + "";
                if (editor.progressText != null) {
                    editor.progressText.setText(
                            editor.getString(R.string.perform_initial_works) + value);
                }
            }
        });
    }

    @Override
    public void onComplete() {
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editor == null) {
                    return;
                }
                editor.dismissLoadingDialog();
            }
        });


    }

}
