/*
 * Stand-in for the CGE image filter library (android-gpuimage-plus, not served here): applies the
 * blur of an effect string such as "#unpack @blur lerp 0.75" in plain Java; other effects are not
 * known here and leave the picture as it is.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGENativeLibrary {
    private static final Pattern BLUR = Pattern.compile("@blur\\s+lerp\\s+([0-9.]+)");

    /**
     * Returns a new bitmap: bmp blurred by the "@blur lerp level" of config (level 0..1, 1 being a
     * radius of a tenth of the shorter side), mixed with bmp by intensity (0..1).
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] src = new int[w * h];
        bmp.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        Matcher m = BLUR.matcher(config == null ? "" : config);
        if (m.find()) {
            int radius = Math.round(Float.parseFloat(m.group(1)) * Math.min(w, h) / 10f);
            if (radius > 0) {
                int[] tmp = new int[w * h];
                // two box passes each way come close to a gaussian blur
                for (int pass = 0; pass < 2; pass++) {
                    boxBlur(out, tmp, h, w, radius, 1, w);
                    boxBlur(tmp, out, w, h, radius, w, 1);
                }
                float k = Math.max(0f, Math.min(1f, intensity));
                for (int i = 0; i < out.length; i++) {
                    out[i] = mix(src[i], out[i], k);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each line of in over a window of 2 * r + 1 pixels into out. A line has len pixels
     * step apart; lines start lineStep apart, count of them.
     */
    private static void boxBlur(int[] in, int[] out, int count, int len, int r, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24; red += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int add = in[base + clamp(i + r + 1, len) * step], sub = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int mix(int c0, int c1, float k) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int v0 = (c0 >>> shift) & 0xFF, v1 = (c1 >>> shift) & 0xFF;
            result |= Math.round(v0 + (v1 - v0) * k) << shift;
        }
        return result;
    }
}
