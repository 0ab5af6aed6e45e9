/*
 * Builds a slideshow editor screen from two folders of images: full frames and thumbnails, sorted
 * so that their entries pair up by index. It plays the slides as a timed, repeating animation with
 * background music, and it exports them to an MP4. Export runs as a chain: stopSlideshow calls
 * resetPlayback, which calls startRendering, which posts frameTicker; renderNextFrame then draws
 * the preview layout once per slide into numbered JPEGs, and after the last one readyListener
 * calls renderSlideshow to encode them. When a track is set, mixMusicAndRender may loop it with
 * ffmpeg and addMusicAndEncode muxes it in, before the result is copied to a media file and passed
 * to ShareActivity. Shared fields tie the stages together: textStyle sets both the preview slide
 * duration and the export frame rate, tempImageDir holds the frames, and progressValue feeds the
 * progress text of the loading dialog.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.ColorAdapter;
import com.ZALVATO.PhotoVideoEditor.adapter.RatioAdapter;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.media.VideoComposer;
import com.ZALVATO.PhotoVideoEditor.model.SoundOption;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.AutoResizeTextView;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.utility.ColorSelectListener;
import com.ZALVATO.PhotoVideoEditor.utility.FfmpegUtils;
import com.ZALVATO.PhotoVideoEditor.utility.FileHelper;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;
import com.ZALVATO.PhotoVideoEditor.utility.PausableTranslateAnimation;
import com.ZALVATO.PhotoVideoEditor.utility.VideoHelper;
import com.fenrivex.FenrivexSelectActivity;
import com.ZALVATO.PhotoVideoEditor.model.FfmpegExecutor;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SlideshowFragment extends Fragment implements View.OnClickListener
{
    /**
     * One ImageView per slide, added to thumbnailContainer in onCreateView with its array index as
     * the view id. onClick uses that id to map a tap back to a slide index.
     */
    ImageView[] thumbnailViews;
    /**
     * Thumbnail bitmaps decoded from overlayFiles at the same index as originalBitmaps. onResume
     * replaces one with a 200x200 scaled copy after an edit.
     */
    Bitmap[] thumbnails;
    RelativeLayout watermarkLayout;
    AutoResizeTextView watermarkText;
    LinearLayout musicLayout;
    LinearLayout rotationLayout;
    LinearLayout durationLayout;
    LinearLayout filterLayout;
    LinearLayout thumbnailContainer;
    LinearLayout previewContainer;
    LinearLayout ratioLayout;
    LinearLayout bottomLayout;
    RecyclerView filterList;
    RelativeLayout animatedLayout;
    RelativeLayout touchLayout;
    ImageView watermarkImage;
    ImageView watermarkImageAlt;
    ImageView stopButton;
    ImageView playButton;
    TextView progressText;
    ImageView rotateButton;
    ImageView previewImage;
    ImageView backgroundImage;
    /**
     * Slide that the rotate button, onResume edits and thumbnail taps act on. Playback also moves
     * it forward in onAnimationRepeat, so it follows the slide on screen.
     */
    int selectedIndex = 0;
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    AlertDialog colorDialog = null;
    AlertDialog ratioDialog = null;
    MediaPlayer mediaPlayer;
    DisplayMetrics displayMetrics;
    /**
     * Duration choice from 0 to 4, saved under the "textstyle" preference. It maps to 500, 1000,
     * 2000, 3000 or 4000 ms per slide in the preview, and to frame rates 2, 1, 1/2, 1/3 and 1/4 in
     * renderSlideshow. Any other value leaves the duration unset here and the export rate at its
     * starting "2".
     */
    int textStyle ;
    /**
     * Both arrays are sorted by path in onCreate, so index i in one pairs with index i in the
     * other. File ordering compares path strings, so "img10" sorts before "img2".
     */
    File[] imageFiles;
    File[] overlayFiles;
    /**
     * Number of slides, taken from imageFiles. Every per-slide array is sized from it, and
     * overlayFiles must hold at least this many entries because onCreateView reads it at each
     * index.
     */
    int imageCount;
    /**
     * True while filterList is hidden. handleBackPress checks it first, so Back closes that list
     * before anything else.
     */
    boolean filterHidden = true;
    /**
     * Folder of rendered frames named image0.jpg, image1.jpg and so on. startRendering creates it,
     * and it is emptied and deleted once the video is made.
     */
    File tempImageDir;
    boolean blurBackground;
    /**
     * Index of the next frame that renderNextFrame captures. startRendering resets it to 0.
     */
    int frameIndex = 0;
    /**
     * Posted on handler by scheduleFrame. A tick that arrives after the fragment is detached
     * returns without rendering, which also ends the chain.
     */
    private Runnable frameTicker = new Runnable()
    {
        @Override
        public void run()
        {
            if ( getActivity() == null )
            {
                return;
            }
            renderNextFrame();
        }
    };
    /**
     * Background colours indexed by the colour picker's adapter position in showColorDialog. The
     * adapter must offer no more positions than the 20 entries here.
     */
    private int[] colorResIds = {R.color.gray,
            R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7,
            R.color.color8, R.color.color9, R.color.color10, R.color.color11, R.color.color12, R.color.color13, R.color.color14,
            R.color.color15, R.color.color16, R.color.color17, R.color.color18, R.color.color19, R.color.colorAccent};
    boolean watermarkVisible = true;
    /**
     * Chooses which watermark view fades in next. toggleWatermarkAnimation flips it on each call.
     */
    private boolean watermarkSwapped = false;
    /**
     * Whether the track repeats to cover the whole video. mixMusicAndRender concatenates copies
     * only when this is true and more than one copy is needed.
     */
    boolean loopMusic = true;
    /**
     * Track played in the preview and mixed into the export. When it is null, renderSlideshow
     * skips the audio stages and shares the silent video.
     */
    String musicPath = null;
    float volume;
    /**
     * Audio that addMusicAndEncode actually muxes: either musicPath itself or the concatenated
     * copy built by mixMusicAndRender.
     */
    String audioPath = null;
    /**
     * Set when the last frame is written. While it is true, renderNextFrame returns at once, which
     * stops the frame chain.
     */
    boolean encodeFinished = false;
    /**
     * Final video with sound, written by addMusicAndEncode. outputVideoFile holds the silent video
     * it is built from.
     */
    File slideFile ;
    Dialog styleDialog;
    private VideoComposer videoProcessor;
    /**
     * Slide shown by the running preview. restartSlideshow sets it to 0 and each animation repeat
     * adds one.
     */
    int currentIndex;
    File outputVideoFile;
    /**
     * Plays one cycle per slide. restartSlideshow sets imageCount - 1 repeats, so 5 slides at 500
     * ms give 5 cycles, 2.5 s in all.
     */
    PausableTranslateAnimation slideAnimation;
    String mainDirPath;
    String secondaryDirPath;
    Drawable backgroundDrawable;
    /**
     * Main-thread Handler that carries the frameTicker chain, one posted task per frame.
     */
    Handler handler;
    Bitmap backgroundBitmap;
    /**
     * Full-size slide bitmaps used for the preview and the capture. altBitmaps starts out holding
     * the same objects and is rotated along with them.
     */
    Bitmap[] originalBitmaps;
    Bitmap[] altBitmaps;
    androidx.appcompat.app.AlertDialog exitDialog = null;
    Bitmap watermarkBitmap;
    /**
     * Fraction from 0 to 1 shared by all encoding progress callbacks. It is reset to 0 between
     * stages, so each stage's text starts over.
     */
    float progressValue = 0.0F;
    File tempDir;
    /**
     * Static hand-off read by onResume. When pendingImageAction is 1, the image at
     * pendingImagePath replaces the selected slide, and the action goes back to 0 so the edit
     * applies once.
     */
    static String pendingImagePath;
    static int pendingImageAction;
    /**
     * Builds ffmpeg arguments that read the same file repeatCount times and join the audio streams
     * end to end. For example, audioPath "a.mp3", repeatCount 3 and outputPath "o.mp3" give "-i
     * a.mp3 -i a.mp3 -i a.mp3 -filter_complex [0:a][1:a][2:a]concat=n=3:v=0:a=1 o.mp3". Both loops
     * run repeatCount times, so the [i:a] labels always match the -i inputs.
     */
    private String buildConcatArgs(String audioPath, int repeatCount, String outputPath) {
        StringBuilder cmd = new StringBuilder();

        for (int i = 0; i < repeatCount; i++) {
            cmd.append("-i ")
                    .append(audioPath)
                    .append(" ");
        }

        cmd.append("-filter_complex ");

        for (int i = 0; i < repeatCount; i++) {
            cmd.append("[").append(i).append(":a]");
        }

        // n must equal the number of labelled inputs. v=0:a=1 asks concat for no video stream and
        // one audio stream.
        cmd.append("concat=n=")
                .append(repeatCount)
                .append(":v=0:a=1 ")
                .append(outputPath);

        return cmd.toString();
    }

    private void hideBottomLayout()
    {
        bottomLayout.setVisibility( View.GONE );
    }

    /**
     * Opens the purchase screen with request code 1928. When it returns "watchAds" or "purchase"
     * and ads or a subscription are then active, onActivityResult hides the watermark.
     */
    private void openPremiumPurchase() {
        Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
        intent.putExtra("fromActivity", "NoDialog");
        startActivityForResult(intent, 1928);
    }

    /**
     * Closes the filter list, rewinds to the first slide and starts the animation on
     * animatedLayout. The listener set in onCreateView then starts the music and changes slides on
     * each repeat.
     */
    private void restartSlideshow()
    {
        filterList.setVisibility( View.GONE );
        filterHidden = true;
        currentIndex = 0;
        animatedLayout.startAnimation( slideAnimation );
        // imageCount - 1 repeats give one cycle per slide. With one slide, the animation plays
        // once.
        slideAnimation.setRepeatCount(imageCount - 1);
    }

    /**
     * Stops any running preview and its music, then starts export rendering 200 ms later through
     * startRendering. The posted task returns early if the fragment has been detached by then.
     */
    private void resetPlayback()
    {
        if ( slideAnimation.hasStarted() )
        {
            playButton.setVisibility( View.VISIBLE );
            stopButton.setVisibility( View.GONE );
            animatedLayout.clearAnimation();
            if ( mediaPlayer != null && mediaPlayer.isPlaying() )
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                try
                {
                    mediaPlayer.setDataSource( musicPath );
                    mediaPlayer.prepare();
                } catch ( IllegalArgumentException e )
                {
                    e.printStackTrace();
                } catch ( SecurityException e )
                {
                    e.printStackTrace();
                } catch ( IllegalStateException e )
                {
                    e.printStackTrace();
                } catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                if ( getActivity() == null )
                {
                    return;
                }
                startRendering();
            }
        }, 200);
    }

    /**
     * Set in onCreateView. renderNextFrame calls it once, after the last frame is written, so that
     * encoding can begin.
     */
    ItemSelectListener readyListener;

    /**
     * Reset all style selection icons to off.
     */
    public void resetStyleIcons(ImageView style1Icon, ImageView style2Icon, ImageView style3Icon, ImageView style4Icon, ImageView style5Icon) {
        style1Icon.setImageDrawable(getResources().getDrawable(R.mipmap.off));
        style2Icon.setImageDrawable(getResources().getDrawable(R.mipmap.off));
        style3Icon.setImageDrawable(getResources().getDrawable(R.mipmap.off));
        style4Icon.setImageDrawable(getResources().getDrawable(R.mipmap.off));
        style5Icon.setImageDrawable(getResources().getDrawable(R.mipmap.off));
    }

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Renders the next frame in the slideshow.
     */
    private void renderNextFrame() {
        // Check if encoding is already marked as finished
        if (encodeFinished) {
            return;
        }

        // Each call handles one slide. It shows the slide in previewImage, draws animatedLayout to
        // a bitmap and writes it as image<frameIndex>.jpg, the names that renderSlideshow reads
        // through the image%d.jpg pattern.
        if (frameIndex < imageCount) {
            // Display the original bitmap for the current frame index
            previewImage.setImageBitmap(originalBitmaps[frameIndex]);

            // Capture the current state of the layout as a bitmap
            Bitmap capturedBitmap = captureViewBitmap(animatedLayout);
            String fileName = "image" + frameIndex + ".jpg";
            // Frames go into tempImageDir, which startRendering must have created before the first
            // tick. An existing file of the same name is overwritten.
            File outputFile = new File(tempImageDir, fileName);
            // Save the captured bitmap to a file
            if (capturedBitmap != null) {
                // A null capture writes nothing and schedules no further frame, so encoding never
                // starts. Otherwise odd sizes grow by one pixel so that width and height are even,
                // as 4:2:0 video needs: a 721x1280 capture is rescaled to 722x1280.
                int width = capturedBitmap.getWidth();
                int height = capturedBitmap.getHeight();
                int fixedWidth = width % 2 != 0 ? width + 1 : width;  // Make width even
                int fixedHeight = height % 2 != 0 ? height + 1 : height; // Make height even
                Bitmap normalizedBitmap = Bitmap.createScaledBitmap(capturedBitmap, fixedWidth, fixedHeight, true);

                // From here on, only the normalized copy is used.
                if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                    capturedBitmap.recycle();
                }
                try {
                    // Save the bitmap to the file system
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    // JPEG at quality 90. Any exception from here on is swallowed below, and no
                    // further frame is scheduled after it.
                    normalizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    if (normalizedBitmap != null && !normalizedBitmap.isRecycled()) {
                        normalizedBitmap.recycle();
                    }

                    // Check if all frames are processed
                    if (frameIndex == imageCount - 1) {
                        encodeFinished = true;

                        // Notify the readyListener that encoding is finished
                        if (readyListener != null) {
                            readyListener.onItemSelected(new Object());
                        }
                    } else {
                        // Move to the next frame and schedule rendering if not finished
                        frameIndex++;
                        if (!encodeFinished) {
                            // The next frame is posted 10 ms later on the main thread instead of
                            // being drawn in a loop, so each capture runs as its own task.
                            scheduleFrame(10);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }


    /**
     * Resolves the theme's actionBarSize attribute to pixels. Returns 0 when the theme defines
     * none.
     */
    private int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Resizes the preview to the size BitmapUtil.computeFitSize returns for the given ratio and
     * the space left below the action bar and previewContainer. When the watermark is on, it also
     * places the watermark at the lower right corner of that area. The work is posted to
     * previewContainer so it runs after layout, when getHeight returns the measured height instead
     * of 0.
     */
    private void applyAspectRatio(final int targetWidthRatio, final int targetHeightRatio) {
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                int containerHeight = previewContainer.getHeight();
                int actionBarHeight = getActionBarHeight();
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;
                // Example: a 1920 px screen with a 168 px action bar and a 400 px container leaves
                // 1352 px of height for the fitted size.
                int usableScreenHeight = screenHeight - (actionBarHeight + containerHeight);
                // The result is read as width then height. The same pixel sizes become the capture
                // size in captureViewBitmap, which reads the layout params width and height.
                int[] fitSize = BitmapUtil.getInstance().computeFitSize(
                        targetWidthRatio,
                        targetHeightRatio,
                        screenWidth,
                        usableScreenHeight
                );

                previewImage.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams animatedParams = (RelativeLayout.LayoutParams) animatedLayout.getLayoutParams();
                int fittedHeight = fitSize[1];
                int fittedWidth = fitSize[0];
                animatedParams.height = fittedHeight;
                animatedParams.width = fittedWidth;
                animatedParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                animatedLayout.setLayoutParams(animatedParams);
                RelativeLayout.LayoutParams previewImageParam = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                previewImageParam.height = fittedHeight;
                previewImageParam.width = fittedWidth;
                previewImageParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                previewImage.setLayoutParams(previewImageParam);
                RelativeLayout.LayoutParams backgroundImageParam = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                backgroundImageParam.height = fittedHeight;
                backgroundImageParam.width = fittedWidth;
                backgroundImageParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                backgroundImage.setLayoutParams(previewImageParam);

                if (watermarkVisible) {
                    // The watermark bitmap is built from the fitted width, so its size follows the
                    // chosen ratio.
                    watermarkBitmap = BitmapUtil.getInstance().createAppIconBitmap(getActivity(), fittedWidth, 1f);
                    watermarkImage.setImageBitmap(watermarkBitmap);
                    watermarkImageAlt.setImageBitmap(watermarkBitmap);
                    watermarkLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams watermarkParams = new RelativeLayout.LayoutParams(
                            watermarkBitmap.getWidth(),
                            watermarkBitmap.getHeight()
                    );
                    watermarkLayout.setLayoutParams(watermarkParams);
                    // Puts the watermark's right and bottom edges one margin inside the fitted
                    // area.
                    watermarkLayout.setX(
                            fittedWidth - watermarkBitmap.getWidth() - getResources().getDimension(R.dimen.pir_watermark_margin)
                    );
                    watermarkLayout.setY(
                            fittedHeight - watermarkBitmap.getHeight() - getResources().getDimension(R.dimen.pir_watermark_margin)
                    );
                    watermarkText.setText(getResources().getString(R.string.tap_to_remove));

                    // The animators are loaded again on each layout pass. The end callback of the
                    // in animator calls toggleWatermarkAnimation after 1 s, so the image and the
                    // text keep alternating.
                    outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.out_animation);
                    inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.in_animation);
                    inAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) { }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleWatermarkAnimation();
                                }
                            }, 1000);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) { }
                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    });
                    toggleWatermarkAnimation();
                } else {
                    watermarkLayout.clearAnimation();
                    watermarkLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the two source folders from the arguments, lists and sorts them, and sizes every
     * per-slide array before any view exists. Both "filenew" and "filenew1" must be present: a
     * missing key leaves its path null and new File(null) throws NullPointerException, and a
     * folder that cannot be listed gives a null array that Arrays.sort rejects.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        handler = new Handler();
        new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences( getActivity() );
        prefsEditor = prefs.edit();
        videoProcessor = VideoComposer.getInstance();
        // Read here so that onCreateView can set the slide duration before the first play.
        textStyle = prefs.getInt( "textstyle", 0 );
        if ( getArguments().containsKey( "filenew" ) )
        {
            mainDirPath = getArguments().getString( "filenew" );
        }
        if ( getArguments().containsKey( "filenew1" ) )
        {
            secondaryDirPath = getArguments().getString( "filenew1" );
        }
        File mainDir = new File( mainDirPath );
        File secondaryDir = new File( secondaryDirPath );
        imageFiles = mainDir.listFiles();
        Arrays.sort( imageFiles );
        overlayFiles = secondaryDir.listFiles();
        Arrays.sort( overlayFiles );
        imageCount = imageFiles.length;
        originalBitmaps = new Bitmap[imageCount];
        altBitmaps = new Bitmap[imageCount];
        thumbnails = new Bitmap[imageCount];
        thumbnailViews = new ImageView[imageCount];
        // Screen size in pixels, used by applyAspectRatio to fit the preview.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
    }

    /**
     * Builds the editor UI. It configures the host toolbar, binds the views, decodes every slide
     * and thumbnail, and prepares the blurred background and the slide animation. It then wires
     * every tool, sets a default track, starts the preview after 300 ms and fits it to 9:16.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.nextactivity, container, false );
        
     // The host must be a SubActivity or a MainActivity, and every host is also cast to
     // BaseActivity for its toolbar buttons.
     if(getActivity() instanceof SubActivity){
        ((SubActivity)getActivity()).updateAdVisibility( true );
         ((SubActivity)getActivity()).getSupportActionBar().show();

    }else{
        ((MainActivity)getActivity()).updateAdVisibility( true );
         ((MainActivity)getActivity()).getSupportActionBar().show();


    }
        ((BaseActivity)getActivity()).setDoneVisible( true );
        ((BaseActivity)getActivity()).setResetVisible( false );
        ((BaseActivity)getActivity()).setSettingVisible( false );

        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getActivity() instanceof SubActivity){
            ((SubActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.slideshow));
            ((SubActivity)getActivity()).toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        }else{
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.slideshow));
            ((MainActivity)getActivity()).toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        }


        animatedLayout = view.findViewById( R.id.mainlayout );
        touchLayout = view.findViewById( R.id.mainlayout1 );
        ratioLayout = view.findViewById( R.id.llayoutRatio );
        thumbnailContainer = view.findViewById( R.id.linear1 );
        previewContainer = view.findViewById( R.id.linear );
        bottomLayout = view.findViewById( R.id.bottomlayout );
        TextView ratioText = view.findViewById( R.id.tvRatio );
        rotateButton = view.findViewById( R.id.ivRotate );
        // Rotates the selected slide 90 degrees clockwise in both bitmap arrays and shows the
        // result. Each call rotates from the current bitmap, so four taps bring the slide back to
        // its starting orientation.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterList.setVisibility(View.GONE);
                filterHidden = true;
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(90);
                Matrix otherRotateMatrix = new Matrix();
                otherRotateMatrix.postRotate(90);
                Bitmap originalBitmap = originalBitmaps[selectedIndex];
                originalBitmaps[selectedIndex] = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmaps[selectedIndex].getWidth(), originalBitmaps[selectedIndex].getHeight(), rotateMatrix, true);
                Bitmap altBitmap = altBitmaps[selectedIndex];
                altBitmaps[selectedIndex] = Bitmap.createBitmap(altBitmap, 0, 0,
                        altBitmaps[selectedIndex].getWidth(), altBitmaps[selectedIndex].getHeight(), otherRotateMatrix, true);
                previewImage.setImageBitmap(originalBitmaps[selectedIndex]);
            }
        });
        stopButton =  view.findViewById( R.id.stop );
        watermarkLayout =  view.findViewById( R.id.watermark_rel );
        watermarkImage =  view.findViewById( R.id.watermark_image );
        watermarkImageAlt =  view.findViewById( R.id.watermark_image1 );
        watermarkText =  view.findViewById( R.id.watermark_text );
        musicLayout =  view.findViewById( R.id.music );
        ProgressBar indeterminate =  view.findViewById( R.id.progress );
        playButton =  view.findViewById( R.id.play );
        durationLayout =  view.findViewById( R.id.time );
        rotationLayout =  view.findViewById( R.id.rotation );
        filterLayout =  view.findViewById( R.id.filter );
        new ProgressDialog(getActivity());
        filterList =  view.findViewById( R.id.filterhorizontal );
        previewImage =  view.findViewById( R.id.imageori );
        backgroundImage =  view.findViewById( R.id.imageback );

        // For each slide, this decodes the full image and its thumbnail from the second folder at
        // the same index through BitmapUtil. It also adds a tappable ImageView whose id equals the
        // index, so onClick can find it. altBitmaps starts as the same object as originalBitmaps.
        for ( int i = 0; i <=  imageCount-1; i++ )
        {
            Bitmap exifBitmap = BitmapUtil.getInstance().loadBitmapWithOrientation(imageFiles[i].toString());
            originalBitmaps[i] = exifBitmap;
            altBitmaps[i] = originalBitmaps[i];
            thumbnails[i] = BitmapUtil.getInstance().loadBitmapWithOrientation(overlayFiles[i].toString());
            thumbnailViews[i] = new ImageView( getActivity() );
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams( (int) getResources().getDimension( R.dimen.size ), (int) getResources().getDimension( R.dimen.size ) );
            final int margin = (int) getResources().getDimension( R.dimen.dp5 );
            layoutParams.setMargins( margin, margin, margin, margin );
            thumbnailViews[i].setLayoutParams( layoutParams );
            thumbnailViews[i].setPadding( 0, 0, 0, 0 );
            thumbnailViews[i].setImageBitmap( thumbnails[i] );
            thumbnailViews[i].setId( i );
            thumbnailContainer.addView( thumbnailViews[i] );
            // The fragment itself handles thumbnail taps through onClick.
            thumbnailContainer.findViewById( i ).setOnClickListener(this);
        }

        // The blurred and trimmed first slide becomes the background drawable that onResume and
        // the blur option in showColorDialog both apply.
        backgroundBitmap =   trimTransparentBorders(blurBitmap(getActivity(), originalBitmaps[0]));
        backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);

        // Created with all offsets 0. Its duration is the time each slide stays on screen, and the
        // repeat callback of its listener is what advances the slides.
        slideAnimation = new PausableTranslateAnimation( 0,0,0,0);


        // Maps the saved textStyle to the slide duration, from 0 as 500 ms up to 4 as 4000 ms.
        // showFrameTimeDialog applies the same table when the user changes it.
        if ( textStyle == 0 )
        {
            slideAnimation.setDuration( 500);

        } else if ( textStyle == 1 )
        {
            slideAnimation.setDuration( 1000);

        } else if ( textStyle == 2 )
        {
            slideAnimation.setDuration( 2000);
        }
        else if ( textStyle == 3 )
        {
            slideAnimation.setDuration( 3000);
        }
        else if ( textStyle == 4 )
        {
            slideAnimation.setDuration( 4000);
        }



        slideAnimation.getFillAfter();




        // Opens the track picker with request code 13321 and stops any running preview.
        // onActivityResult matches that code and calls setMusic with the chosen track.
        musicLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                hideBottomLayout();
                filterList.setVisibility( View.GONE );
                filterHidden = true;
                final String action = Intent.ACTION_GET_CONTENT;
                Intent fenrivexIntent = new Intent(getActivity(), FenrivexSelectActivity.class);
                fenrivexIntent.setAction(action);
                getActivity().startActivityForResult(fenrivexIntent, 13321);
                if ( slideAnimation.hasStarted() )
                {
                    playButton.setVisibility( View.VISIBLE );
                    stopButton.setVisibility( View.GONE );
                    animatedLayout.clearAnimation();
                    if ( mediaPlayer != null && mediaPlayer.isPlaying() )
                    {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        try
                        {
                            mediaPlayer.setDataSource( musicPath );
                            mediaPlayer.prepare();
                        } catch ( IllegalArgumentException e )
                        {
                            e.printStackTrace();
                        } catch ( SecurityException e )
                        {
                            e.printStackTrace();
                        } catch ( IllegalStateException e )
                        {
                            e.printStackTrace();
                        } catch ( IOException e )
                        {
                            e.printStackTrace();
                        }
                    }
                    playButton.setVisibility( View.VISIBLE );
                    stopButton.setVisibility( View.GONE );
                }
            }
        } );
        // Play always starts from the first slide, not from where the preview stopped.
        playButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                restartSlideshow();
            }
        } );
        // Only shows bottomLayout. Touches on touchLayout and the other tool buttons hide it
        // again.
        rotationLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                if ( bottomLayout.getVisibility() == View.GONE )
                {
                    bottomLayout.setVisibility( View.VISIBLE );
                }
            }
        } );
         // Returns false so the touch is not consumed and still reaches other handlers.
         touchLayout.setOnTouchListener( new View.OnTouchListener()
         {
            @Override
            public boolean onTouch( View view, MotionEvent motionEvent )
            {
                hideBottomLayout();

                return false;
            }
        } );
        filterLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                hideBottomLayout();
                showColorDialog();
            }
        } );
        // Stops the preview and rebuilds the player so the next play starts the track from the
        // beginning.
        stopButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View arg0 )
            {
                filterList.setVisibility( View.GONE );
                filterHidden = true;
                playButton.setVisibility( View.VISIBLE );
                stopButton.setVisibility( View.GONE );
                animatedLayout.clearAnimation();
                if ( mediaPlayer != null && mediaPlayer.isPlaying() )
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    try
                    {
                        mediaPlayer.setDataSource( musicPath );
                        mediaPlayer.prepare();
                    } catch ( IllegalArgumentException e )
                    {
                        e.printStackTrace();
                    } catch ( SecurityException e )
                    {
                        e.printStackTrace();
                    } catch ( IllegalStateException e )
                    {
                        e.printStackTrace();
                    } catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
                playButton.setVisibility( View.VISIBLE );
                stopButton.setVisibility( View.GONE );
            }
        } );
        durationLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                hideBottomLayout();
                filterList.setVisibility( View.GONE );
                filterHidden = true;
                showFrameTimeDialog();
            }
        } );
        // Ties playback to the animation. Start begins the music and shows the current slide, each
        // repeat advances one slide, and end stops the music and prepares a new player.
        slideAnimation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart( Animation animation )
            {
                if ( mediaPlayer != null )
                {
                    mediaPlayer.start();
                }
                playButton.setVisibility( View.GONE );
                stopButton.setVisibility( View.VISIBLE );
                previewImage.setImageBitmap( originalBitmaps[currentIndex] );
            }

            @Override
            public void onAnimationEnd( Animation animation )
            {
                playButton.setVisibility( View.VISIBLE );
                stopButton.setVisibility( View.GONE );
                if ( mediaPlayer != null && mediaPlayer.isPlaying() )
                {
                    mediaPlayer.stop();
                    mediaPlayer = new MediaPlayer();
                    try
                    {
                        mediaPlayer.setDataSource( musicPath );
                        mediaPlayer.prepare();
                    } catch ( IllegalArgumentException e )
                    {
                        e.printStackTrace();
                    } catch ( SecurityException e )
                    {
                        e.printStackTrace();
                    } catch ( IllegalStateException e )
                    {
                        e.printStackTrace();
                    } catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {
                // The bound check keeps an extra repeat from reading past the array. In that case
                // the animation is cleared.
                currentIndex++;
                if ( currentIndex < imageCount)
                {
                    previewImage.setImageBitmap( originalBitmaps[currentIndex] );
                    // Keeps the selected slide in step with playback, so rotate and edits act on
                    // the slide on screen.
                    selectedIndex = currentIndex;
                } else
                {
                    animatedLayout.clearAnimation();
                }
            }
        } );
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(horizontalLayoutManager);

        // Starts the video encoding once all frames are written
        readyListener = new ItemSelectListener()
        {
            @Override
            public void onItemSelected( Object object )
            {
                // Encoding starts 100 ms after the last frame is written, and not at all if the
                // fragment has been detached by then.
                new Handler().postDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( getActivity() == null )
                        {
                            return;
                        }
                        renderSlideshow();
                    }
                }, 100);
            }
        };

        // Default track: raw sound 1 from SoundOption.defaultSounds() is extracted into the music
        // directory under the name "1" and prepared at full volume with looping on. musicPath is
        // therefore set before the first play.
        setMusic( VideoHelper.extractRawAudio(getActivity(), SoundOption.defaultSounds().get( 1 ).rawId, FileHelper.getMusicDirectory(), "1" ), 1f, loopMusic );



        // Starts the preview 300 ms after the view is built, with the same detach check as the
        // other delayed tasks.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                if ( getActivity() == null )
                {
                    return;
                }
                restartSlideshow();
            }
        }, 300);
        // The watermark starts hidden. This is set before applyAspectRatio runs, so its posted
        // layout pass takes the hidden branch.
        watermarkVisible = false;
        try
        {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility( View.GONE );
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        watermarkLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                openPremiumPurchase();
            }
        } );
        // The starting preview ratio is 9:16, the same ratio as rows 0 and 5 of the ratio dialog.
        applyAspectRatio(9, 16);

            ratioLayout.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    hideBottomLayout();
                    hideBottomLayout();
                    showRatioDialog();
                }
            } );


        return view;
    }



    
    /**
     * Stops the music and recycles every slide bitmap and the background. The isRecycled checks
     * are needed because altBitmaps and originalBitmaps can hold the same object, so the second
     * recycle of a shared bitmap is skipped.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        for (int i = 0; i < originalBitmaps.length; i++) {
            if (originalBitmaps[i] != null && !originalBitmaps[i].isRecycled()) {
                originalBitmaps[i].recycle();
            }
            if (altBitmaps[i] != null && !altBitmaps[i].isRecycled()) {
                altBitmaps[i].recycle();
            }
        }

        if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
            backgroundBitmap.recycle();
        }
        super.onDestroy();
    }



    /**
     * Decides whether the track must loop to cover the silent video. Both durations are in ms, and
     * repeatCount is ceil(video / audio): a 10000 ms video with a 4000 ms track gives ceil(2.5) =
     * 3 copies. With more than one copy and looping on, ffmpeg joins the copies into a new .mp3;
     * otherwise the original track goes straight to addMusicAndEncode.
     */
    protected void mixMusicAndRender() {
        final MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(musicPath));
        final float audioDuration = mp.getDuration();
        mp.release();
        final float videoDuration = getVideoDurationMs(outputVideoFile.toString());

        int repeatCount = (int) Math.ceil(videoDuration / audioDuration);
        if (repeatCount > 1 && loopMusic) {
            final String path = BitmapUtil.getInstance().createVideoFile(".mp3").getPath();
            String cmd = buildConcatArgs(musicPath,  repeatCount, path);
            // The expected length passed to the executor is the video's ms duration times 1000, so
            // 10000 ms becomes 10000000.
            FfmpegExecutor.execute(cmd, (long) (videoDuration * 1000), new ProgressListener() {
                @Override
                public void onProgress(float value) {
                    if (getActivity() == null) {
                        return;
                    }
                    // (int) Float.POSITIVE_INFINITY is Integer.MAX_VALUE, so this branch catches a
                    // value that saturates the int cast, such as infinity, and only nudges the
                    // progress forward. Otherwise the reported value is used. Either way, the
                    // value rises by 0.1 below 0.9 and by 0.01 from 0.9, and it is capped at 0.99,
                    // so 0.5 shows 60% and 1.0 shows 99%.
                    if ( (int)(value * 100 )  == (int) Float.POSITIVE_INFINITY  ) {
                        if( progressValue >= .9f   && progressValue < 1){
                            progressValue +=0.01f ;
                        } else if( progressValue < .9f){
                            progressValue +=0.1f ;
                        }
                        if(  progressValue >= 1   ){
                            progressValue = .99f ;
                        }
                    } else {
                        progressValue = value;
                        if( progressValue >= .9f   && progressValue < 1){
                            progressValue +=0.01f ;
                        } else if( progressValue < .9f){
                            progressValue +=0.1f ;
                        }
                        if(  progressValue >= 1   ){
                            progressValue  = .99f;
                        }
                    }
                    // Concatenating the Spanned result to a String keeps only its text, so the
                    // bold tags are dropped and the number with % remains.
                    final String progressSpan = "" + Html.fromHtml("<b>" + (int) (progressValue * 100) + "%</b> ");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                          if (progressText != null) {
                                progressText.setText(getActivity().getString(R.string.perform_initial_works) + progressSpan);
                            }
                        }
                    });
                }

                // onComplete shows a failure message and closes the loading dialog. The flow
                // continues only from onStart.
                @Override
                public void onComplete() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), getActivity().getString(R.string.edit_failed), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).dismissLoadingDialog();
                        }
                    });
                }

                // onStart makes the looped track the audioPath and begins muxing on the UI thread.
                @Override
                public void onStart() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressValue = 0f;
                            audioPath = path;
                            addMusicAndEncode();
                        }
                    });
                }
            });
          } else {
            // One copy is enough, or looping is off, so the original track is muxed as it is.
            audioPath = musicPath;
            addMusicAndEncode();
        }
    }
    /**
     * Muxes audioPath into the silent outputVideoFile and writes slideFile. On success it copies
     * the result into a new slideshow file, passes it to scanMediaFile and opens ShareActivity
     * with the file's path. After the addAudio call, the frame folder is emptied and removed. Any
     * Throwable is only printed; for example, MediaPlayer.create returns null for a track it
     * cannot open, and getDuration then throws.
     */
    public void addMusicAndEncode() {
        progressValue = 0;
        String startSpan = "" + Html.fromHtml("<b>0%</b> ");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null) {
                    progressText.setText(getActivity().getString(R.string.adding_music) + startSpan);
                }
            }
        });
        try {
            String newPath = slideFile.getPath();
            MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(audioPath));
            float audioDuration = mp.getDuration();
            mp.release();

            // The track length is passed in ms as an int. onStart carries the success path and
            // onComplete the failure path.
            FfmpegUtils.addAudio(outputVideoFile.toString(), audioPath, newPath, (int) audioDuration, new ProgressListener() {
                @Override
                public void onStart() {
                    String done = "" + Html.fromHtml("<b>100%</b> ");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressText != null) {
                                progressText.setText(getActivity().getString(R.string.creating_video) + done);
                            }
                            progressValue = 0;
                            ((BaseActivity) getActivity()).dismissLoadingDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Runs 200 ms after the loading dialog closes. The copy goes
                                    // to a new file from createSlideShowFile, so earlier exports
                                    // are kept.
                                    final File mediaFile = BitmapUtil.getInstance().createSlideShowFile(getActivity(), ".mp4");
                                    try {
                                        copyFile(slideFile, mediaFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    BitmapUtil.getInstance().scanMediaFile(getActivity(), mediaFile.getPath());
                                    final Intent iPicturePost = new Intent(getActivity(), ShareActivity.class);
                                    iPicturePost.putExtra("path", "");
                                    iPicturePost.putExtra("filenew", mediaFile.getPath());
                                    iPicturePost.putExtra("hasAudio", false);
                                    iPicturePost.putExtra("video", true);

                                    startActivity(iPicturePost);
                                    ((BaseActivity) getActivity()).showInterstitialAd();

                                }
                            }, 200);
                        }
                    });
                }

                @Override
                public void onProgress(float value) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same progress shaping as in mixMusicAndRender, here run on the UI
                            // thread before the text is updated.
                            if ( (int)(value * 100 )  == (int) Float.POSITIVE_INFINITY  ) {

                                if( progressValue >= .9f   && progressValue < 1){
                                    progressValue +=0.01f ;
                                } else if( progressValue < .9f){
                                    progressValue +=0.1f ;
                                }


                                if(  progressValue >= 1   ){
                                    progressValue = .99f ;
                                }


                            } else {
                                progressValue = value;
                                if( progressValue >= .9f   && progressValue < 1){
                                    progressValue +=0.01f ;
                                } else if( progressValue < .9f){
                                    progressValue +=0.1f ;
                                }


                                if(  progressValue >= 1   ){
                                    progressValue = .99f ;
                                }

                            }
                            String progressSpan = "" + Html.fromHtml("<b>" + (int) (progressValue * 100) + "%</b> ");
                            if (progressText != null) {
                                progressText.setText(getActivity().getString(R.string.adding_music) + progressSpan);
                            }
                        }
                    });
                }

                @Override
                public void onComplete() {
                    // Failure path: resets the progress, closes the dialog and shows a generic
                    // error message.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressValue = 0;
                            ((BaseActivity) getActivity()).dismissLoadingDialog();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            });

            // File.delete removes only an empty directory, so the frame files are deleted first.
            if (tempImageDir.isDirectory()) {
                String[] children = tempImageDir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(tempImageDir, children[i]).delete();
                }
            }
            if (tempImageDir.exists()) {
                tempImageDir.delete();

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reads the container's duration metadata, a decimal string in milliseconds, and narrows it to
     * an int. A file without that key gives null, and Long.parseLong then throws
     * NumberFormatException.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    @TargetApi(10)
    public int getVideoDurationMs( String videoFilePath )
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource( videoFilePath );
        String timeInMilliseconds = retriever
                .extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION );
        long duration = Long.parseLong( timeInMilliseconds );
        return (int) duration;
    }

    /**
     * Starts export. It shows the loading dialog at 0% on the UI thread, resets the frame state
     * and makes sure the hidden frame folder exists under the app's external Pictures directory.
     * It then schedules the first renderNextFrame 100 ms later.
     */
    private void startRendering()
    {
        getActivity().runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {


                // showLoadingDialog's returned TextView is kept in progressText; every progress
                // callback writes through this field and checks it for null first.
                progressText  = ((BaseActivity) getActivity()).showLoadingDialog( false );
              if ( progressText   != null )
                {
                    progressText .setText( getActivity().getString( R.string.creating_video ) + 0 + "%" );
                }


            }
        } );
        // Clearing encodeFinished is required: without it, renderNextFrame would return at once on
        // a second export.
        encodeFinished = false;
        frameIndex = 0;
        tempImageDir = new File( getActivity().getExternalFilesDir( Environment.DIRECTORY_PICTURES ) + "/" + ".videoeditorfilterstestimage" );
        if ( !tempImageDir.exists() )
        {
            // mkdir creates only the last level; getExternalFilesDir has already created the
            // Pictures directory above it.
            tempImageDir.mkdir();
        }
        scheduleFrame( 100);
    }


    /**
     * Pauses the track while the screen is in the background, so it can resume from the same
     * point.
     */
    @Override
    public void onPause(){
        if ( mediaPlayer != null && mediaPlayer.isPlaying() )
        {
        mediaPlayer.pause();
    }
        super.onPause();

    }
    /**
     * Applies the blurred background again, shows the selected slide and applies any pending
     * edited image. A pendingImageAction of 0 only refreshes, and 1 consumes the pending path
     * once. Music that is still playing is stopped and the player rebuilt. The watermark is hidden
     * when a subscription is active or the host reports ads as visible.
     */
    @Override
    public void onResume(){
        super.onResume();
        // Applied on every resume, so the blurred background is what shows after returning to this
        // screen.
        backgroundImage.setBackground(backgroundDrawable);
        if ( pendingImageAction == 0 )
        {
            previewImage.setImageBitmap( originalBitmaps[selectedIndex] );
            thumbnailViews[selectedIndex].setImageBitmap( thumbnails[selectedIndex] );
        } else if ( pendingImageAction == 1 )
        {
            pendingImageAction = 0;
            if ( pendingImagePath == null )
            {
                previewImage.setImageBitmap( originalBitmaps[selectedIndex] );
                thumbnailViews[selectedIndex].setImageBitmap( thumbnails[selectedIndex] );
            } else
            {
                // The decoded edit replaces both bitmaps of the slot, and a 200x200 thumbnail is
                // made from it.
                Bitmap b = BitmapFactory.decodeFile( pendingImagePath );
                originalBitmaps[selectedIndex] = b;
                altBitmaps[selectedIndex] = b;
                thumbnails[selectedIndex] = Bitmap.createScaledBitmap( originalBitmaps[selectedIndex], 200, 200, true);
                previewImage.setImageBitmap( originalBitmaps[selectedIndex] );
                thumbnailViews[selectedIndex].setImageBitmap( thumbnails[selectedIndex] );
            }
        }
        if ( mediaPlayer != null )
        {
            if ( slideAnimation.hasEnded() == true )
            {
                if ( mediaPlayer != null && mediaPlayer.isPlaying() )
                {
                    mediaPlayer.stop();
                    mediaPlayer = new MediaPlayer();
                    try
                    {
                        mediaPlayer.setDataSource( musicPath );
                        mediaPlayer.prepare();
                    } catch ( IllegalArgumentException e )
                    {
                        e.printStackTrace();
                    } catch ( SecurityException e )
                    {
                        e.printStackTrace();
                    } catch ( IllegalStateException e )
                    {
                        e.printStackTrace();
                    } catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            } else
            {
                if ( mediaPlayer != null && mediaPlayer.isPlaying() )
                {
                    mediaPlayer.stop();
                    mediaPlayer = new MediaPlayer();
                    try
                    {
                        mediaPlayer.setDataSource( musicPath );
                        mediaPlayer.prepare();
                    } catch ( IllegalArgumentException e )
                    {
                        e.printStackTrace();
                    } catch ( SecurityException e )
                    {
                        e.printStackTrace();
                    } catch ( IllegalStateException e )
                    {
                        e.printStackTrace();
                    } catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With a subscription, clearing watermarkVisible keeps the watermark hidden for the later
        // layout passes of applyAspectRatio. Otherwise the main image and the text are shown and
        // the other image is hidden.
        if ( AppUtils.hasActiveSubscription(getActivity()) == true )
        {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility( View.GONE );
            watermarkVisible = false;

        } else
        {
            watermarkImageAlt.setVisibility( View.GONE );
            watermarkImage.setVisibility( View.VISIBLE );
            watermarkText.setVisibility( View.VISIBLE );
        }
        if(((SubActivity) getActivity()).isAdVisible()){
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility( View.GONE );
            watermarkVisible = false;

        }

    }

    /**
     * Makes a soft background from a slide: it scales the slide to 20%, blurs it with
     * RenderScript's intrinsic Gaussian at radius 25, the largest that script accepts, and
     * shortens the result as described below.
     */
    @SuppressLint("NewApi")
    @TargetApi(17)
    public Bitmap blurBitmap( Context context, Bitmap sentBitmap )
    {
        float BITMAP_SCALE = 0.2f;
        float BLUR_RADIUS = 25f;

        int width = Math.round( sentBitmap.getWidth() * BITMAP_SCALE );
        int height = Math.round( sentBitmap.getHeight() * BITMAP_SCALE );
        // Example: a 1080x1920 slide becomes 216x384 before blurring. Filtering is off for this
        // downscale because the blur smooths the result anyway.
        Bitmap inputBitmap = Bitmap.createScaledBitmap( sentBitmap, width, height, false);

        // A copy of the same size receives the blurred pixels. Element.U8_4 matches the four bytes
        // per pixel of an ARGB_8888 bitmap.
        Bitmap outputBitmap = Bitmap.createBitmap( inputBitmap );

        RenderScript rs = RenderScript.create( context );
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create( rs, Element.U8_4( rs ) );
        Allocation tmpIn = Allocation.createFromBitmap( rs, inputBitmap );
        Allocation tmpOut = Allocation.createFromBitmap( rs, outputBitmap );
        theIntrinsic.setRadius( BLUR_RADIUS );
        theIntrinsic.setInput( tmpIn );
        theIntrinsic.forEach( tmpOut );
        tmpOut.copyTo( outputBitmap );


        if ( inputBitmap != null )
        {
            inputBitmap.recycle();
        }

        int extraPixels = 100;
        // The blurred bitmap loses 100 rows after scaling. Example: 1080x1920 becomes 216x384 and
        // then 216x284. A source 502 px tall or less yields 100 rows or fewer, and keeps them all.
        int newHeight = height > extraPixels ? height - extraPixels : height;
        return Bitmap.createScaledBitmap(outputBitmap, width, newHeight, true);
    }

    /**
     * Scans each edge inward for the first pixel that is not Color.TRANSPARENT (0), so only fully
     * transparent pixels count as border. A fully transparent input leaves left and top at -1, and
     * createBitmap then throws.
     */
    public static Bitmap trimTransparentBorders(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int left = -1, right = 0, top = -1, bottom = 0;

        // Find left border
        for (int x = 0; x < width && left == -1; x++) {
            // Each outer pass checks one whole column and stops at the first column that has any
            // pixel with a nonzero value.
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    left = x;
                    break;
                }
            }
        }

        // Find right border
        for (int x = width - 1; x >= 0 && right == 0; x--) {
            // right uses 0 to mean not found, so the scan runs in from the last column until a
            // column has content.
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    right = x;
                    break;
                }
            }
        }

        // Find top border
        for (int y = 0; y < height && top == -1; y++) {
            // The row scans mirror the column scans, with top starting at -1 and bottom using 0 to
            // mean not found.
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    top = y;
                    break;
                }
            }
        }

        // Find bottom border
        for (int y = height - 1; y >= 0 && bottom == 0; y--) {
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    bottom = y;
                    break;
                }
            }
        }

        // Create the trimmed bitmap
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }



    /**
     * Encodes the numbered frames into outputVideoFile (Slide1.mp4), in a folder under the app's
     * external Movies directory, at the frame rate that textStyle gives. Success arrives in
     * onStart. With no music, it shows 100%, deletes the frames, copies the video to a new
     * slideshow file and opens ShareActivity. With music, it hands off to mixMusicAndRender, which
     * leads to Slide.mp4. onComplete reports failure.
     */
    public void renderSlideshow() {
        String FILTER = "2";
         tempDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/tempforvideofilter");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Both files are in the same folder and keep the same names on every export, so each run
        // overwrites the last one.
        slideFile = new File(tempDir, "Slide" + ".mp4");
        outputVideoFile = new File(tempDir, "Slide" + 1 + ".mp4");
        String outputFile1 = outputVideoFile.toString();
        try {
            String infile = getActivity().getApplicationContext().getFilesDir() + "/";
            if (musicPath == null) {
                outputFile1 = outputVideoFile.toString();
                // FILTER is the reciprocal of the slide duration in seconds. For example, 500 ms
                // per slide gives "2" and 4000 ms gives "1/4". Keep it in step with the durations
                // set in onCreateView and showFrameTimeDialog.
                if ( textStyle == 0 )
                {
                    // Same table as the branch below: each slide is one frame, so a rate of 2
                    // frames per second shows each slide for 500 ms.
                    FILTER = "2";
                } else if ( textStyle == 1 )
                {
                    FILTER = "1";
                }
                else if ( textStyle == 2 )
                {
                    FILTER = "1/2";
                }

                else if ( textStyle == 3 )
                {
                    FILTER = "1/3";
                }
                else if ( textStyle == 4 )
                {
                    FILTER = "1/4";
                }
            } else {
                outputFile1 = outputVideoFile.toString();

                if ( textStyle == 0 )
                {
                    FILTER = "2";
                } else if ( textStyle == 1 )
                {
                    FILTER = "1";
                }
                else if ( textStyle == 2 )
                {
                    FILTER = "1/2";
                }

                else if ( textStyle == 3 )
                {
                    FILTER = "1/3";
                }
                else if ( textStyle == 4 )
                {
                    FILTER = "1/4";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The %d pattern matches the image<frameIndex>.jpg names written by renderNextFrame,
        // starting at image0.jpg.
        String path = tempImageDir.toString() + "/image%d.jpg";
        videoProcessor.imagesToVideo(getActivity(), path, FILTER, outputFile1, new ProgressListener() {
            @Override
            public void onProgress(float progress) {
                // Same progress shaping as in mixMusicAndRender: nudged forward and capped at 0.99
                // until the stage finishes.
                if ( (int)(progress * 100 )  == (int) Float.POSITIVE_INFINITY  ) {
                    if( progressValue >= .9f   && progressValue < 1){
                        progressValue +=0.01f ;
                    } else if( progressValue < .9f){
                        progressValue +=0.1f ;
                    }
                    if(  progressValue >= 1   ){
                        progressValue = .99f ;
                    }
                } else {
                    progressValue = progress;
                    if( progressValue >= .9f   && progressValue < 1){
                        progressValue +=0.01f ;
                    } else if( progressValue < .9f){
                        progressValue +=0.1f ;
                    }
                    if(  progressValue >= 1   ){
                        progressValue = .99f ;
                    }

                }
                final String progressSpan = "" + Html.fromHtml("<b>" + (int) (progressValue * 100) + "%</b> ");

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText != null) {
                            progressText.setText(getActivity().getString(R.string.creating_video) + progressSpan);
                        }

                    }
                });
            }

            @Override
            public void onStart() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Without music, the silent video is the final result, so the frames can
                        // be removed here. With music, the frames are kept until addMusicAndEncode
                        // removes them.
                        if (musicPath == null) {
                            String done = "" + Html.fromHtml("<b>100%</b> ");
                            if (progressText != null) {
                                progressText.setText(getActivity().getString(R.string.creating_video) + done);
                            }
                            progressValue = 0;
                            ((BaseActivity) getActivity()).dismissLoadingDialog();

                            if (tempImageDir.isDirectory()) {
                                String[] children = tempImageDir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(tempImageDir, children[i]).delete();
                                }
                            }
                            tempImageDir.delete();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    final File mediaFile = BitmapUtil.getInstance().createSlideShowFile(getActivity(), ".mp4");
                                    try {
                                        copyFile(outputVideoFile, mediaFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    BitmapUtil.getInstance().scanMediaFile(getActivity(), mediaFile.getPath());
                                    final Intent iPicturePost = new Intent(getActivity(), ShareActivity.class);
                                    iPicturePost.putExtra("path", "");
                                    iPicturePost.putExtra("filenew", mediaFile.getPath());
                                    iPicturePost.putExtra("hasAudio", false);
                                    iPicturePost.putExtra("video", true);

                                    startActivity(iPicturePost);
                                    ((BaseActivity) getActivity()).showInterstitialAd();


                                }
                            }, 200);
                        } else {
                            progressValue = 0;
                            if (progressText != null) {
                                progressText.setText(getActivity().getString(R.string.adding_music) + 0 + "%");
                            }
                            mixMusicAndRender();

                        }
                    }

                });
            }

            @Override
            public void onComplete() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }

    /**
     * Copies src to dst in 1 KB chunks. dst is created or truncated, and the nested finally blocks
     * close both streams even when a read or a write throws.
     */
    public void copyFile( File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Shows five duration options, with the saved one marked on. Each choice turns every icon off,
     * lights its own, saves textStyle under "textstyle", sets the slide duration (500, 1000, 2000,
     * 3000 or 4000 ms) and closes the dialog. The same value sets the export frame rate in
     * renderSlideshow, so both tables must stay aligned.
     */
    @android.annotation.SuppressLint("InlinedApi")
    public void showFrameTimeDialog() {
        styleDialog = new Dialog(getActivity());
        styleDialog.setContentView(R.layout.styledialog);
        styleDialog.setTitle(getActivity().getString(R.string.seelct_time_for_frame));
        styleDialog.setCancelable(true);
        RelativeLayout second = (RelativeLayout) styleDialog.findViewById( R.id.style1 );
        RelativeLayout third = (RelativeLayout) styleDialog.findViewById( R.id.style2 );
        RelativeLayout four = (RelativeLayout) styleDialog.findViewById( R.id.style3 );
        RelativeLayout five = (RelativeLayout) styleDialog.findViewById( R.id.style4 );
        RelativeLayout six = (RelativeLayout) styleDialog.findViewById( R.id.style5 );
        ImageView icon1 = (ImageView) styleDialog.findViewById( R.id.style1icon );
        ImageView icon2 = (ImageView) styleDialog.findViewById( R.id.style2icon );
        ImageView icon3 = (ImageView) styleDialog.findViewById( R.id.style3icon );
        ImageView icon4 = (ImageView) styleDialog.findViewById( R.id.style4icon );
        ImageView icon5 = (ImageView) styleDialog.findViewById( R.id.style5icon );

        // Read again from the preferences so that the marked option matches what was last saved.
        textStyle = prefs.getInt( "textstyle", 0 );
        if ( textStyle == 0 )
        {
            icon1.setImageDrawable( getResources().getDrawable(R.mipmap.on));
        } else if ( textStyle == 1 )
        {
            icon2.setImageDrawable( getResources().getDrawable(R.mipmap.on));
        }
        else if ( textStyle == 2 )
        {
            icon3.setImageDrawable( getResources().getDrawable(R.mipmap.on));
        }
        else if ( textStyle == 3 )
        {
            icon4.setImageDrawable( getResources().getDrawable(R.mipmap.on));
        }
        else if ( textStyle == 4 )
        {
            icon5.setImageDrawable( getResources().getDrawable(R.mipmap.on));
        }
        second.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resetStyleIcons( icon1, icon2, icon3,icon4,icon5 );
                icon1.setImageDrawable( getResources().getDrawable(R.mipmap.on));
                prefsEditor.putInt( "textstyle", 0 );
                prefsEditor.apply();
                textStyle = 0;
                // apply writes the preference in the background. The field and the animation
                // change at once, so the next play and the next export use the new duration.
                slideAnimation.setDuration( 500);

                 styleDialog.dismiss();
                styleDialog = null;
            }
        } );
        third.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resetStyleIcons( icon1, icon2, icon3,icon4,icon5 );
                icon2.setImageDrawable( getResources().getDrawable(R.mipmap.on));
                prefsEditor.putInt( "textstyle", 1 );
                prefsEditor.apply();
                textStyle = 1;
                slideAnimation.setDuration( 1000);

                styleDialog.dismiss();
                styleDialog = null;
            }
        } );
        four.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resetStyleIcons( icon1, icon2, icon3,icon4,icon5 );
                icon3.setImageDrawable( getResources().getDrawable(R.mipmap.on));
                prefsEditor.putInt( "textstyle", 2 );
                prefsEditor.apply();
                textStyle = 2;
                slideAnimation.setDuration( 2000);

                styleDialog.dismiss();
                styleDialog = null;
            }
        } );
        five.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resetStyleIcons( icon1, icon2, icon3,icon4,icon5 );
                icon4.setImageDrawable( getResources().getDrawable(R.mipmap.on));
                prefsEditor.putInt( "textstyle", 3 );
                prefsEditor.apply();
                textStyle = 3;
                slideAnimation.setDuration( 3000);

                styleDialog.dismiss();
                styleDialog = null;
            }
        } );
        six.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resetStyleIcons( icon1, icon2, icon3,icon4,icon5 );
                icon5.setImageDrawable( getResources().getDrawable(R.mipmap.on));
                prefsEditor.putInt( "textstyle", 4 );
                prefsEditor.apply();
                textStyle = 4;
                slideAnimation.setDuration( 4000);

                styleDialog.dismiss();
                styleDialog = null;
            }
        } );
        styleDialog.show();
    }




    /**
     * Cross-fades the two watermark views. The out set targets one view and the in set the other,
     * and then watermarkSwapped flips so that the next call reverses them. applyAspectRatio must
     * have loaded both animator fields before this runs.
     */
    public void toggleWatermarkAnimation()
    {
        AnimatorSet outAnimation = outAnimator;
        AnimatorSet inAnimation = inAnimator;
        final View outView;
        final View inView;
        if ( watermarkSwapped == false )
        {
            outView = watermarkImage;
            inView = watermarkText;
        } else
        {
            outView = watermarkText;
            inView = watermarkImage;
        }
        outAnimation.setTarget( outView );
        inAnimation.setTarget( inView );
        outAnimation.start();
        inAnimation.start();
        if ( watermarkSwapped == false )
        {
            watermarkSwapped = true;
        } else
        {
            watermarkSwapped = false;
        }
    }


    /**
     * Posts frameTicker on the shared handler after delay ms. Every frame step of the export goes
     * through here.
     */
    public void scheduleFrame( int delay)
    {
        handler.postDelayed( frameTicker, delay);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap sized from its layout params, trims the fully
     * transparent edges and recycles the untrimmed bitmap. The params must hold positive pixel
     * sizes, as applyAspectRatio sets them; MATCH_PARENT and WRAP_CONTENT are negative values and
     * make createBitmap throw.
     */
    public Bitmap captureViewBitmap( View view )
    {
        Bitmap bitmap = Bitmap.createBitmap( view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap );
        view.draw( canvas );
        Bitmap trimmedBitmap = trimTransparentBorders(bitmap);
      if ( (bitmap != null) && ( ! bitmap.isRecycled()))
            {
                bitmap.recycle();
            }
        return trimmedBitmap;
    }

    /**
     * Stores the track settings and builds a new prepared MediaPlayer for the track. Preparation
     * errors are only printed, leaving a player that is not prepared.
     */
    public void setMusic( String path1, float level, boolean loop )
    {
        loopMusic = loop;
        volume = level;
        musicPath = path1;
        mediaPlayer = new MediaPlayer();
        try
        {
            mediaPlayer.setDataSource( musicPath );
            mediaPlayer.prepare();
        } catch ( IllegalArgumentException e )
        {
            e.printStackTrace();
        } catch ( SecurityException e )
        {
            e.printStackTrace();
        } catch ( IllegalStateException e )
        {
            e.printStackTrace();
        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }



    /**
     * Handles two results. Code 13321 from the track picker sets the new track with its "volume"
     * and "loop" extras, which default to 1 and true. Code 1928 from the purchase screen reads
     * "value", and "watchAds" turns ads on for the host. After "watchAds" or "purchase", the
     * watermark is hidden if ads are now visible or a subscription is active.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent fileUri )
    {
        if ( requestCode == 13321 && resultCode == Activity.RESULT_OK )
        {
            // getData is read without a null check, so a successful picker result must carry a
            // URI.
            Uri selectedMediaUri =  fileUri.getData();
            // Only the path part of the URI is kept and passed to setMusic as a file path. These
            // locals shadow the fields of the same names.
            String musicPath =  selectedMediaUri .getPath();

            float volume = fileUri.getFloatExtra("volume", 1f);
            boolean loopMusic = fileUri.getBooleanExtra("loop", true);
            if ( musicPath != null )
            {
                setMusic( musicPath, volume, loopMusic );
            }
        }
        else if (fileUri != null) {

            if ((requestCode == 1928) && (resultCode == Activity.RESULT_OK)) {
                String value = "";
                if (fileUri.hasExtra("value")) {
                    value = fileUri.getStringExtra("value");
                }

                // value starts as "" so that a result without the extra matches neither choice and
                // leaves the watermark as it is.
                if (value.equalsIgnoreCase("watchAds") || value.equalsIgnoreCase("purchase")) {

                    if (value.equalsIgnoreCase("watchAds")) {
                        ((SubActivity) getActivity()).setAdVisible(true);
                    }
                    if (((SubActivity) getActivity()).isAdVisible() || AppUtils.hasActiveSubscription(getActivity())) {
                        watermarkVisible = false;
                        watermarkLayout.clearAnimation();
                        watermarkLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        super.onActivityResult( requestCode, resultCode, fileUri );
    }
    /**
     * Back closes one layer per press: first the filter list, then the bottom tool layout, and
     * only then the exit confirmation.
     */
    public void  handleBackPress() {


        if ( filterHidden == false )
        {
            filterHidden = true;
            filterList.setVisibility( View.GONE );
        } else
        {
            if ( bottomLayout.getVisibility() == View.VISIBLE )
            {
                bottomLayout.setVisibility( View.GONE );
            } else
            {
                showExitDialog();
            }
        }
    }
    /**
     * For non-subscribers, this swaps to the other watermark image. It then closes the filter
     * list, stops any playing preview and music, and calls resetPlayback, which starts export
     * rendering 200 ms later.
     */
    public void stopSlideshow() {
         if ( AppUtils.hasActiveSubscription(getActivity()) == false )
        {
            watermarkImageAlt.setVisibility( View.VISIBLE );
            watermarkImage.setVisibility( View.GONE );
            watermarkText.setVisibility( View.GONE );
        }
        filterList.setVisibility(View.GONE);
        filterHidden = true;
        if (slideAnimation.hasStarted()) {
            playButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            animatedLayout.clearAnimation();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource( musicPath );
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        resetPlayback();
    }


    /**
     * Offers black, white, the blurred slide or a colour from a 5-column grid as the preview
     * background. Each choice closes the dialog through the colorDialog field, which is assigned
     * at the end before show.
     */
    public void showColorDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.dialog_background, null);
        alertDialogBuilder.setView(view);
        TextView black = (TextView) view.findViewById(R.id.black);
        TextView blur = (TextView) view.findViewById(R.id.blur);
        TextView white = (TextView) view.findViewById(R.id.white);
        RecyclerView colorsRecyclerView = (RecyclerView) view.findViewById(R.id.colors);
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
                blurBackground = false;
                backgroundImage.setBackgroundResource(R.color.black);
            }
        });
        blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
                blurBackground = true;
                backgroundImage.setBackground(backgroundDrawable);
            }
        });
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
                blurBackground = false;
                backgroundImage.setBackgroundResource(R.color.white);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        colorsRecyclerView.setLayoutManager(gridLayoutManager);
        ColorSelectListener listener = new ColorSelectListener() {
            @Override
            public void onColorSelected(Object object, int position) {
                blurBackground = false;
                // The adapter position indexes colorResIds directly, so the first entry of the
                // grid maps to the gray colour.
                backgroundImage.setBackgroundResource(colorResIds[position]);
                colorDialog.dismiss();

            }
        };
        ColorAdapter adapter = new ColorAdapter(getActivity(), listener);
        colorsRecyclerView.setAdapter(adapter);
        colorDialog = alertDialogBuilder.create();
        colorDialog.show();
    }
    /**
     * Confirmation that cannot be cancelled. Yes stops the music and finishes the host activity,
     * and cancel only closes the dialog.
     */
    public void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder( getActivity() );
        alertDialogBuilder.setCancelable( false);
        View view = View.inflate( getActivity(), R.layout.dialogexit_second, null);
        alertDialogBuilder.setView( view );
        CardView yes = (CardView ) view.findViewById( R.id.yes );
       CardView cancel = (CardView ) view.findViewById( R.id.cancel );
        TextView text = ( TextView ) view.findViewById( R.id.tvBackDilaogTitle );
        text.setText( getResources().getString(R.string.are_u_sure_exit ));
        yes.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                exitDialog.dismiss();

                if ( (mediaPlayer != null) && (mediaPlayer.isPlaying()  ))
                {
                    mediaPlayer.stop();
                }
                getActivity().supportFinishAfterTransition();
            }
        } );
        cancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                exitDialog.dismiss();
            }
        } );
        exitDialog = alertDialogBuilder.create();
        exitDialog.show();
    }

    @Override
    public void onDestroyView()
    {
       super.onDestroyView();
    }

    /**
     * Finds the tapped thumbnail by matching its view id to a slide index and shows that slide.
     * Ids outside 0 to imageCount - 1 change nothing.
     */
    @Override
    public void onClick( View view )
    {
        for ( int i = 0; i <=  imageCount-1; i++ )
        {
            if ( view.getId() == i )
            {
                selectedIndex = i;
                previewImage.setImageBitmap( originalBitmaps[i] );
            }
        }
    }

    /**
     * Maps the adapter row to a width:height ratio and fits the preview again through
     * applyAspectRatio. Rows 0 and 5 both give 9:16, and any other unknown row only closes the
     * dialog.
     */
    public void showRatioDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.dialog_ratio, null);
        alertDialogBuilder.setView(view);
        TextView closeButton = (TextView) view.findViewById(R.id.tvCloseDialog);
        RecyclerView ratiosRecyclerView = (RecyclerView) view.findViewById(R.id.rvRatios);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioDialog.dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ratiosRecyclerView.setLayoutManager(layoutManager);
        ColorSelectListener listener = new ColorSelectListener() {
            @Override
            public void onColorSelected(Object object, int position) {
                // Row table: 1 is 1:1, 2 is 2:3, 3 is 3:4, 4 is 4:5, 6 is 12:7, 7 is 15:5, 8 is
                // 3:2, 9 is 4:3, 10 is 5:4, 11 is 16:9, 12 is 7:12 and 13 is 5:15.
                switch (position) {
                    case 0:
                    case 5:
                            int targetWidthRatio = 9;
                            int targetHeightRatio = 16;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                        break;
                    case 1:
                            targetWidthRatio = 1;
                             targetHeightRatio = 1;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 2:
                            targetWidthRatio = 2;
                             targetHeightRatio = 3;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 3:
                            targetWidthRatio = 3;
                            targetHeightRatio = 4;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                break;
                    case 4:
                            targetWidthRatio = 4;
                            targetHeightRatio = 5;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 6:
                            targetWidthRatio = 12;
                             targetHeightRatio = 7;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                             break;
                    case 7:
                            targetWidthRatio = 15;
                             targetHeightRatio = 5;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 8:
                            targetWidthRatio = 3;
                             targetHeightRatio = 2;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 9:
                            targetWidthRatio = 4;
                            targetHeightRatio = 3;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);
                                 break;

                    case 10:
                            targetWidthRatio = 5;
                            targetHeightRatio = 4;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 11:
                            targetWidthRatio = 16;
                             targetHeightRatio = 9;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 12:
                            targetWidthRatio = 7;
                             targetHeightRatio = 12;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;
                    case 13:
                            targetWidthRatio = 5;
                             targetHeightRatio = 15;
                            applyAspectRatio(targetWidthRatio, targetHeightRatio);

                                 break;

                    default:
                }


                // The dialog closes after any row, including one that the switch does not map.
                ratioDialog.dismiss();

            }
        };
        RatioAdapter adapter = new RatioAdapter(getActivity(), listener);
        ratiosRecyclerView.setAdapter(adapter);
        ratioDialog = alertDialogBuilder.create();
        ratioDialog.show();
    }

}
