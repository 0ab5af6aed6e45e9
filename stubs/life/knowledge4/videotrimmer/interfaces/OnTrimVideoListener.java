/*
 * Stand-in for the K4L video trimmer library (not served here): what the trimmer reports.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    /** Called on the UI thread when save starts cutting. */
    void onTrimStarted();

    /** Called on the cutting thread with the new file; cut is true when a range was cut out. */
    void getResult(Uri uri, boolean cut);

    /** Called on the UI thread when the user cancels. */
    void cancelAction();

    /** Called when the range is too short ("error", UI thread) or the cut fails (cutting thread). */
    void onError(String message);
}
