/*
 * Sets up process-wide state when the app starts, and shows an app-open ad when the app comes back
 * to the foreground. onCreate starts the ads SDK and the default-font interceptor, empties the
 * app's external movies directory, and lists nine asset folders into allFolderNames. It then
 * decodes eight drawables from asset folder "8", recreates the output folder whose path goes into
 * photoFolderPath, and clears Glide's disk cache on a background thread. onActivityStarted records
 * the activity an ad may be shown on, and the process-level onStart passes it to AppOpenAdManager,
 * which loads ads when needed and shows one at a time. The static skipAppOpenAd flag suppresses
 * only the next foreground event.
 */
package com.ZALVATO.PhotoVideoEditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ZALVATO.PhotoVideoEditor.ui.SplashPage;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpenAdManager";

    /**
     * Assigned at the start of onCreate, so it is null before the application has been created.
     */
    public static MyApplication instance;
    private static Context appContext;
    /**
     * Empty until onCreate sets it to the path of the recreated output folder.
     */
    public static String photoFolderPath = "";
    /**
     * Read from the R.string.openAd resource in onCreate, before the ad manager exists, because
     * every loadAd request uses it.
     */
    public static String appOpenAdUnitId;

    SharedPreferences prefs;
    /**
     * Holds the nine name lists in asset-folder order, so allFolderNames.get(3) lists folder "3";
     * it stays empty if any folder listing throws.
     */
    public ArrayList<ArrayList<String>> allFolderNames;
    public ArrayList<String> folder0Names;
    public ArrayList<String> folder1Names;
    public ArrayList<String> folder2Names;
    public ArrayList<String> folder3Names;
    public ArrayList<String> folder4Names;
    public ArrayList<String> folder5Names;
    public ArrayList<String> folder6Names;
    public ArrayList<String> folder7Names;
    public ArrayList<String> folder8Names;

    /**
     * Filled from the first eight entries of asset folder "8"; drawableList receives them in the
     * same order.
     */
    Drawable[] drawables = new Drawable[8];
    public ArrayList<Drawable> drawableList;


    /**
     * Deletes depth-first, because File.delete fails on a directory that still has children. It
     * returns false for null or for a path that is neither a directory nor a file, such as one
     * that does not exist. It stops at the first child that fails, so the remaining entries are
     * left in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.isDirectory()) {
            if (fileOrDirectory == null || !fileOrDirectory.isFile()) {
                return false;
            }
            return fileOrDirectory.delete();
        }
        String[] children = fileOrDirectory.list();
        for (int i = 0; i < children.length; i++) {
            if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                return false;
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Works like deleteRecursive at the top level and hands each child to deleteRecursive, so it
     * returns true only when the whole tree, including mydir itself, is gone.
     */
    public static boolean deleteDirectory(File mydir) {
        if (mydir == null || !mydir.isDirectory()) {
            if (mydir == null || !mydir.isFile()) {
                return false;
            }
            return mydir.delete();
        }
        String[] children = mydir.list();
        for (int i = 0; i < children.length; i++) {
            if (!deleteRecursive(new File(mydir, children[i]))) {
                return false;
            }
        }
        return mydir.delete();
    }

    /**
     * Removes the app-specific movies directory together with everything inside it; the boolean
     * result is ignored and exceptions are only printed.
     */
    private void clearMoviesFolder(final Context context) {
        try {
            deleteDirectory(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the Application object stored in onCreate, or null if it is called before onCreate.
     */
    public static Context getAppContext() {
        return MyApplication.appContext;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Glide allows clearDiskCache only off the main thread, so onCreate runs this task on a new
     * Thread.
     */
    Runnable clearGlideDiskCacheTask = new Runnable() {
        @Override
        public void run() {
            Glide.get(MyApplication.this).clearDiskCache();
        }
    };

    AppOpenAdManager appOpenAdManager;
    /**
     * The last started activity that is eligible to host the ad; showAdIfAvailable's listener sets
     * it back to null.
     */
    private Activity currentActivity;
    /**
     * Static so that any screen can set it; onStart reads it and then resets it after one
     * suppressed foreground event.
     */
    public static boolean skipAppOpenAd;

    public void setSkipAppOpenAd(boolean skipAppOpenAd) {
        MyApplication.skipAppOpenAd = skipAppOpenAd;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because clearMoviesFolder(getAppContext()) below needs a non-null
        // context.
        appContext = this;
        instance = this;
        MobileAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Every inflated view gets the default font path unless its layout sets the fontPath
        // attribute.
        ViewPump.Builder viewPumpBuilder = ViewPump.builder();
        viewPumpBuilder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Abel-Regular.ttf")
                .setFontAttrId(R.attr.fontPath).build()));
        ViewPump.init(viewPumpBuilder.build());


        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();


        // Must run before the output folder is created below, because that folder lives inside the
        // movies directory and would otherwise be deleted.
        clearMoviesFolder(getAppContext());
        allFolderNames = new ArrayList<>();
        drawableList = new ArrayList<>();

        // AssetManager.list returns the entry names of each folder. The lists are added only after
        // all nine calls succeed, so one IOException leaves allFolderNames empty.
        try {
            String[] folder0tmp = getAssets().list("0");
            String[] folder1tmp = getAssets().list("1");
            String[] folder2tmp = getAssets().list("2");
            String[] folder3tmp = getAssets().list("3");
            String[] folder4tmp = getAssets().list("4");
            String[] folder5tmp = getAssets().list("5");
            String[] folder6tmp = getAssets().list("6");
            String[] folder7tmp = getAssets().list("7");
            String[] folder8tmp = getAssets().list("8");

            folder0Names = new ArrayList<>(Arrays.asList(folder0tmp));
            folder1Names = new ArrayList<>(Arrays.asList(folder1tmp));
            folder2Names = new ArrayList<>(Arrays.asList(folder2tmp));
            folder3Names = new ArrayList<>(Arrays.asList(folder3tmp));
            folder4Names = new ArrayList<>(Arrays.asList(folder4tmp));
            folder5Names = new ArrayList<>(Arrays.asList(folder5tmp));
            folder6Names = new ArrayList<>(Arrays.asList(folder6tmp));
            folder7Names = new ArrayList<>(Arrays.asList(folder7tmp));
            folder8Names = new ArrayList<>(Arrays.asList(folder8tmp));

            allFolderNames.add(folder0Names);
            allFolderNames.add(folder1Names);
            allFolderNames.add(folder2Names);
            allFolderNames.add(folder3Names);
            allFolderNames.add(folder4Names);
            allFolderNames.add(folder5Names);
            allFolderNames.add(folder6Names);
            allFolderNames.add(folder7Names);
            allFolderNames.add(folder8Names);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Opens the first eight names in folder "8" in list order; with fewer than eight
            // names, get throws, the exception is caught below, and drawableList stays empty.
            InputStream[] str = new InputStream[8];

            str[0] = getAssets().open("8/" + folder8Names.get(0));
            str[1] = getAssets().open("8/" + folder8Names.get(1));
            str[2] = getAssets().open("8/" + folder8Names.get(2));
            str[3] = getAssets().open("8/" + folder8Names.get(3));
            str[4] = getAssets().open("8/" + folder8Names.get(4));
            str[5] = getAssets().open("8/" + folder8Names.get(5));
            str[6] = getAssets().open("8/" + folder8Names.get(6));
            str[7] = getAssets().open("8/" + folder8Names.get(7));
            drawables[0] = Drawable.createFromStream(str[0], null);
            drawables[1] = Drawable.createFromStream(str[1], null);
            drawables[2] = Drawable.createFromStream(str[2], null);
            drawables[3] = Drawable.createFromStream(str[3], null);
            drawables[4] = Drawable.createFromStream(str[4], null);
            drawables[5] = Drawable.createFromStream(str[5], null);
            drawables[6] = Drawable.createFromStream(str[6], null);
            drawables[7] = Drawable.createFromStream(str[7], null);

            // Keeps index order, so drawableList.get(i) comes from the i-th name in folder8Names.
            for (int i = 0; i < 8; i++) {
                drawableList.add(drawables[i]);
            }
            for (InputStream in : str) {
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        File mediaStorageDir = null;
        try {
            // The output folder sits inside the movies directory that was just cleared; mkdirs
            // recreates both levels.
            mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),"Photo_Video_SlideShow");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        photoFolderPath = mediaStorageDir.getPath();
        // Clears Glide's disk cache on its own thread while startup continues.
        new Thread(clearGlideDiskCacheTask).start();

        // Activity callbacks record currentActivity, and the process observer delivers ON_START to
        // onMoveToForeground and onStart.
        registerActivityLifecycleCallbacks(this); // for AppOpenAd
        appOpenAdUnitId = getApplicationContext().getResources().getString(R.string.openAd);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Only logs; it observes the same ON_START event as onStart and is called first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        Log.i("AppOpen :", " onMoveToForeground");
    }

    /**
     * Shows the ad only when no skip was requested and an activity was recorded. A pending skip is
     * used up here, so the next foreground event can show an ad. With no recorded activity and no
     * skip, nothing happens and no ad load starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i("AppOpen :", " onStart");
        if (!skipAppOpenAd && currentActivity != null) {
            // Show the ad (if available) when the app moves to foreground.
            appOpenAdManager.showAdIfAvailable(currentActivity);
        } else if (skipAppOpenAd){
            skipAppOpenAd = false;
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * An activity is recorded only when there is no active subscription, no ad is showing, and it
     * is not the SplashPage. When the check fails, the previously recorded activity is kept.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (!AppUtils.hasActiveSubscription(activity) && !appOpenAdManager.isShowingAd && !(activity instanceof SplashPage)) {
            this.currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface OnAdFinishedListener {
        public void onFinished();
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    private class AppOpenAdManager {

        /**
         * Non-null means an ad has loaded and has not been shown yet; dismissal and show failure
         * set it back to null.
         */
        private AppOpenAd ad = null;
        /**
         * Set while a request is in flight so a second request is not started; both load callbacks
         * reset it.
         */
        private boolean isLoading = false;

        // Time at which the current ad was loaded.
        private long loadTime = 0;
        /**
         * True from just before show until dismissal or show failure.
         */
        private boolean isShowingAd = false;

        /**
         * Constructor.
         */
        public AppOpenAdManager() {
        }

        /**
         * Load an ad.
         *
         * @param context the context of the activity that loads the ad
         */
        private void loadAd(Context context) {
            // Returning here allows only one request at a time and keeps an already loaded ad from
            // being replaced.
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            // The load is asynchronous, so the ad is stored only when onAdLoaded runs later.
            AppOpenAd.load(context, appOpenAdUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error.
                    isLoading = false;
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    AppOpenAdManager.this.ad = ad;
                    isLoading = false;
                    // Stored as milliseconds since the epoch when the ad arrives.
                    loadTime = (new Date()).getTime();

                    Log.d(LOG_TAG, "onAdLoaded.");
                }
            });
        }

        /**
         * Check if ad exists and can be shown.
         */
        private boolean isAdAvailable() {
            // Only checks that the ad is non-null; loadTime is not consulted.
            return ad != null;
        }

        /**
         * Show the ad if one isn't already showing.
         */
        private void showAdIfAvailable(final Activity activity) {
            // Clearing currentActivity afterwards means a later ad is shown only after
            // onActivityStarted records an activity again.
            showAd(activity, new OnAdFinishedListener() {
                @Override
                public void onFinished() {
                    currentActivity = null;
                }
            });
        }

        /**
         * Show the ad if one isn't already showing.
         */
        private void showAd(Activity activity, OnAdFinishedListener listener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // The listener runs before loadAd, so currentActivity is cleared even when there
                // is no ad. On the first foreground event the ad is null: currentActivity becomes
                // null and a load starts. After that, an activity must start and the app must
                // return to the foreground before the loaded ad is shown.
                listener.onFinished();
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");
            // Set before show so that dismissal or failure resets the state and requests a new ad.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    AppOpenAdManager.this.ad = null;
                    isShowingAd = false;

                    Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    listener.onFinished();
                    // The ad was cleared first; otherwise isAdAvailable would be true and loadAd
                    // would return without requesting a replacement.
                    loadAd(activity);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    AppOpenAdManager.this.ad = null;
                    isShowingAd = false;

                    Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                    listener.onFinished();

                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                }
            });
            // Set before show, so an activity started while the ad is up is not recorded, and a
            // repeated showAd call returns early.
            isShowingAd = true;
            ad.show(activity);
        }
    }
}
