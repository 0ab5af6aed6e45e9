/*
 * Shared image and output-file helpers for the editor, reached through the lazily created
 * singleton from getInstance. Decoding reads the EXIF orientation, turns it into a rotation angle,
 * and then decodes either at full size (loadRotatedBitmap) or with power-of-two subsampling
 * (decodeSampledBitmap, fed by calculateInSampleSize). Scaling, letterboxing, centre cropping and
 * fit-size math produce new bitmaps sized for frames, and saveBitmap writes any of them as JPEG.
 * Path helpers build timestamped names under app-specific or public Pictures, Movies and DCIM
 * folders, and most create the folder but not the file. createAppIconBitmap draws a badge whose
 * text size comes from a binary search over doesTextFit.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ZALVATO.PhotoVideoEditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtil {
    /**
     * Holds the single instance; getInstance creates it on first use, without locking.
     */
    private static BitmapUtil instance = null;

    private BitmapUtil() {
    }

    // Binary search for the largest text size that still fits into rectF
    private int findFittingTextSize(int start, int end, final String text, final RectF rectF, final TextPaint textPaint) {
        int lastBest = start;
        int lo = start;
        // end is exclusive, so the largest size tried is end - 1.
        int hi = end - 1;

        // doesTextFit answers only -1 or 1, so the loop runs until lo passes hi. On a fit,
        // lastBest takes the old lo and lo moves past mid; on a miss, hi moves below mid and
        // lastBest follows it. Example where sizes up to 20 fit, with start 10 and end 31: mid 20
        // fits (lo becomes 21), then 25, 22 and 21 miss, hi ends at 20, and 20 is returned.
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int fit = doesTextFit(mid, text, rectF, textPaint);
            if (fit < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (fit > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }

        return lastBest;
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; no
     * locking is used.
     */
    public static BitmapUtil getInstance() {
        if (instance == null)
            instance = new BitmapUtil();
        return instance;
    }

    /**
     * textPaint is left at the last size doesTextFit probed, which need not be the returned size,
     * so callers set the size themselves afterwards.
     */
    private int fitTextSize(final int start, final int end, final String text, final RectF rectF, final TextPaint textPaint) {
        return this.findFittingTextSize(start, end, text, rectF, textPaint);
    }

    /**
     * Only the character before the break is checked: a line that ends after a space or hyphen
     * counts as a word boundary, and after is never consulted.
     */
    private boolean isWordBreak(final char before, final char after) {
        return before == ' ' || before == '-';
    }
    /**
     * Returns -1 when the wrapped text fits inside rectF and 1 otherwise. It leaves textPaint set
     * to textSize as a side effect.
     */
    private int doesTextFit(final int textSize, final String text, final RectF rectF, final TextPaint textPaint) {
        textPaint.setTextSize(textSize);
        final RectF textBounds = new RectF();
        // Wraps at rectF's width with spacing multiplier 1 and no extra spacing, the same settings
        // as the layout createAppIconBitmap draws.
        final StaticLayout staticLayout = new StaticLayout(text, textPaint, (int)rectF.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        textBounds.bottom = staticLayout.getHeight();
        int maxLineWidth = -1;
        for (int lineCount = staticLayout.getLineCount(), i = 0; i < lineCount; ++i) {
            final int lineEnd = staticLayout.getLineEnd(i);
            // The last line is skipped because it ends at the end of the text, so charAt(lineEnd)
            // is read only at breaks inside the text. Any break inside a word makes the size fail,
            // which pushes the search toward sizes where only whole words wrap.
            if (i < lineCount - 1 && lineEnd > 0 && !this.isWordBreak(text.charAt(lineEnd - 1), text.charAt(lineEnd))) {
                return 1;
            }
            final float lineRight = staticLayout.getLineRight(i);
            final float lineLeft = staticLayout.getLineLeft(i);
            // Keeps the widest line in whole pixels; the int casts drop the fractions.
            if (maxLineWidth < lineRight - lineLeft) {
                maxLineWidth = (int) staticLayout.getLineRight(i) - (int) staticLayout.getLineLeft(i);
            }
        }
        textBounds.right = maxLineWidth;
        textBounds.offsetTo(0.0f, 0.0f);
        // textBounds runs from (0,0) to (widest line, layout height) and fits only if rectF holds
        // that whole box; createAppIconBitmap passes a rectF that starts at the origin.
        if (rectF.contains(textBounds)) {
            return -1;
        }
        return 1;
    }
    /**
     * Decodes the whole file at full size, rotates it by angle degrees, and returns a mutable
     * ARGB_8888 copy, or null when decoding fails. An IOException from opening or closing the
     * stream reaches the caller.
     */
    private Bitmap loadRotatedBitmap(String path, int angle) throws IOException {
        File f = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inPurgeable = true;
        FileInputStream in = new FileInputStream(f);
        Bitmap returnBm = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        if (returnBm != null) {
            Bitmap bm = returnBm;
            int w = bm.getWidth();
            int h = bm.getHeight();
            Matrix m = new Matrix();
            m.postRotate(angle);

            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, w, h, m, false);
            // createBitmap can return the source itself (for example at angle 0), so the source is
            // recycled only when a new bitmap came back.
            if (rotated != bm) {
                bm.recycle();
            }
            // The copy makes the result mutable and ARGB_8888. rotated is recycled only after the
            // copy, which is safe even when it is the original bm.
            returnBm = rotated.copy(Bitmap.Config.ARGB_8888, true);
            rotated.recycle();
        }

        return returnBm;
    }
    /**
     * Stretches bm to exactly newWidth x newHeight without keeping its aspect. The canvas scales
     * around the centre of dest, and bm is drawn centred on that point, so after scaling it covers
     * dest. Example: 200x100 into 100x50 is drawn at (-50,-25), and scaling by 0.5 about (50,25)
     * maps it onto (0,0)-(100,50).
     */
    private Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) bm.getWidth();
        float scaleY = newHeight / (float) bm.getHeight();
        float pivotX = newWidth / 2f;
        float pivotY = newHeight / 2f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(dest);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bm, pivotX - (bm.getWidth() / 2), pivotY - (bm.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

        return dest;
    }
    /**
     * Fits the source to targetWidth and centres it vertically in the target canvas. Example: 1000x500
     * into 500x500 scales by 0.5 to 250 high, with a 125 px offset. The input bitmap is recycled,
     * so callers must not use it afterwards.
     */
    public Bitmap letterboxBitmap(final Bitmap bitmap, final int targetWidth, final int targetHeight) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final float scale = targetWidth / (float)width;
        final float offsetY = (targetHeight - height * scale) / 2.0f;
        final Matrix matrix = new Matrix();
        // Because preScale is applied before the translation, offsetY is in destination pixels. A
        // scaled height above targetHeight gives a negative offset and crops the top and bottom.
        matrix.postTranslate(0.0f, offsetY);
        matrix.preScale(scale, scale);
        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        bitmap.recycle();
        return result;
    }


    /**
     * Resolves a content Uri to a file path, trying the MediaStore DATA column first. If that
     * column is null, the content is decoded at full size and written as JPEG, whatever suffix
     * says, to a new file in the Images subfolder, and that path is used. Any exception is logged
     * and the cursor closed. As a last resort uri.getPath() is tried, and a non-null path is
     * returned only if the file exists.
     */
    public String getRealPathFromUri(final Context context, final Uri uri, final String suffix) {

        String path = null;
        Cursor queryCursor = null;
        try {
            final String[] filePathColumn = { MediaStore.Images.Media.DATA };
            queryCursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            queryCursor.moveToFirst();
            path = queryCursor.getString(queryCursor.getColumnIndex(filePathColumn[0]));
            if (path==null) {
                final File imagePath = this.createImageFile(context, null, "Images", suffix);
                if (imagePath != null) {
                    path = imagePath.getAbsolutePath();
                    final ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                    final Bitmap original = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    parcelFileDescriptor.close();
                    this.saveBitmap(original, path);
                }
            }
            queryCursor.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        if (path==null) {
            path = uri.getPath();
        }
        if (path == null || new File(path).exists())
            return path;
        else return null;
    }

    public void scanMediaFile(final Context context, final String pathName) {
        final Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        final Uri picUri = Uri.fromFile(new File(pathName));
        mediaScanIntent.setData(picUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Expects outWidth/outHeight from a bounds-only decode and returns a power of two. It doubles
     * while either half-dimension divided by it still exceeds the request. Example: 4000x3000 for
     * 1000x1000 gives halves of 2000 and 1500; 1500 > 1000 doubles the size to 2, where 1000 and
     * 750 stop the loop, so the image decodes at 2000x1500. An image already within both bounds
     * gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth||height > reqHeight) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight ||
                    (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Full-size load of a file turned upright by its EXIF orientation. The three rotation tags map
     * to 90, 180 or 270 degrees, and a normal or missing tag maps to 0. Mirrored orientations fall
     * to the default of -1 and give null, as do a null path and an IOException, which is logged.
     */
    public Bitmap loadBitmapWithOrientation(String pic)
    {
        if(pic==null)
            return null;
        long size = new File(pic).length();
        Bitmap returnBm = null;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(pic);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int angle = -1;
            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;

                case ExifInterface.ORIENTATION_UNDEFINED:
                    angle = 0;
                    break;

                default:
                    angle = -1;
            }
            Log.i("Exif","Exif:rotation " + angle);
            if (angle != -1) {
                returnBm = loadRotatedBitmap(pic, angle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnBm;
    }
    /**
     * Uses the same EXIF-to-angle mapping as loadBitmapWithOrientation but decodes through
     * decodeSampledBitmap, subsampled toward reqWidth x reqHeight. Orientations without a case,
     * such as the mirrored ones, leave angle at -1 and return null.
     */
    public Bitmap decodeOrientedSampled(final String pic, final int reqWidth, final int reqHeight) {
        final long length = new File(pic).length();
        Bitmap bitmap = null;
        try {
            final ExifInterface exifInterface = new ExifInterface(pic);
            final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = -1;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    angle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    angle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    angle = 270;
                    break;
                }
                case ExifInterface.ORIENTATION_NORMAL: {
                    angle = 0;
                    break;
                }
                case ExifInterface.ORIENTATION_UNDEFINED: {
                    angle = 0;
                    break;
                }
            }
            if (angle != -1) {
                bitmap = this.decodeSampledBitmap(pic, reqWidth, reqHeight, angle);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Reads the file twice: a bounds-only decode fills outWidth/outHeight for
     * calculateInSampleSize, then a second decode at that sample size yields a mutable ARGB_8888
     * bitmap. A non-zero rotate, in degrees, is applied with filtering and the unrotated bitmap is
     * recycled. An IOException (logged) or a failed decode gives null.
     */
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, int rotate) {
        try {
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inDither = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inJustDecodeBounds = true;


            // Each pass opens its own stream because the previous one has been read and closed.
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int inSampleSize = calculateInSampleSize(o, reqWidth, reqHeight);

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = inSampleSize;
            o2.inPurgeable = true;
            o2.inJustDecodeBounds = false;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o2.inMutable = true;
            Bitmap b;

            if (rotate != 0) {
                in = new FileInputStream(f);
                b=BitmapFactory.decodeStream(in, null, o2);
                in.close();
                if (b == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.preRotate(rotate);
                // A rotate of 90 or 270 swaps width and height, so a 2000x1500 sample comes out
                // 1500x2000.
                Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                if (rotatedBitmap!=b) {
                    b.recycle();
                }
                return rotatedBitmap;

            }
            else {
                in = new FileInputStream(f);
                b=BitmapFactory.decodeStream(in, null, o2);
                in.close();
                return  b;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Portrait sources are fitted to height, and landscape or square ones to width; only that one
     * target dimension is used. Examples: 500x1000 with height 400 gives 200x400, and 1000x500
     * with width 400 gives 400x200. src is not recycled.
     */
    public Bitmap scaleKeepAspect(Bitmap src, int width,int height) {
        int newHeight, newWidth;
        float imageAspect = (float) src.getWidth() / (float) src.getHeight();
        if (src.getHeight() > src.getWidth()) {
            newWidth = (int) ((float) height * imageAspect);
            newHeight = height;
        }
        else {
            newHeight = (int) ( (float) width / imageAspect);
            newWidth = width;
        }
        return scaleBitmap(src, newWidth, newHeight);
    }

    /**
     * Photo_Video_SlideShow inside the app's external Movies folder, created when missing; returns
     * null only when mkdirs fails.
     */
    public File getVideoDirectory(Context activity) {
        File storageDir;
        storageDir = new File(
                activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "Photo_Video_SlideShow"
        );
        if (!storageDir.exists()) {
            boolean bcreate = storageDir.mkdirs();
            if (!bcreate) {
                return null;
            }
        }
        return storageDir;
    }
    /**
     * Path form of getVideoDirectory; null when the folder can't be created.
     */
    public String getVideoDirectoryPath(Context activity) {
        File videoDir = getVideoDirectory(activity);
        if(videoDir!=null)
            return videoDir.getPath();
        return  null;
    }
    /**
     * Only builds the path: Merge_ + yyyyMMdd_HHmmss + fileExtension. Neither the file nor the
     * folder from AppPreferences is created here.
     */
    public File createMergeFile(final Context context, final String fileExtension) {
        final File saveDir = new File(AppPreferences.getInstance().getSaveDirectoryPath(context));
        final String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(saveDir.getPath() + File.separator + "Merge_" + format + fileExtension);
    }
    /**
     * Builds a path under the app's external Pictures/Photo_Video_SlideShow folder, plus subFolder
     * when one is given. It creates the folders but not the file, and returns null if the folders
     * can't be made. A null fileName becomes img_ plus yyyyMMdd_HHmmss in the default locale, so
     * two calls in the same second get the same path. fileExtension is appended in both cases.
     */
    public File createImageFile(Context activity,String fileName,String subFolder,String fileExtension) {
        File storageDir;
        if(subFolder!=null) {
            storageDir = new File(
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "Photo_Video_SlideShow"+File.separator+subFolder
            );
        }
        else {
            storageDir = new File(
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "Photo_Video_SlideShow"
            );
        }
        if (!storageDir.exists()) {
            boolean b = storageDir.mkdirs();
            if (b == false) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        if(fileName==null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            fileName = "img_"+timeStamp + fileExtension;
        }
        else
        {
            fileName = fileName+ fileExtension;
        }
        File imageFile = new File(storageDir.getPath() + File.separator + fileName);
        return imageFile;
    }
    /**
     * Name is Slide_Show, then the timestamp, then fileExtension, with no separator between prefix
     * and timestamp; the file itself is not created.
     */
    public File createSlideShowFile(Context activity,String fileExtension) {
        File storageDir;
        storageDir = new File(
                activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "Photo_Video_SlideShow"
        );
        if (!storageDir.exists())
            storageDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.ENGLISH).format(new Date());
        final String fileName = "Slide_Show" + timeStamp + fileExtension;
        File imageFile = new File(storageDir.getPath() + File.separator + fileName);
        return imageFile;
    }
    /**
     * Always the same name, Anim_Story plus fileExtension, in the temp folder, so every call with
     * the same extension points at one file.
     */
    public File createAnimFile(Context activity, String fileExtension) {
        File storageDir=getTempDirectory();
        if(storageDir==null)
            return null;

        final String fileName = "Anim_Story" + fileExtension;
        File imageFile = new File(storageDir.getPath() + File.separator + fileName);
        return imageFile;
    }

    /**
     * Public, shared Pictures/Photo_Video_SlideShow folder as a string ending in '/', or null if
     * it can't be created.
     */
    public String getPicturesDirectoryPath(){
        String path = "Photo_Video_SlideShow";

        File newDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
        if (!newDirectory.exists()) {
            boolean isCreated = newDirectory.mkdirs();
            if(!isCreated)
            {
                return null;
            }
        }
        return  newDirectory.toString()+"/";
    }
    /**
     * Vid plus yyyyMMdd_HHmmss plus fileExtension in the temp folder; only the path is built.
     */
    public File createVideoFile(final String fileExtension) {
        final File tempDir = getTempDirectory();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        return new File(tempDir.getPath() + File.separator + "Vid" + timeStamp + fileExtension);
    }


    /**
     * reqWidth and reqHeight are the sampling bounds, and index picks the frame file name. The
     * image is oriented from EXIF before saving. A file that can't be decoded that way is returned
     * as path itself.
     */
    public String saveResizedBitmap(final String path, final int reqWidth, final int reqHeight, final int index) {
        final File file = new File(FileHelper.getWorkDirectory(), FileHelper.getFrameName(index));
        final Bitmap bitmap = decodeOrientedSampled(path, reqWidth, reqHeight);
        if (bitmap == null) {
            return path;
        }
        // Writes a mutable copy, then recycles the decoded bitmap; the returned path is the frame
        // file in the work directory.
        saveBitmap(bitmap.copy(bitmap.getConfig(), true), file.getAbsolutePath());
        final String absolutePath = file.getAbsolutePath();
        bitmap.recycle();
        return absolutePath;
    }

    /**
     * Fits the source (srcWidth x srcHeight) into the box. Examples: 1920x1080 into 1000x1000 gives
     * [1000,562]; 1080x1920 gives [562,1000]. If neither option fits, the box size is returned
     * unchanged.
     */
    public int[] computeFitSize(final int srcWidth, final int srcHeight, final int boxWidth, final int boxHeight) {
        final int[] array = { boxWidth, boxHeight };
        final float aspect = srcWidth / (float)srcHeight;
        final float fullWidth = boxWidth;
        final float heightAtFullWidth = fullWidth / aspect;
        final float fullHeight = boxHeight;
        final float widthAtFullHeight = aspect * fullHeight;
        // fullWidth equals boxWidth, so this test depends only on whether the height at full width
        // fits. The int casts truncate, so 562.5 becomes 562.
        if (fullWidth <= boxWidth && heightAtFullWidth <= boxHeight) {
            array[0] = (int)fullWidth;
            array[1] = (int)heightAtFullWidth;
        }
        else if (widthAtFullHeight <= boxWidth && fullHeight <= boxHeight) {
            array[0] = (int)widthAtFullHeight;
            array[1] = (int)fullHeight;
        }
        return array;
    }

    /**
     * Public DCIM/Photo_Video_SlideShow/Temp. mkdirs is tried when the path is not a directory,
     * and the File is returned either way, never null.
     */
    public File getTempDirectory() {
        final File  temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Photo_Video_SlideShow" + File.separator +"Temp");
        if (!temp.isDirectory()) {
            temp.mkdirs();
        }
        return temp;
    }




    /**
     * frameWidth is the target width: the badge is frameWidth/3 wide and 20% of that high, and scale
     * multiplies the margins. Example: frameWidth 900 gives a 300 x 60 badge, 240 x 60 for the text.
     */
    public Bitmap createAppIconBitmap(Context activity,final int frameWidth, final float scale) {
        final int badgeWidth = frameWidth / 3;
        final int badgeHeight = (int)(badgeWidth * 0.2f);
        final Rect bounds = new Rect(0, 0, badgeWidth - badgeHeight, badgeHeight);
        final String string = activity.getResources().getString(R.string.app_name);
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = activity.getResources().getDisplayMetrics().density;
        // The search tries sizes 10 to 999 and leaves paint at its last probe, so the result is
        // set here explicitly. The fitting rect is bounds' width and height at the origin, the
        // same box the layout below wraps in.
        paint.setTextSize(this.fitTextSize(10, 1000, string, new RectF(bounds.left, bounds.top, bounds.width(), bounds.height()), paint));
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
        final StaticLayout staticLayout = new StaticLayout(string, paint, bounds.width(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        final int iconMargin = Math.round(activity.getResources().getDimension(R.dimen.margin5dp) * scale);
        final int cornerRadius = Math.round(activity.getResources().getDimension(R.dimen.margin3dp) * scale);
        final int borderWidth = Math.round(activity.getResources().getDimension(R.dimen.margin1dp) * scale);
        final Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
        // The square icon sits inside the badgeHeight-wide left slot with a margin of iconMargin/2 on
        // each side. Example: badgeHeight 60 and iconMargin 10 give a 50 px icon at (5,5).
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodeResource, badgeHeight - iconMargin, badgeHeight - iconMargin, true);
        try {
            // The canvas is the badge plus one border width in each direction; bounds.height()
            // equals badgeHeight. Example: a 300 x 60 badge with a 2 px border gives 302 x 62.
            final Bitmap bitmap = Bitmap.createBitmap(borderWidth + badgeWidth, borderWidth + bounds.height(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
            paint2.setAntiAlias(true);
            // Fills the rounded rectangle in the accent colour first, then strokes the white
            // border over the same rect. A stroke is centred on its edge, so half of it falls
            // outside the bitmap.
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint2);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setColor(Color.WHITE);
            paint2.setStrokeWidth(borderWidth);
            final RectF rectF = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint2);
            canvas.save();
            // The text starts just right of the icon slot (x = badgeHeight) and is centred
            // vertically; the icon is drawn last, on top.
            canvas.translate(bounds.left + badgeHeight, (bounds.height() - staticLayout.getHeight()) / 2);
            staticLayout.draw(canvas);
            canvas.restore();
            canvas.drawBitmap(scaledBitmap, iconMargin / 2, iconMargin / 2, null);
            scaledBitmap.recycle();
            return bitmap;
        }
        catch (Error error) {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Writes b as JPEG at quality 100 whatever pathname's extension, replacing any existing file.
     * Returns the path, or null with the exception logged. b is not recycled.
     */
    public String saveBitmap(final Bitmap b, final String pathname) {
        try {
            final File file = new File(pathname);
            try (final FileOutputStream outputStream = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }
            return file.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Scales by the larger ratio so the source covers the target, centres it, and lets the
     * overflow fall outside the canvas. Example: 1000x500 into 500x500 uses scale 1 and draws
     * 1000x500 at left -250, keeping the middle 500 px. Returns null for a null or recycled input
     * and leaves the input unrecycled.
     */
    public Bitmap cropCenter(final Bitmap bitmap, final int targetWidth, final int targetHeight) {
        if (bitmap != null && !bitmap.isRecycled()) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final float scale = Math.max(targetWidth / (float)width, targetHeight / (float)height);
            final float scaledWidth = scale * width;
            final float scaledHeight = scale * height;
            final float left = (targetWidth - scaledWidth) / 2.0f;
            final float top = (targetHeight - scaledHeight) / 2.0f;
            final RectF dst = new RectF(left, top, scaledWidth + left, scaledHeight + top);
            final Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
            new Canvas(result).drawBitmap(bitmap, null, dst, null);
            return result;
        }
        return null;
    }
}
