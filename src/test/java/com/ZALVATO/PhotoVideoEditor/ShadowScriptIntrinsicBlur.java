package com.ZALVATO.PhotoVideoEditor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the device's blur intrinsic (android.renderscript.ScriptIntrinsicBlur): under
 * Robolectric RenderScript runs no kernel, so forEach left the output as it was. This one blurs the
 * input allocation's bitmap into the output allocation's bitmap with a Gaussian of the set radius,
 * for the bitmap-backed allocations that Allocation.createFromBitmap makes. Every run gets it
 * through robolectric.properties (shadows=).
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    @RealObject
    private ScriptIntrinsicBlur realBlur;
    private float radius;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        // The platform's own method keeps its range check (0 < radius <= 25).
        reflector(BlurReflector.class, realBlur).setRadius(radius);
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        reflector(BlurReflector.class, realBlur).setInput(ain);
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        Bitmap src = reflector(AllocationReflector.class, input).getBitmap();
        Bitmap dst = reflector(AllocationReflector.class, aout).getBitmap();
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // Separable Gaussian, sigma as the device derives it from the radius; edges are clamped.
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        double[] kernel = new double[2 * r + 1];
        double sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = pass(pixels, w, h, kernel, r, 1, w);
        dst.setPixels(pass(rows, w, h, kernel, r, w, h), 0, w, 0, 0, w, h);
    }

    /** One 1-D pass over every pixel; step 1 blurs along rows (length w), step w along columns. */
    private static int[] pass(int[] in, int w, int h, double[] kernel, int r, int step, int length) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pos = step == 1 ? x : y;
                double a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int p = Math.min(length - 1, Math.max(0, pos + k));
                    int c = in[step == 1 ? y * w + p : p * w + x];
                    double f = kernel[k + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                out[y * w + x] = (int) Math.round(a) << 24 | (int) Math.round(red) << 16
                        | (int) Math.round(g) << 8 | (int) Math.round(b);
            }
        }
        return out;
    }

    @ForType(ScriptIntrinsicBlur.class)
    interface BlurReflector {
        @Direct
        void setRadius(float radius);

        @Direct
        void setInput(Allocation ain);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Accessor("mBitmap")
        Bitmap getBitmap();
    }
}
