/*
 * Stand-in for the FFmpeg JNI library (not served here): runs Debian's ffmpeg program with the
 * given arguments on a worker thread and reports through the app's ProgressListener.
 */
package Jni;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Runs ffmpeg with args (a leading "ffmpeg" is the program's name). The listener is called on
     * the worker thread: onProgress(0..1) from ffmpeg's time= against durationUs, then onStart()
     * when ffmpeg exits with 0, onComplete() otherwise.
     */
    public static void exec(final String[] args, final long durationUs, final ProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String[] cmd = args;
                    if (cmd.length == 0 || !"ffmpeg".equals(cmd[0])) {
                        cmd = new String[args.length + 1];
                        cmd[0] = "ffmpeg";
                        System.arraycopy(args, 0, cmd, 1, args.length);
                    }
                    Process process = new ProcessBuilder(Arrays.asList(cmd))
                            .redirectInput(new File("/dev/null"))
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                            .start();
                    // ffmpeg writes its statistics to stderr, lines ended by \r or \n.
                    InputStream err = process.getErrorStream();
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = err.read()) != -1) {
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                            continue;
                        }
                        Matcher m = TIME.matcher(line);
                        if (m.find() && durationUs > 0 && listener != null) {
                            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                    + Double.parseDouble(m.group(3));
                            listener.onProgress((float) Math.min(1.0, seconds * 1000000.0 / durationUs));
                        }
                        line.setLength(0);
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    if (ok) {
                        listener.onStart();
                    } else {
                        listener.onComplete();
                    }
                }
            }
        }, "ffmpeg").start();
    }
}
