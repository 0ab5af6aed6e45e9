/*
 * Lets the user trim a video with the K4LVideoTrimmer view, then either returns the result to the
 * calling activity or, in slideshow mode, opens ShareActivity on the output. onCreate reads the
 * path, the slideshow flag and the duration from arguments shaped by createArgs. onCreateView
 * adjusts the host's bar and ads and binds the views. onViewCreated then gives the trimmer its
 * source, destination folder and listeners. The trimmer reports back through trimListener, whose
 * callbacks hide progressBar and end the flow. Host back presses open an exit dialog whose confirm
 * button calls the trimmer's onCancelClicked.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;

import java.io.File;
import java.io.IOException;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimFrag extends Fragment implements OnK4LVideoListener {
    /**
     * Replaced by each showExitDialog call; both dialog buttons dismiss the latest one.
     */
    AlertDialog exitDialog = null;
    /**
     * Source length in milliseconds from the file's metadata, or 0 for a null or empty path; only
     * onTrimClicked reads it.
     */
    private int durationMs;
    private String videoPath;
    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;

    @BindView(R.id.progressBar)
    View progressBar;
    /**
     * Comes from the "Instance" argument; it picks the output folder and whether a result finishes
     * the activity or opens ShareActivity.
     */
    private boolean slideShowMode = false;
    /**
     * Registered with the trimmer in onViewCreated.
     */
    private OnTrimVideoListener trimListener = new OnTrimVideoListener() {
        @Override
        public void onTrimStarted() {
            VideoTrimFrag.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void cancelAction() {
            if (VideoTrimFrag.this.getActivity() != null) {
                VideoTrimFrag.this.progressBar.setVisibility(View.GONE);
            }
            // The trimmer is destroyed even when the fragment has already detached.
            VideoTrimFrag.this.mVideoTrimmer.destroy();
            // Once detached, no activity is left to answer or close.
            if (VideoTrimFrag.this.getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            VideoTrimFrag.this.getActivity().setResult(Activity.RESULT_CANCELED);
            // Outside slideshow mode the activity is finished; in slideshow mode the fragment
            // manager's back stack is popped instead.
            if (!VideoTrimFrag.this.slideShowMode) {
                VideoTrimFrag.this.getActivity().supportFinishAfterTransition();
                return;
            }
            VideoTrimFrag.this.getActivity().getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onError(final String message) {
            // UI work is posted with runOnUiThread, so this callback may arrive on any thread. If
            // the fragment is already detached, the error is dropped.
            if (VideoTrimFrag.this.getActivity() == null) {
                return;
            }
            VideoTrimFrag.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoTrimFrag.this.progressBar.setVisibility(View.GONE);
                    // The literal "error" is replaced by trim_time_warning1; any other message is
                    // shown as given.
                    Toast.makeText(VideoTrimFrag.this.getActivity(), message.equals("error") ? VideoTrimFrag.this.getActivity().getString(R.string.trim_time_warning1) : message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void getResult(final Uri uri, boolean z) {
            if (VideoTrimFrag.this.getActivity() != null) {
                VideoTrimFrag.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoTrimFrag.this.progressBar.setVisibility(View.GONE);
                        if (!VideoTrimFrag.this.slideShowMode) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            // The trimmed file's URI travels as the intent data.
                            VideoTrimFrag.this.getActivity().setResult(Activity.RESULT_OK, intent);
                            VideoTrimFrag.this.getActivity().supportFinishAfterTransition();
                            return;
                        }
                        ((BaseActivity) VideoTrimFrag.this.getActivity()).dismissLoadingDialog();
                        BitmapUtil.getInstance().scanMediaFile(VideoTrimFrag.this.getActivity(), uri.getPath());
                        Intent intent2 = new Intent(VideoTrimFrag.this.getActivity(), ShareActivity.class);
                        intent2.putExtra("path", "");
                        intent2.putExtra("filenew", uri.getPath());
                        intent2.putExtra("hasAudio", false);
                        intent2.putExtra("video", true);
                        VideoTrimFrag.this.startActivity(intent2);
                        ((BaseActivity) VideoTrimFrag.this.getActivity()).showInterstitialAd();
                    }
                });
            }
        }
    };

    /**
     * Confirm button: closes the dialog, then calls the trimmer's onCancelClicked.
     */
    class ExitConfirmClickListener implements View.OnClickListener {
        ExitConfirmClickListener() {
        }

        @Override
        public void onClick(View view) {
            VideoTrimFrag.this.exitDialog.dismiss();
            VideoTrimFrag.this.mVideoTrimmer.onCancelClicked();
        }
    }

    /**
     * Cancel button: closes the dialog and leaves the trim screen as it was.
     */
    class ExitCancelClickListener implements View.OnClickListener {
        ExitCancelClickListener() {
        }

        @Override
        public void onClick(View view) {
            VideoTrimFrag.this.exitDialog.dismiss();
        }
    }

    // Builds the argument bundle for this fragment.
    public static Bundle createArgs(String videoPath, boolean deleteVideo, boolean slideShowMode) {
        // Keys must match those read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("url", videoPath);
        bundle.putBoolean("deleteVideo", deleteVideo);
        // The slideshow flag is stored under the key "Instance", not under its own name.
        bundle.putBoolean("Instance", slideShowMode);
        return bundle;
    }

    /**
     * MediaMetadataRetriever reports METADATA_KEY_DURATION in milliseconds as a string, which is
     * parsed here; for example, "20500" gives 20500. A null or empty path skips the retriever and
     * returns 0.
     */
    private int getVideoDurationMs(String path) {
        if (path == null || path.equals("")) {
            return 0;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            // A failure to release is rethrown as an unchecked RuntimeException.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return duration;
    }

    /**
     * SubActivity calls this while the fragment is visible, so a back press never leaves directly
     * and opens the confirm dialog instead.
     */
    public void handleBackPress() {
        showExitDialog();
    }

    /**
     * Saves only when the source is longer than 15 seconds. A clip of exactly 15000 ms, or a path
     * that gave 0, shows the smallVideo_warning toast instead.
     */
    public void onTrimClicked() {
        if (durationMs > 15000) {
            mVideoTrimmer.onSaveClicked();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.smallVideo_warning), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not cancelable, so only the two card buttons can close it.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View inflate = View.inflate(getActivity(), R.layout.dialogexit_second, null);
        builder.setView(inflate);
        CardView cardView = inflate.findViewById(R.id.yes);
        CardView cardView2 = inflate.findViewById(R.id.cancel);
        ((TextView) inflate.findViewById(R.id.tvBackDilaogTitle)).setText(getResources().getString(R.string.are_u_sure_exit));
        cardView.setOnClickListener(new ExitConfirmClickListener());
        cardView2.setOnClickListener(new ExitCancelClickListener());
        this.exitDialog = builder.create();
        this.exitDialog.show();
    }

    /**
     * Nothing needs doing when the trimmer's video is ready.
     */
    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // videoPath is null when the arguments had no "url"; the activity is then finished after a
        // toast.
        if (this.videoPath == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.wrong_video), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        File file;
        this.mVideoTrimmer.setMaxDuration(3600);
        this.mVideoTrimmer.setOnTrimVideoListener(this.trimListener);
        this.mVideoTrimmer.setOnK4LVideoListener(this);
        // The plain file URI is set on the trimmer first, then replaced by a FileProvider URI, and
        // is still passed on through setUri2.
        Uri fromFile = Uri.fromFile(new File(this.videoPath));
        this.mVideoTrimmer.setVideoURI(fromFile);
        // Outside slideshow mode, output goes to the app-specific Movies folder. In slideshow mode
        // it goes to Photo_Video_SlideShow under public Movies, which is created if absent and
        // then scanned.
        if (!this.slideShowMode) {
            file = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        } else {
            file = null;
            try {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Photo_Video_SlideShow");
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            BitmapUtil.getInstance().scanMediaFile(getActivity(), file.getPath());
        }
        this.mVideoTrimmer.setDestinationPath(file.getPath());
        // The authority is the package name plus ".fileProvider", and it has to match a
        // FileProvider declared for the app.
        this.mVideoTrimmer.setVideoURI(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName().toString() + ".fileProvider", new File(this.videoPath)));
        this.mVideoTrimmer.setUri2(fromFile);
        this.mVideoTrimmer.setVideoInformationVisibility(true);
    }

    /**
     * getArguments must be non-null here, so the fragment has to be created with arguments. The
     * duration is read before any view exists.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.videoPath = getArguments().getString("url");
        getArguments().getBoolean("deleteVideo");
        this.slideShowMode = getArguments().getBoolean("Instance");
        this.durationMs = getVideoDurationMs(this.videoPath);
    }

    /**
     * Configures the host before inflating. In MainActivity it requests ads, shows the bar and
     * enables only the done item. In SubActivity only the ad request and the bar are touched.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
            ((MainActivity) getActivity()).getSupportActionBar().show();
            ((MainActivity) getActivity()).setDeleteVisible(false);
            ((MainActivity) getActivity()).setDoneVisible(true);
            ((MainActivity) getActivity()).setResetVisible(false);
            ((MainActivity) getActivity()).setSettingVisible(false);
        } else if (activity instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
            ((SubActivity) getActivity()).getSupportActionBar().show();
        }
        View inflate = layoutInflater.inflate(R.layout.frag_video_trim, viewGroup, false);
        // Fills mVideoTrimmer and progressBar, which onViewCreated and trimListener use.
        ButterKnife.bind(this, inflate);
        return inflate;
    }
}
