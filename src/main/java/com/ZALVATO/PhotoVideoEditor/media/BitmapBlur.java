package com.ZALVATO.PhotoVideoEditor.media;

import android.content.Context;
import android.graphics.Bitmap;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
    private static float radius = 10.5f;

    /**
     * The input image is recycled whenever scaling yields a new bitmap, so callers must not use it
     * after this call.
     */
    public static Bitmap blur(Context context, Bitmap image, int radius) {

        Bitmap blurredBitmap = null;
        // Stored in a static field shared by all calls. ScriptIntrinsicBlur accepts only radii
        // above 0 and up to 25; other values throw.
        BitmapBlur.radius = radius;

        // Keep the original size to scale the result back up.
        int width = image.getWidth();
        int height = image.getHeight();

        // Scale down to 60 %
        float scaleFactor = 1 / 1.66666666f;
        Bitmap bitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scaleFactor), Math.round(image.getHeight() * scaleFactor), false);
        if (bitmap != image) {
            if (!image.isRecycled()) {
                image.recycle();
            }
        }
        // Create another bitmap that will hold the results of the filter.
        blurredBitmap = Bitmap.createBitmap(bitmap);

        // Create the Renderscript instance that will do the work.
        RenderScript rs = RenderScript.create(context);

        // Allocate memory for Renderscript to work with
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);


        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(BitmapBlur.radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(blurredBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }


        Bitmap newBitmap = Bitmap.createScaledBitmap(blurredBitmap, width, height, false);
        if (newBitmap != blurredBitmap) {
            if (!blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
            }
        }
        return newBitmap;
    }
}
