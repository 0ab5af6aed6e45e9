/*
 * Stand-in for the FFmpeg JNI library (not served here): track lookup on Android's MediaExtractor.
 */
package Jni;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaTrackUtil {

    /** Index of the first audio track of the extractor's source, or -1 when it has none. */
    public static int findAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }
}
