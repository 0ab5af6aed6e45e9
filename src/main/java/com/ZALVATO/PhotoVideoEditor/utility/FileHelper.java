package com.ZALVATO.PhotoVideoEditor.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's working folders: the work directory (BitmapUtil's temp folder) holds the resized and
 * blurred photos and the recorded frames, and its music folder the tracks made for a video.
 */
public class FileHelper {
    private static int fileCount;

    public static String getWorkDirectory() {
        return BitmapUtil.getInstance().getTempDirectory().getPath();
    }

    public static String getMusicDirectory() {
        File dir = new File(getWorkDirectory(), "music");
        dir.mkdirs();
        return dir.getPath();
    }

    /** A new JPEG name on each call. */
    public static synchronized String createFileName() {
        return "img_" + System.currentTimeMillis() + "_" + (++fileCount) + ".jpg";
    }

    /** The name of the resized copy of photo number index. */
    public static String getFrameName(int index) {
        return "photo_" + index + ".jpg";
    }

    /** Deletes the files in the folder, which stays. */
    public static void clearDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** Writes everything in to dst and closes in. */
    public static void copy(InputStream in, File dst) throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = source.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
