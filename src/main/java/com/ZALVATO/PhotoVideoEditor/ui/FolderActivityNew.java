/*
 * Lists .mp4 videos from the Photo_Video_SlideShow folder under the app's external Movies
 * directory and under the public Movies directory. It shows them in a grid where each row has a
 * thumbnail, a type title and a delete button. onCreate starts a LoadVideosTask: its background
 * step fills the shared videoUris list, and its UI step wraps that list in a VideoGridAdapter or
 * shows the empty layout. Tapping a row opens ShareActivity with the file path and then tries to
 * show an interstitial. Deleting asks for confirmation, removes the file, clears the list and
 * starts a new LoadVideosTask.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows saved videos from two Movies locations in a grid. Tapping a video opens ShareActivity,
 * and each row can be deleted. Banner and interstitial ads are used only when there is no active
 * subscription.
 */
public class FolderActivityNew extends AppCompatActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; the banner AdView is added to it only when there is
     * no active subscription.
     */
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    GridView gridView;
    /**
     * onPostExecute shows exactly one of mainLayout and subLayout: mainLayout when videos were
     * found, subLayout when none were.
     */
    RelativeLayout mainLayout;
    RelativeLayout subLayout;

    ImageView backButton;
    VideoGridAdapter adapter;
    /**
     * Matched with endsWith, which is case-sensitive, so clip.mp4 and clip.MP4 match but clip.Mp4
     * does not. Because the two entries differ in case, a file can match at most one of them.
     */
    String[] videoExtensions = {".mp4", ".MP4"};
    /**
     * Assigned in LoadVideosTask.doInBackground and read on the UI thread by the adapter, the row
     * click listener and the delete dialog. Grid positions index into this list.
     */
    private ArrayList<Uri> videoUris;

    private ProgressBar progressBar = null;
    private LoadVideosTask loadTask;

    /**
     * The same instance is attached to every row's layout_item view, and the position is worked
     * out from the row at click time.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(FolderActivityNew.this, ShareActivity.class);
                // v is the layout_item view, so its parent is the row the grid holds, and
                // getPositionForView maps that row back to its adapter position.
                int pos = gridView.getPositionForView((View) v.getParent());
                // Both extras carry the same file path.
                intent.putExtra("filenew", videoUris.get(pos).getPath());
                intent.putExtra("path", videoUris.get(pos).getPath());
                intent.putExtra("video", true);
                startActivity(intent);
                // Runs after ShareActivity is started; if no interstitial has loaded yet or a
                // subscription is active, it does nothing.
                showInterstitial(FolderActivityNew.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    AlertDialog dialog = null;
    private InterstitialAd interstitialAd;

    AdView adView;

    /**
     * Scans only the top level of the app-specific Movies/Photo_Video_SlideShow folder, skipping
     * subfolders, and returns its .mp4 files newest first. A missing folder makes listFiles return
     * null, which gives an empty list.
     */
    private ArrayList<Uri> getVideosFromAppDir() {
        ArrayList<Uri> videos = new ArrayList<Uri>();
        // Files are keyed by last-modified time. A file whose time is already taken gets the next
        // free key, so a.mp4 and b.mp4 both at 1000 ms are both kept (at 1000 and 1001 ms).
        Map<Long, Uri> newlist = new HashMap<Long, Uri>();

        final File outputDir = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Photo_Video_SlideShow");
        final File[] files = outputDir.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory())
                    continue;
                for (int j = 0; j < videoExtensions.length; j++) {
                    if (file.getAbsolutePath().endsWith(videoExtensions[j]))
                        putByModifiedTime(newlist, file);
                }
            }
        }

        // Keys are sorted ascending and read back from the end, so times 1000, 1001 and 3000 come
        // out as 3000, 1001, 1000.
        List<Long> keysList = new ArrayList<Long>(newlist.keySet());
        Collections.sort(keysList);

        for (int i = keysList.size() - 1; i >= 0; i--)
            videos.add(newlist.get(keysList.get(i)));

        return videos;
    }

    /**
     * Keys the file by its last-modified time, or by the next free key when that time is taken.
     */
    private static void putByModifiedTime(Map<Long, Uri> list, File file) {
        // Probing can push a key onto a later real time. With files at 1000, 1000 and 1001 ms, the
        // third one lands on 1002, so among near-equal times the listFiles order decides.
        long key = file.lastModified();
        while (list.containsKey(key))
            key++;
        list.put(key, Uri.fromFile(file));
    }

    /**
     * Uses the same scan and newest-first ordering as getVideosFromAppDir, applied to the public
     * Movies/Photo_Video_SlideShow folder; LoadVideosTask appends this result after the app-folder
     * list.
     */
    private ArrayList<Uri> getVideosFromPublicDir() {
        ArrayList<Uri> videos = new ArrayList<Uri>();
        Map<Long, Uri> newlist = new HashMap<Long, Uri>();

        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // getVideosFromStorageDir scans this same directory, so only this one is listed.
        final File outputDir = new File(moviesDir + "/Photo_Video_SlideShow");
        final File[] files = outputDir.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory())
                    continue;
                for (int j = 0; j < videoExtensions.length; j++) {
                    if (file.getAbsolutePath().endsWith(videoExtensions[j]))
                        putByModifiedTime(newlist, file);
                }
            }
        }

        List<Long> keysList = new ArrayList<Long>(newlist.keySet());
        Collections.sort(keysList);

        for (int i = keysList.size() - 1; i >= 0; i--)
            videos.add(newlist.get(keysList.get(i)));

        return videos;
    }

    /**
     * Loads an interstitial into interstitialAd. On failure it clears the field and requests again
     * at once while a network is connected. This method has no delay and no retry limit.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is read from resources on every call, including each retry made from the
        // callbacks.
        InterstitialAd.load(this, getResources().getString(R.string.add_idntra), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                interstitialAd = null;
                if (AppUtils.isNetworkConnected(FolderActivityNew.this)) {
                    loadInterstitial();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                // Both onAdClicked and onAdDismissedFullScreenContent request a new ad. The
                // dismissal also drops the current reference first.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        loadInterstitial();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        interstitialAd = null;
                        loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // A failed show drops the ad without requesting another, so
                        // showInterstitial does nothing until loadInterstitial runs again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
            }
        });
    }

    /**
     * Tries up to three ways and stops once the file no longer exists: File.delete on the uri
     * path, delete on the canonical file, then Context.deleteFile with just the name. The return
     * value is the result of the last attempt made.
     */
    private boolean deleteVideo(Uri fileUri) {
        boolean deleted = false;
        try {
            File fdelete = new File(fileUri.getPath());
            deleted = fdelete.delete();
            if (fdelete.exists()) {

                try {
                    deleted = fdelete.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (fdelete.exists()) {
                    // deleteFile resolves the bare name against the app's internal files
                    // directory, not against the folder the video was listed from.
                    deleted = getApplicationContext().deleteFile(fdelete.getName());
                }
            }

            // The scan request is sent whether or not any delete attempt succeeded.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));

        } catch (Exception e) {
            // A runtime failure shows a toast, and the method returns whatever deleted held at
            // that point, which is false if no attempt had finished.
            Toast.makeText(FolderActivityNew.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    /**
     * Scans the same public folder as getVideosFromPublicDir, checking isDirectory before listing,
     * and applies the same key and ordering rules.
     */
    private ArrayList<Uri> getVideosFromStorageDir() {
        ArrayList<Uri> videos = new ArrayList<Uri>();
        Map<Long, Uri> newlist = new HashMap<Long, Uri>();

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String path = dir.toString();
        File file = new File(path + "/Photo_Video_SlideShow");
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File singleFile : files) {
                    if (singleFile.isDirectory())
                        continue;
                    for (int j = 0; j < videoExtensions.length; j++) {
                        if (singleFile.getAbsolutePath().endsWith(videoExtensions[j]))
                            putByModifiedTime(newlist, singleFile);
                    }
                }
            }
        }
        List<Long> keysList = new ArrayList<Long>(newlist.keySet());
        Collections.sort(keysList);

        for (int i = keysList.size() - 1; i >= 0; i--)
            videos.add(newlist.get(keysList.get(i)));

        return videos;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's base context is whatever ViewPumpContextWrapper.wrap returns for newBase.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ButterKnife.bind must follow setContentView so adContainerView can
        // be found, and the grid, layouts and progress bar must be looked up before LoadVideosTask
        // runs, because its callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_activity);
        ButterKnife.bind(this);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));

        // Without a subscription the banner is attached and loaded, and updateAdVisibility makes
        // it visible only when a network is connected.
        if (!AppUtils.hasActiveSubscription(FolderActivityNew.this)) {
            adContainerView.addView(adView);
            AppHelper.getInstance().loadAdBanner(FolderActivityNew.this, adView);
            updateAdVisibility(true);
        }

        gridView = findViewById(R.id.gridView1);
        LinearLayout linearParent = findViewById(R.id.parent);
        mainLayout = findViewById(R.id.mainLayout);
        subLayout = findViewById(R.id.subLayout);
        adView = new AdView(this);

        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);


        loadTask = new LoadVideosTask();
        // The string argument is not read by doInBackground.
        loadTask.execute("");

        // Row taps are handled by itemClickListener on each row's layout_item, so this grid-level
        // listener does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Returning true marks every long press as consumed.
                return true;
            }
        });


        if (!AppUtils.hasActiveSubscription(FolderActivityNew.this)) {
            loadInterstitial();
        }

    }


    /**
     * Shows the banner only when all three hold: a network is connected, the caller reports a
     * loaded ad, and no subscription is active. Otherwise it is set to GONE.
     */
    public void updateAdVisibility(boolean isAdLoadedNow) {
        if (AppUtils.isNetworkConnected(FolderActivityNew.this) && isAdLoadedNow && !AppUtils.hasActiveSubscription(FolderActivityNew.this)) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Requests garbage collection and finalization before the normal activity teardown.
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
        super.onDestroy();
    }

    public float dpToPx(final Context context, final float dp) {
        // Scales by screen density; for example, 300 dp at density 2.0 gives 600 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * position is the adapter index captured when the row was bound, and it is looked up in
     * videoUris when Yes is tapped.
     */
    public void showDeleteDialog(final int position) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap does not close it; only Yes or Cancel do.
        dialogBuilder.setCancelable(false);

        View dialogView = View.inflate(this, R.layout.dialog_delete, null);
        dialogBuilder.setView(dialogView);

        final CardView btnYes = dialogView.findViewById(R.id.yes);
        final CardView btnCancel = dialogView.findViewById(R.id.cancel);

        TextView tvBackDilaogTitle = dialogView.findViewById(R.id.tvBackDilaogTitle);
        tvBackDilaogTitle.setText(getResources().getString(R.string.do_you_want_to_delete));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned by create() below before the dialog is shown, so it is set by
                // the time a button can be tapped.
                dialog.dismiss();
                // When the delete reports failure, nothing changes: the grid keeps its list and no
                // reload starts.
                if (deleteVideo(videoUris.get(position))) {
                    // This is the same list object the adapter holds, so the grid is told it is
                    // empty. The reload then builds a new list and a new adapter.
                    videoUris.clear();
                    adapter.notifyDataSetChanged();
                    loadTask = new LoadVideosTask();
                    loadTask.execute("");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog = dialogBuilder.create();
        dialog.show();
    }

    public void showInterstitial(Activity activity) {
        // Does nothing while a subscription is active or while no interstitial has loaded.
        if (!AppUtils.hasActiveSubscription(FolderActivityNew.this)) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
        }
    }


    /**
     * Adapts a list of file Uris to grid rows. getItem and getItemId both return the position, so
     * callers read the Uri from the list themselves.
     */
    public class VideoGridAdapter extends BaseAdapter {
        ArrayList<Uri> items;
        Context context;
        BitmapFactory.Options options;

        public VideoGridAdapter(Context context, ArrayList<Uri> items) {
            // Keeps a reference to the caller's list, so getCount follows later changes to that
            // list.
            this.items = items;
            this.context = context;
            options = new BitmapFactory.Options();
            options.inSampleSize = 5;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old title, image and listeners until the posted runnable
            // and the code below overwrite them.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.inflate, parent, false);
            }

            final ImageView icon = row.findViewById(R.id.slide);
            TextView titleView = row.findViewById(R.id.tvTitle);

            // The title and thumbnail setup runs on a later pass of the UI message queue, after
            // getView has returned the row.
            icon.post(new Runnable() {
                @Override
                public void run() {
                    float dens = dpToPx(context, 300);

                    // The title comes from the first substring found in the path, checked in this
                    // order. A path with none of them hides the title; a reused row shows it again.
                    titleView.setVisibility(View.VISIBLE);
                    if (items.get(position).getPath().contains("TrimVideo")) {
                        titleView.setText(getString(R.string.trim));
                    }else if (items.get(position).getPath().contains("Slide_Show")) {
                        titleView.setText(getString(R.string.slide_show));
                    }else if (items.get(position).getPath().contains("Anim_Story")) {
                        titleView.setText(getString(R.string.anim_story));
                    }else if (items.get(position).getPath().contains("Merge_")) {
                        titleView.setText(getString(R.string.merge));
                    }else {
                        titleView.setVisibility(View.GONE);
                    }
                    // Glide loads a still from the video file into a 200 dp square, shows
                    // ic_placeholder while loading and ic_error on failure, and caches both the
                    // source and the resized result on disk.
                    Glide.with(FolderActivityNew.this).load(items.get(position).toString()).apply(new RequestOptions().override(AppHelper.dpToPx(context,200), AppHelper.dpToPx(context,200)).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.ALL)).into(icon);
                }
            });

            RelativeLayout itemLayout = row.findViewById(R.id.layout_item);
            ImageView delete = row.findViewById(R.id.delete);

            itemLayout.setOnClickListener(itemClickListener);
            // A new listener is made on each bind so that it captures this call's position.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            return row;
        }


    }


    /**
     * Rebuilds videoUris from the app and public directories, in that order. Each part is
     * newest first, but the combined list is not sorted again.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                videoUris = new ArrayList<Uri>();
                videoUris.clear();

                // The app-folder list becomes videoUris itself, and the public-folder entries are
                // appended to it.
                videoUris = getVideosFromAppDir();

                ArrayList<Uri> publicVideoUris = getVideosFromPublicDir();
                if (publicVideoUris.size() > 0) {
                    for (int i = 0; i < publicVideoUris.size(); i++)
                        videoUris.add(publicVideoUris.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "yes";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (videoUris.size() > 0) {
                    adapter = new VideoGridAdapter(FolderActivityNew.this, videoUris);
                    gridView.setAdapter(adapter);
                    mainLayout.setVisibility(View.VISIBLE);
                    subLayout.setVisibility(View.GONE);
                } else {
                    mainLayout.setVisibility(View.GONE);
                    subLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                // Errors such as OutOfMemoryError are caught here as well and only printed.
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }


}
