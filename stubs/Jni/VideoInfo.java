/*
 * Stand-in for the FFmpeg JNI library (not served here): media facts read with Debian's ffprobe.
 */
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VideoInfo {

    /** The file's duration in microseconds, or 0 when ffprobe cannot read it. */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                line = reader.readLine();
            }
            if (process.waitFor() != 0 || line == null) {
                return 0;
            }
            return (long) (Double.parseDouble(line.trim()) * 1000000);
        } catch (Exception e) {
            return 0;
        }
    }
}
